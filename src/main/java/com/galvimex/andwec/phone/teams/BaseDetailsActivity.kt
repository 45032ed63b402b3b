/*
 * Base for detail screens that show one Parcelable item. A subclass reads the item from the
 * launching Intent and builds the fragment for it, and onCreate places that fragment in the
 * scrollable container. The action bar title is empty.
 */
package com.galvimex.andwec.phone.teams

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarUpActivity

abstract class BaseDetailsActivity<T: Parcelable> : AbsSponsoringActionBarUpActivity() {

    abstract fun getItemFromIntent(intent: Intent): T
    abstract fun getFragmentInstance(item: T): Fragment

    override fun getActionBarTitle(): String = ""

    override fun setContentView() = setContentView(R.layout.layout_fragment_container_scrollable)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Runs on every creation, including recreation, so the fragment is rebuilt from the Intent
        // and replaces any restored one.
        val item = getItemFromIntent(intent)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, getFragmentInstance(item))
                .commit()
    }
}
