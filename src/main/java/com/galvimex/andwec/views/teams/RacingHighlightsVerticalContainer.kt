/*
 * A highlight container that stacks one inflated row per highlight in a vertical LinearLayout.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.galvimex.andwec.R

class RacingHighlightsVerticalContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RacingHiglightsContainer(context, attrs) {

    private val container: LinearLayout by lazy { findViewById<LinearLayout>(R.id.container) }

    override fun fillData(higlights: List<HighlightView.HighlightInfo>) {
        // Clearing first makes each call replace the rows instead of appending. An empty list
        // leaves the container blank.
        container.removeAllViews()
        // The unchecked cast requires item_racing_highlight_vertical's root to be a HighlightView.
        higlights.forEach { highlight ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_racing_highlight_vertical, container, false)
            container.addView(view)
            (view as HighlightView).setHighlightInfo(highlight)
        }
    }

    override fun getLayoutId(): Int = R.layout.view_racing_higlights_container_vertical
}
