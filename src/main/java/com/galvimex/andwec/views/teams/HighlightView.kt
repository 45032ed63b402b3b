/*
 * Shows a competition name and, below it, a text block listing each finishing position with the
 * years it was reached. setHighlightInfo builds that block from a HighlightInfo, one line per
 * distinct position, in ascending order.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.galvimex.andwec.R

class HighlightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.view_racing_highlight, this)
    }

    private val competitionName: TextView by lazy { findViewById(R.id.competition_name) }
    private val ranking: TextView by lazy { findViewById(R.id.rankings) }

    fun setHighlightInfo(highlightInfo: HighlightInfo) {
        competitionName.text = highlightInfo.rankingName
        // Entries are grouped by position and the positions are sorted ascending, while the years
        // in each group keep their input order. For example, (2,2019), (1,2021), (2,2018) gives "1
        // (2021)" and then "2 (2019, 2018)".
        ranking.text = highlightInfo.positionsWithYears
            .groupBy { positionWithYear -> positionWithYear.position }
            .toSortedMap()
            .entries
            .joinToString("\n") { (position, yearsAndPositions) ->
                "$position (${yearsAndPositions.joinToString(", ") { it.year.toString() }})"
            }
        invalidate()
    }

    data class HighlightInfo(
        val rankingName: String,
        val positionsWithYears: List<PositionAndYear>
    ) {
        data class PositionAndYear(val position: Int, val year: Int)
    }
}
