/*
 * Shows the cars list and implements the list fragment's ItemClickListener, so a tapped car opens
 * its detail screen through the intent from IntentActionHelper.
 */
package com.galvimex.andwec.phone.teams

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity
import com.galvimex.andwec.bo.teams.CarWithTeam
import com.galvimex.andwec.fragments.teams.CarsListFragment
import com.galvimex.andwec.helpers.IntentActionHelper

class CarsListActivity : AbsSponsoringActionBarDrawerActivity(), CarsListFragment.ItemClickListener {

    override fun setContentView() = setContentView(R.layout.activity_cars_list)

    override fun getActionBarTitle() = getString(R.string.__car_filter)

    override fun getScreenName() = "CARS"

    /**
     * Returns -1 rather than a menu resource id, unlike the settings and teams hub screens.
     */
    override fun getRibbonMenuId(): Int = -1

    override fun onItemClicked(item: CarWithTeam) {
        startActivity(IntentActionHelper.getCarsDetailsIntent(this, item))
    }
}
