/*
 * Shows a horizontally paged list of cars with a dot indicator and back and forward arrows,
 * fitting several cars on one screen when set up with more than one column. Callers assign data
 * and may call setup to change the column count and item click handler; setup swaps in a fresh
 * CarsAdapter and feeds it the current data again. Whenever data or setup changes,
 * addIndicatorsHandling recomputes indicator and arrow visibility and re-registers a single page
 * listener that updates the arrows as pages are selected.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.galvimex.andwec.R
import com.viewpagerindicator.CirclePageIndicator

class CarsPager @JvmOverloads constructor(

    context: Context, attrs: AttributeSet? = null

) : LinearLayout(context, attrs) {

    private val pager: ViewPager by lazy { findViewById(R.id.pager) as ViewPager }
    private val indicator: CirclePageIndicator by lazy {
        findViewById(R.id.indicator) as CirclePageIndicator
    }
    private val arrowBack: ImageView by lazy { findViewById(R.id.arrow_back) as ImageView }
    private val arrowForward: ImageView by lazy { findViewById(R.id.arrow_forward) as ImageView }

    var data: List<CarInfo> = emptyList()
        set(value) {
            field = value
            adapter.data = value
            addIndicatorsHandling()
        }

    private var numberOfColumns: Int = 1

    private var adapter: CarsAdapter = CarsAdapter()

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_pager_and_arrows, this)
        pager.adapter = adapter
        indicator.setViewPager(pager)
    }

    /**
     * numberOfColumns is assigned before addIndicatorsHandling because that method and the arrow
     * checks read the field, not this argument.
     */
    fun setup(numberOfColumns: Int = 1, onItemClickListener: ((CarInfo) -> Unit)? = null) {
        adapter = CarsAdapter(numberOfColumns, onItemClickListener)
        pager.adapter = adapter
        adapter.data = data
        this.numberOfColumns = numberOfColumns
        addIndicatorsHandling()
    }

    private fun addIndicatorsHandling() {
        // Hides the indicator when it is not needed and shows it otherwise.
        if (numberOfColumns > 1 || (numberOfColumns == 1 && adapter.count == 1)) {
            indicator.visibility = View.GONE
        } else {
            indicator.visibility = View.VISIBLE
        }
        // The arrows are reset as if the first page were selected, whatever page the pager is on.
        val lastIndex = 0
        handleArrowsVisibility(this, lastIndex)

        // Removing the previous listener keeps each call from stacking another one on the pager.
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                handleArrowsVisibility(this@CarsPager, position)
            }

        }
        pageChangeListener = listener
        pager.addOnPageChangeListener(listener)
    }

    private fun handleArrowsVisibility(scheduleScroller: CarsPager, position: Int) {
        // Example with 2 columns and 5 cars: at position 0 forward shows because 2 + 0 < 5 and
        // back hides; at position 3, 2 + 3 is not below 5, so forward hides while back shows. With
        // one column both arrows always hide.
        val arrowForwardShouldBeVisible =
            scheduleScroller.numberOfColumns + position < scheduleScroller.adapter.count && scheduleScroller.numberOfColumns > 1
        val arrowBackShouldBeVisible =
            position > 0 && scheduleScroller.adapter.count > scheduleScroller.numberOfColumns && scheduleScroller.numberOfColumns > 1
        // INVISIBLE rather than GONE keeps the arrows' layout space reserved.
        scheduleScroller.arrowForward.visibility =
            if (arrowForwardShouldBeVisible) View.VISIBLE else View.INVISIBLE
        scheduleScroller.arrowBack.visibility =
            if (arrowBackShouldBeVisible) View.VISIBLE else View.INVISIBLE
    }

    class CarsAdapter(
        private val numberOfColumns: Int = 1,
        private val onClickListener: ((CarInfo) -> Unit)? = null
    ) :
        PagerAdapter() {

        var data: List<CarInfo>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * instantiateItem returns the inflated view itself as the page key, so a page matches only
         * its own view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun getCount(): Int {
            return data?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflated =
                LayoutInflater.from(container.context).inflate(R.layout.item_cars_pager, container, false)
            // A position outside data still yields an empty page with no click handler.
            data?.getOrNull(position)?.let { item ->
                setData(inflated, item)
                inflated.setOnClickListener {
                    onClickListener?.invoke(item)
                }
            }

            container.addView(inflated, inflated.layoutParams)
            return inflated
        }

        private fun setData(inflated: View, item: CarInfo) {
            val carImageView = inflated.findViewById(R.id.car) as ImageView
            val modelView = inflated.findViewById(R.id.model) as TextView
            Glide.with(inflated.context).load(item.carImageUrl).into(carImageView)
            modelView.text = item.carTitle
        }


        override fun getPageWidth(position: Int): Float {
            // Each page takes 1/min(columns, count) of the width, treating zero cars as one.
            // Example: 3 columns and 2 cars give 0.5 per page, and 3 columns and 0 cars give 1.0.
            return 1.0f / Math.min(numberOfColumns, if (count > 0) count else 1)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * This nested type is separate from com.galvimex.andwec.bo.teams.CarInfo used by
     * CarInfoView.
     */
    data class CarInfo(val id: String?, val number: Int, val carImageUrl: String, val carTitle: String)
}
