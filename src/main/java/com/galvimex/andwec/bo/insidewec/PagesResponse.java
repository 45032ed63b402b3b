/*
 * Wraps the top-level pages and finds a page by id anywhere in their trees.
 */
package com.galvimex.andwec.bo.insidewec;

import java.util.List;

public class PagesResponse {

    private List<Page> pages;

    public PagesResponse(List<Page> pages) {
        this.pages = pages;
    }

    public Page findPageById(int id) {
        if (pages == null) {
            return null;
        }
        return findPage(pages, id);
    }

    /**
     * Searches depth-first: each page is tested before its subtree, and the subtree before later
     * siblings, so the first match in that order is returned. Returns null if nothing matches.
     */
    private Page findPage(List<Page> pages, int id) {
        for (Page page : pages) {
            if (id == page.getId()) {
                return page;
            }
            Page foundPage = findPage(page.getChildren(), id);
            if (foundPage != null) {
                return foundPage;
            }
        }
        return null;
    }

}
