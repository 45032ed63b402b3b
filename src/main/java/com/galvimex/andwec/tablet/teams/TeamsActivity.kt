/*
 * Tablet screen listing teams next to a details area. A team put into the intent by
 * getCallingIntent becomes the list's start selection through the base class, and every clicked
 * team replaces the details fragment.
 */
package com.galvimex.andwec.tablet.teams

import android.content.Context
import android.content.Intent
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.Team
import com.galvimex.andwec.fragments.teams.TeamDetailsFragment
import com.galvimex.andwec.fragments.teams.TeamsListFragment

class TeamsActivity : BaseListActivity<Team>(), TeamsListFragment.ItemClickListener {

    companion object {

        private const val EXTRA_TEAM: String = "team_extra"

        @JvmStatic
        fun getCallingIntent(
                context: Context,
                team: Team? = null
        ) = Intent(context, TeamsActivity::class.java).apply {
            // With no team, a null value is stored under the key, so getStartItemFromIntent
            // returns null and nothing is preselected.
            putExtra(EXTRA_TEAM, team)
        }
    }

    override fun getStartItemFromIntent(intent: Intent): Team? {
        return intent.getParcelableExtra(EXTRA_TEAM)
    }

    override fun setContentView() {
        setContentView(R.layout.activity_teams_list)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.__teams)
    }

    override fun getRibbonMenuId(): Int {
        return -1
    }

    override fun getScreenName(): String {
        return "TEAMS"
    }

    override fun onItemClicked(item: Team) {
        // replace swaps out any earlier details fragment, and with no back stack entry Back does
        // not return to earlier choices.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.details_container, TeamDetailsFragment.newInstance(item))
                .commit()
    }

    override fun getListFragmentId(): Int {
        // Must match the list fragment's id in activity_teams_list, or the base class finds no
        // fragment and drops the start team.
        return R.id.teams_fragment
    }
}
