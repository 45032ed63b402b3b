/*
 * Detail screen for a Team. getCallingIntent stores the team under the key in ARG_CAR, and
 * BaseDetailsActivity reads it back through getItemFromIntent to build a TeamDetailsFragment.
 */
package com.galvimex.andwec.phone.teams

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.galvimex.andwec.bo.Team
import com.galvimex.andwec.fragments.teams.TeamDetailsFragment

import kotlin.jvm.JvmStatic

class TeamDetailsActivity : BaseDetailsActivity<Team>() {
    /**
     * The !! throws NullPointerException when the extra is missing, so start this activity only
     * through getCallingIntent.
     */
    override fun getItemFromIntent(intent: Intent): Team = intent.getParcelableExtra<Team>(ARG_CAR)!!

    override fun getFragmentInstance(item: Team): Fragment = TeamDetailsFragment.newInstance(item)

    companion object {

        // Private key, shared only by getCallingIntent and getItemFromIntent in this class.
        private const val ARG_CAR = "arg_car"

        @JvmStatic
        fun getCallingIntent(context: Context, team: Team): Intent {
            val intent = Intent(context, TeamDetailsActivity::class.java)
            intent.putExtra(ARG_CAR, team)
            return intent
        }
    }
}
