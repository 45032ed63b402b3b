/*
 * Tablet screen listing drivers next to a details area. A pilot put into the intent by
 * getCallingIntent becomes the list's start selection through the base class, and every clicked
 * pilot replaces the details fragment.
 */
package com.galvimex.andwec.tablet.teams

import android.content.Context
import android.content.Intent
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.Pilot
import com.galvimex.andwec.fragments.teams.PilotDetailsFragment
import com.galvimex.andwec.fragments.teams.PilotsListFragment

class PilotsActivity : BaseListActivity<Pilot>(), PilotsListFragment.ItemClickListener {

    companion object {

        private const val EXTRA_PILOT: String = "pilot_extra"

        @JvmStatic
        fun getCallingIntent(
                context: Context,
                pilot: Pilot? = null
        ) = Intent(context, PilotsActivity::class.java).apply {
            // With no pilot, a null value is stored under the key, so getStartItemFromIntent
            // returns null and nothing is preselected.
            putExtra(EXTRA_PILOT, pilot)
        }
    }

    override fun getStartItemFromIntent(intent: Intent): Pilot? {
        return intent.getParcelableExtra(EXTRA_PILOT)
    }

    override fun setContentView() {
        setContentView(R.layout.activity_pilots_list)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.__drivers)
    }

    override fun getRibbonMenuId(): Int {
        return -1
    }

    override fun getScreenName(): String {
        return "PILOTS"
    }

    override fun onItemClicked(item: Pilot) {
        // replace swaps out any earlier details fragment, and with no back stack entry Back does
        // not return to earlier choices.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.details_container, PilotDetailsFragment.newInstance(item))
                .commit()
    }

    override fun getListFragmentId(): Int {
        // Must match the list fragment's id in activity_pilots_list, or the base class finds no
        // fragment and drops the start pilot.
        return R.id.pilots_fragment
    }
}
