/*
 * Orders teams by their best-ranked car category. Each team's category is the one with the lowest
 * orderId among its cars. Its rank is that category's position in the list given to the
 * constructor.
 */
package com.galvimex.andwec.comparator;

import com.galvimex.andwec.bo.Car;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Team;

import java.util.ArrayList;
import java.util.Comparator;

public class TeamComparator implements Comparator<Team> {

    ArrayList<Category> categories;

    public TeamComparator(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int compare(Team lhs, Team rhs) {
        Category lhsCategory = null, rhsCategory = null;
        for (Car car : lhs.cars) {
            if (lhsCategory == null || (lhsCategory != null && car.category.orderId < lhsCategory.orderId)) {
                lhsCategory = car.category;
            }
        }
        for (Car car : rhs.cars) {
            if (rhsCategory == null || (rhsCategory != null && car.category.orderId < rhsCategory.orderId)) {
                rhsCategory = car.category;
            }
        }
        // A team without cars compares equal to every team. For categories [A, B], a team whose
        // lowest category is B sorts after one whose lowest is A, since 1 > 0. A category missing
        // from the list gets index -1 and sorts first.
        return lhsCategory == null || rhsCategory == null ? 0 :
                categories.indexOf(lhsCategory) == categories.indexOf(rhsCategory)
                        ? 0 :
                        categories.indexOf(lhsCategory) > categories.indexOf(rhsCategory) ? 1 : -1;
    }

}
