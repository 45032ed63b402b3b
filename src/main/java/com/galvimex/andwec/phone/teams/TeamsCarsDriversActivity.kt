/*
 * Hub screen with three tappable views that open the teams, cars and drivers lists through
 * IntentActionHelper intents. The click listeners are attached after super.onCreate, and each
 * lookup needs the teams, cars or drivers view id to be present in the layout, or it fails.
 */
package com.galvimex.andwec.phone.teams

import android.os.Bundle
import android.view.View

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity
import com.galvimex.andwec.helpers.IntentActionHelper

class TeamsCarsDriversActivity : AbsSponsoringActionBarDrawerActivity() {

    override fun setContentView() = setContentView(R.layout.activity_teams_cars_drivers)

    override fun getActionBarTitle(): String = getString(R.string.__teams)

    override fun getRibbonMenuId(): Int = R.id.ribbon_menu_teams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each listener starts a new activity and leaves this hub on the back stack, so back
        // returns here.
        findViewById<View>(R.id.teams).setOnClickListener {
            startActivity(IntentActionHelper.getTeamsIntent(this@TeamsCarsDriversActivity))
        }
        findViewById<View>(R.id.cars).setOnClickListener {
            startActivity(IntentActionHelper.getCarsIntent(this@TeamsCarsDriversActivity))
        }
        findViewById<View>(R.id.drivers).setOnClickListener {
            // The drivers list is the pilots list, reached through getPilotsIntent.
            startActivity(IntentActionHelper.getPilotsIntent(this@TeamsCarsDriversActivity))
        }
    }

}
