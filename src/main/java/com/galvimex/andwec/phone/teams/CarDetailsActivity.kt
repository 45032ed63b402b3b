/*
 * Detail screen for a CarWithTeam. getCallingIntent stores the car under ARG_CAR, and
 * BaseDetailsActivity reads it back through getItemFromIntent to build a CarDetailsFragment.
 */
package com.galvimex.andwec.phone.teams

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.galvimex.andwec.bo.teams.CarWithTeam
import com.galvimex.andwec.fragments.teams.CarDetailsFragment

import kotlin.jvm.JvmStatic

class CarDetailsActivity : BaseDetailsActivity<CarWithTeam>() {
    /**
     * The !! throws NullPointerException if the activity was started without the ARG_CAR extra, so
     * launch it through getCallingIntent.
     */
    override fun getItemFromIntent(intent: Intent): CarWithTeam = intent.getParcelableExtra<CarWithTeam>(ARG_CAR)!!

    override fun getFragmentInstance(item: CarWithTeam): Fragment = CarDetailsFragment.newInstance(item)

    companion object {

        private const val ARG_CAR = "arg_car"

        @JvmStatic
        fun getCallingIntent(context: Context, car: CarWithTeam): Intent {
            val intent = Intent(context, CarDetailsActivity::class.java)
            intent.putExtra(ARG_CAR, car)
            return intent
        }
    }
}
