/*
 * A highlight container that shows highlights as swipeable ViewPager pages with a circle indicator
 * underneath. Each fillData call replaces the pager adapter with a new one wrapping the given
 * list. Pages are inflated in instantiateItem and removed in destroyItem.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galvimex.andwec.R
import com.viewpagerindicator.CirclePageIndicator

class RacingHighlightsPagerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RacingHiglightsContainer(context, attrs) {
    private class HighlightsPagerAdapter(
        val data: List<HighlightView.HighlightInfo>
    ) : PagerAdapter() {
        /**
         * The page object returned by instantiateItem is the view itself, so the pager matches a
         * page by comparing it with its view.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj
        override fun getCount() = data.size
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.item_racing_highlight_horizontal, container, false)
            (view as? HighlightView)?.apply {
                setHighlightInfo(data[position])
            }
            container.addView(view, view.layoutParams)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * These lookups are lazy and first run in init, after the superclass init has inflated
     * view_pager_and_indicator into the content frame.
     */
    private val pager: ViewPager by lazy { findViewById<ViewPager>(R.id.pager) }
    private val indicator: CirclePageIndicator by lazy { findViewById<CirclePageIndicator>(R.id.indicator) }

    init {
        // The pager gets an adapter before the indicator is bound to it.
        pager.adapter = HighlightsPagerAdapter(emptyList())
        indicator.apply { setViewPager(pager) }
    }

    override fun fillData(higlights: List<HighlightView.HighlightInfo>) {
        pager.adapter = HighlightsPagerAdapter(higlights)
        // INVISIBLE keeps the indicator's space in the layout. For example, one highlight hides it
        // and two show it.
        indicator.visibility = if (higlights.size > 1) View.VISIBLE else View.INVISIBLE
    }

    override fun getLayoutId(): Int = R.layout.view_pager_and_indicator
}
