/*
 * Orders cars by their category's orderId, ascending, when both cars share the same is_hybrid
 * value and both have a category.
 */
package com.galvimex.andwec.comparator;

import com.galvimex.andwec.bo.Car;

import java.util.Comparator;

public class CarComparator implements Comparator<Car> {

    @Override
    public int compare(Car lhs, Car rhs) {
        if (lhs.is_hybrid == rhs.is_hybrid && lhs.category != null && rhs.category != null) {
            return lhs.category.orderId == rhs.category.orderId ? 0 : lhs.category.orderId > rhs.category.orderId ? 1 : -1;
        } else {
            return lhs.is_hybrid;
        }
    }

}
