/*
 * Lists every car of every team in the current race, sorted by car number, and passes clicks to
 * the host activity. getDataSource fetches teams and cars for the race id held in Init. It
 * flattens them through teamsToCars into CarWithTeam pairs and hands the base list an Observable.
 * The click listener is taken from the activity in onAttach, and if the activity does not
 * implement ItemClickListener, clicks are dropped.
 */
package com.galvimex.andwec.fragments.teams

import android.content.Context

import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.TeamsResult
import com.galvimex.andwec.bo.teams.CarWithTeam

import io.reactivex.Observable

/**
 * Fragment for displaying list of cars
 */
class CarsListFragment : BaseTeamsListFragment<CarWithTeam>() {

    /**
     * The base list turns each item into text with this, here the car's full name.
     */
    override val convertToStringFun: (CarWithTeam) -> String = { it.car.fullName }
    override fun getIconImageRes(): Int = R.drawable.teams_select
    override fun getNameRes(): Int = R.string.__car_filter

    private var listener: ItemClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = activity as? ItemClickListener
    }

    override fun onItemClicked(item: CarWithTeam) {
        listener?.onItemClicked(item)
    }

    override fun getDataSource(context: Context): Observable<out List<CarWithTeam>> =
            ProjectApi.pipelineApiManager
                    .getTeamsAndCars(MelsazaApplication.getInit(context).race?.id
                            ?: "")
                    .map { teamsToCars(it) }
                    .toObservable()

    /**
     * Function that converts results from [ProjectApi] to list of cars with details, sorted by car number
     */
    private fun teamsToCars(teamsResult: TeamsResult): List<CarWithTeam> {
        // Null teams count as an empty list, so the result is an empty list.
        val teams = teamsResult.teams ?: listOf()
        val cars = mutableListOf<CarWithTeam>()
        teams.forEach { team ->
            team.cars.forEach { car ->
                cars.add(CarWithTeam(team, car))
            }
        }
        // The sort gives a new list in ascending number order, e.g. 36, 1, 7 becomes 1, 7, 36. It
        // is stable, so equal numbers keep their team order.
        return cars.sortedWith(Comparator { a, b -> compareCarNumbers(a, b) })
    }

    /**
     * Comparator that compares car numbers as [Integer]
     */
    private fun compareCarNumbers(a: CarWithTeam, b: CarWithTeam) =
            a.car.number - b.car.number

    /**
     * Interface for item click callback
     */
    interface ItemClickListener {
        /**
         * Receives the car that was tapped.
         */
        fun onItemClicked(item: CarWithTeam)
    }
}
