/*
 * Shows the teams list and implements the list fragment's ItemClickListener, so a tapped team
 * opens its detail screen through the intent from IntentActionHelper.
 */
package com.galvimex.andwec.phone.teams

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity
import com.galvimex.andwec.bo.Team
import com.galvimex.andwec.fragments.teams.TeamsListFragment
import com.galvimex.andwec.helpers.IntentActionHelper

class TeamsListActivity : AbsSponsoringActionBarDrawerActivity(), TeamsListFragment.ItemClickListener {

    override fun setContentView() = setContentView(R.layout.activity_teams_list)

    override fun getActionBarTitle() = getString(R.string.__teams)

    override fun getScreenName() = "TEAMS"

    /**
     * Returns -1 rather than R.id.ribbon_menu_teams, which the teams hub screen returns instead.
     */
    override fun getRibbonMenuId(): Int = -1

    override fun onItemClicked(item: Team) {
        startActivity(IntentActionHelper.getTeamDetailsIntent(this, item))
    }
}
