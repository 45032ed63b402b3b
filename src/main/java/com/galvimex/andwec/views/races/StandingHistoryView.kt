/*
 * A list row showing one race standing: car name, category label with its colour, laps and average
 * speed. Assigning standing fills the four text views, and assigning null blanks them.
 */
package com.galvimex.andwec.views.races

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvimex.andwec.R
import com.galvimex.utils.CheckableEvenRelativeLayout

class StandingHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CheckableEvenRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These lazy lookups run on first use, after init has inflated the layout, so findViewById
     * finds the children.
     */
    private val categoryView: TextView by lazy { findViewById<TextView>(R.id.category) }
    private val lapsView: TextView by lazy { findViewById<TextView>(R.id.laps) }
    private val averageSpeedView: TextView by lazy { findViewById<TextView>(R.id.avg_speed) }
    private val namesView: TextView by lazy { findViewById<TextView>(R.id.names) }

    init {
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_standing_history, this)
        background = ContextCompat.getDrawable(context, R.drawable.item_standings_bg)
    }

    var standing: Standing? = null
        set(value) {
            field = value
            if (value != null) {
                namesView.text = value.carName
                categoryView.text = value.categoryName
                categoryView.setBackgroundColor(value.categoryColor)
                // With lapsNumber "12" the text becomes the laps label, then ": 12".
                lapsView.text = context.getString(R.string.__laps) + ": " + value.lapsNumber
                // With speedKmPh "145.3" the text becomes the speed label, ": 145.3 ", then the
                // km/h label.
                averageSpeedView.text = context.getString(R.string.__avg_speed) +
                        ": " + value.speedKmPh + " " + context.getString(R.string.km_in_h)
            }
            // A null value clears every field and makes the category background transparent, so
            // nothing from an earlier standing stays visible.
            if (value == null) {
                namesView.text = ""
                categoryView.text = ""
                categoryView.setBackgroundColor(Color.TRANSPARENT)
                lapsView.text = ""
                averageSpeedView.text = ""
            }
        }

    /**
     * Laps and speed arrive as preformatted strings. categoryColor is a colour int passed straight
     * to setBackgroundColor.
     */
    data class Standing(
        val carName: String,
        val categoryName: String,
        val categoryColor: Int,
        val lapsNumber: String,
        val speedKmPh: String
    )
}
