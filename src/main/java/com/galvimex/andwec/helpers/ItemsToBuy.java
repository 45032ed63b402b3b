/*
 * Package-private holder that keeps a final reference to a list of SubscribePagerAdapter
 * subscription items; the list is not copied.
 */
package com.galvimex.andwec.helpers;

import com.galvimex.andwec.pageradapters.SubscribePagerAdapter;

import java.util.List;

class ItemsToBuy {

    public final List<SubscribePagerAdapter.SubscribeItem> items;

    public ItemsToBuy(List<SubscribePagerAdapter.SubscribeItem> items) {
        this.items = items;
    }
}
