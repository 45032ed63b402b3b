/*
 * Base for tablet screens that pair a list fragment with a details area, letting a subclass
 * preselect an item passed in the launching intent. onCreate reads that item through
 * getStartItemFromIntent and gives it to the fragment found under getListFragmentId.
 */
package com.galvimex.andwec.tablet.teams

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.IdRes
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity
import com.galvimex.andwec.fragments.teams.BaseTeamsListFragment

abstract class BaseListActivity<T : Parcelable> : AbsSponsoringActionBarDrawerActivity() {

    @IdRes
    abstract fun getListFragmentId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val startItem = getStartItemFromIntent(intent)
        // A null item leaves the fragment untouched; if no fragment is found or it has another
        // type, as? yields null and the item is dropped without error.
        if (startItem != null) {
            (supportFragmentManager.findFragmentById(getListFragmentId()) as? BaseTeamsListFragment<T>)?.startSelectedItem = startItem
        }
    }

    abstract fun getStartItemFromIntent(intent: Intent): T?
}
