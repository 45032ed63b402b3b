/*
 * Sorts categories by orderId in ascending order, using comparisons rather than subtraction so
 * large values cannot overflow.
 */
package com.galvimex.andwec.comparator;

import com.galvimex.andwec.bo.Category;

import java.util.Comparator;

public class CategoryComparator implements Comparator<Category> {

    @Override
    public int compare(Category lhs, Category rhs) {
        return lhs.orderId == rhs.orderId ? 0 : lhs.orderId > rhs.orderId ? 1 : -1;
    }

}
