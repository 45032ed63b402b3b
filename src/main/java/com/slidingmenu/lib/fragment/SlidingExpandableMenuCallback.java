package com.slidingmenu.lib.fragment;

/**
 * Receives clicks on the menu's items.
 */
public interface SlidingExpandableMenuCallback {

    /**
     * @param menuItemId the id of the clicked item
     * @return true when the click was handled
     */
    boolean slidingMenuItemClick(int menuItemId);
}
