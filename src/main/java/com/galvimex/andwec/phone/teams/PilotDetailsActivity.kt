/*
 * Detail screen for a Pilot. getCallingIntent stores the pilot under ARG_PILOT, and
 * BaseDetailsActivity reads it back through getItemFromIntent to build a PilotDetailsFragment.
 */
package com.galvimex.andwec.phone.teams

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.galvimex.andwec.bo.Pilot
import com.galvimex.andwec.fragments.teams.PilotDetailsFragment

import kotlin.jvm.JvmStatic

class PilotDetailsActivity : BaseDetailsActivity<Pilot>() {
    /**
     * The !! throws NullPointerException when the ARG_PILOT extra is missing, so start this
     * activity only through getCallingIntent.
     */
    override fun getItemFromIntent(intent: Intent): Pilot = intent.getParcelableExtra<Pilot>(ARG_PILOT)!!

    override fun getFragmentInstance(item: Pilot): Fragment = PilotDetailsFragment.newInstance(item)

    companion object {

        private const val ARG_PILOT = "arg_pilot"

        @JvmStatic
        fun getCallingIntent(context: Context, pilot: Pilot): Intent {
            val intent = Intent(context, PilotDetailsActivity::class.java)
            intent.putExtra(ARG_PILOT, pilot)
            return intent
        }
    }

}
