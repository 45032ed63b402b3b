/*
 * Tablet screen listing cars next to a details area. A car put into the intent by getCallingIntent
 * becomes the list's start selection through the base class, and every clicked car replaces the
 * details fragment.
 */
package com.galvimex.andwec.tablet.teams

import android.content.Context
import android.content.Intent
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.teams.CarWithTeam
import com.galvimex.andwec.fragments.teams.CarDetailsFragment
import com.galvimex.andwec.fragments.teams.CarsListFragment

class CarsActivity : BaseListActivity<CarWithTeam>(), CarsListFragment.ItemClickListener {

    companion object {

        private const val EXTRA_CAR: String = "car_extra"

        @JvmStatic
        fun getCallingIntent(
                context: Context,
                car: CarWithTeam? = null
        ) = Intent(context, CarsActivity::class.java).apply {
            // With no car, a null value is stored under the key, so getStartItemFromIntent returns
            // null and nothing is preselected.
            putExtra(EXTRA_CAR, car)
        }
    }

    override fun getStartItemFromIntent(intent: Intent): CarWithTeam? {
        return intent.getParcelableExtra(EXTRA_CAR)
    }

    override fun setContentView() {
        setContentView(R.layout.activity_cars_list)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.__car_filter)
    }

    override fun getRibbonMenuId(): Int {
        return -1
    }

    override fun getScreenName(): String {
        return "CARS"
    }

    override fun onItemClicked(item: CarWithTeam) {
        // replace swaps out any earlier details fragment, and without a back stack entry Back does
        // not return to earlier choices.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.details_container, CarDetailsFragment.newInstance(item))
                .commit()
    }

    override fun getListFragmentId(): Int {
        // Must match the list fragment's id in activity_cars_list, or the base class finds no
        // fragment and drops the start car.
        return R.id.cars_fragment
    }
}
