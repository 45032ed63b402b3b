/*
 * Shows the drivers list and implements the list fragment's ItemClickListener, so a tapped pilot
 * opens its detail screen through the intent from IntentActionHelper.
 */
package com.galvimex.andwec.phone.teams

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity
import com.galvimex.andwec.bo.Pilot
import com.galvimex.andwec.fragments.teams.PilotsListFragment
import com.galvimex.andwec.helpers.IntentActionHelper

class PilotsListActivity : AbsSponsoringActionBarDrawerActivity(), PilotsListFragment.ItemClickListener {

    override fun setContentView() = setContentView(R.layout.activity_pilots_list)

    override fun getActionBarTitle() = getString(R.string.__drivers)

    override fun getScreenName() = "PILOTS"

    /**
     * Returns -1 rather than a menu resource id, as the other list screens do.
     */
    override fun getRibbonMenuId(): Int = -1

    override fun onItemClicked(item: Pilot) {
        startActivity(IntentActionHelper.getPilotDetailsIntent(this, item))
    }
}
