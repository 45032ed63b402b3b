/*
 * An abstract ViewFlipper that shows a progress page until data arrives. Its init inflates the
 * loader and content frame, shows the progress bar, and inflates the subclass layout into the
 * frame. setData has the subclass fill its views and then flips to the content page.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewFlipper

import androidx.core.widget.ContentLoadingProgressBar

import com.galvimex.andwec.R

abstract class RacingHiglightsContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)  : ViewFlipper(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_flipper_with_progress, this)
        findViewById<ContentLoadingProgressBar>(R.id.content_loading_progress).visibility = View.VISIBLE
        // getLayoutId runs during superclass construction, before subclass fields exist, so
        // implementations must return a constant.
        LayoutInflater.from(context).inflate(getLayoutId(), findViewById<FrameLayout>(R.id.content_container))
        // With false, only the displayed page is measured, so the flipper is sized to the shown
        // page.
        measureAllChildren = false
    }



    protected abstract fun getLayoutId(): Int
    abstract fun fillData(higlights: List<HighlightView.HighlightInfo>)

    fun setData(higlights: List<HighlightView.HighlightInfo>) {
        fillData(higlights)
        // Filling before flipping means the content page appears already populated.
        displayedChild = PAGE_CONTENT
    }

    companion object {
        /**
         * Child indices in view_flipper_with_progress: the loader first, then the content
         * container.
         */
        const val PAGE_LOADER = 0
        const val PAGE_CONTENT = 1
    }
}
