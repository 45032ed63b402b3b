/*
 * Hosts the settings screen on the drawer-based base activity. It sets the background container
 * layout, adds SettingsFragment once, sets the title, and reports its screen name and ribbon menu
 * id. Callers start it through getLaunchIntent.
 */
package com.galvimex.andwec.phone

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithDrawer
import com.galvimex.andwec.fragments.SettingsFragment

class SettingsActivity : MelsazaDataActivityWithDrawer() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Done only on first creation, because after recreation the fragment manager restores the
        // existing fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, SettingsFragment.newInstance(), SETTINGS_FRAGMENT_TAG)
                    .commit()
        }

        title = getString(R.string.__settings)
    }

    override fun getScreenName(): String? = "SETTINGS"

    override fun setContentView() {
        setContentView(R.layout.layout_container_with_bg)
    }

    override fun getRibbonMenuId(): Int = R.id.ribbon_menu_settings

    companion object {

        /**
         * Tag under which the settings fragment is added, so it can be looked up later with
         * findFragmentByTag.
         */
        const val SETTINGS_FRAGMENT_TAG = "SETTINGS_FRAGMENT_TAG"

        fun getLaunchIntent(context: Context) = Intent(context, SettingsActivity::class.java)
    }

}
