/*
 * Shows the current race's teams as a selectable list. The teams are loaded from the
 * teams-and-cars endpoint, and taps are forwarded to the hosting activity when it implements
 * ItemClickListener.
 */
package com.galvimex.andwec.fragments.teams

import android.content.Context

import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.Team

import io.reactivex.Observable

class TeamsListFragment : BaseTeamsListFragment<Team>() {

    override fun getIconImageRes()
        = R.drawable.teams_select

    override fun getNameRes()
        = R.string.__teams

    private var listener: ItemClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves listener null when the activity doesn't implement the interface, and
        // clicks are then dropped.
        listener = activity as? ItemClickListener
    }

    override fun onItemClicked(item: Team) {
        listener?.onItemClicked(item)
    }

    /**
     * A missing team list in the response becomes an empty list. When no race is set, an empty id
     * is sent.
     */
    override fun getDataSource(context: Context): Observable<out List<Team>> =
        ProjectApi.pipelineApiManager.getTeamsAndCars(MelsazaApplication.getInit(context).race?.id
            ?: "")
            .map { it.teams ?: emptyList() }.toObservable()

    /**
     * Teams with a null name_id are shown as empty text.
     */
    override val convertToStringFun: (Team) -> String
        get() = { it.name_id ?: "" }


    interface ItemClickListener {
        fun onItemClicked(item: Team)
    }

}
