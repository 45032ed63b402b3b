/*
 * Display kinds that Page.getPageType picks from.
 */
package com.galvimex.andwec.bo.insidewec;

public enum PageType {
    RICH_PAGE, LIST, LIST_WITH_IMAGES, TABS
}
