/*
 * Lists the pilots of the current race, sorted, inside the shared teams list screen. getDataSource
 * fetches the race's teams and cars, then requests the pilots of each car. It merges those
 * results, removes duplicates and emits a single sorted list. convertToStringFun gives each row
 * its label, and a tapped pilot is passed to the hosting activity if that activity implements
 * ItemClickListener.
 */
package com.galvimex.andwec.fragments.teams

import android.content.Context
import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.Pilot
import io.reactivex.Observable

class PilotsListFragment : BaseTeamsListFragment<Pilot>() {
    private var listener: ItemClickListener? = null

    override val convertToStringFun: (Pilot) -> String
        get() = {
            buildString {
                // A null part becomes an empty string, so a pilot with no last_name_id gets a
                // label that starts with the space.
                append(it.last_name_id ?: "")
                append(" ")
                append(it.surname_id?.uppercase() ?: "")
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement ItemClickListener, listener stays null and clicks are
        // dropped without error.
        listener = activity as? ItemClickListener
    }

    override fun onItemClicked(item: Pilot) {
        listener?.onItemClicked(item)
    }

    override fun getDataSource(context: Context): Observable<out List<Pilot>> {
        // When init has no race, an empty id is sent to the API.
        val raceId = MelsazaApplication.getInit(context).race?.id ?: ""
        return ProjectApi.pipelineApiManager.getTeamsAndCars(raceId)
                .map {
                    it.teams.orEmpty().flatMap { team -> team.cars }
                }
                .toObservable()
                .flatMap {
                    Observable.fromIterable(it)
                }
                .flatMap {
                    // Cars whose pilots fail to load are skipped
                    ProjectApi.pipelineApiManager
                            .getPilots(raceId, it)
                            .toObservable()
                            .onErrorResumeNext(Observable.empty())
                }
                .flatMap {
                    Observable.fromIterable(it.pilots)
                }
                .distinct()
                .toList()
                .map {
                    // Rows are ordered by last_name_id, with surname_id breaking ties; compareBy
                    // places null values before non-null ones.
                    it.sortedWith(compareBy(Pilot::last_name_id, Pilot::surname_id))
                }
                .toObservable()
    }

    override fun getIconImageRes(): Int {
        return R.drawable.teams_select
    }

    override fun getNameRes(): Int {
        return R.string.__drivers
    }

    interface ItemClickListener {
        fun onItemClicked(item: Pilot)
    }
}
