/*
 * Shows the details of one car, read from the CarWithTeam that newInstance puts in the fragment
 * arguments. Once the view exists, the car info view gets a CarInfoImpl built over the car, its
 * team and the app's Init. A request for the car's drivers also starts, and its result fills the
 * drivers view on the main thread. That request is kept in driversDisposable, which is replaced on
 * each load and disposed in onDestroyView, so no result arrives after the view is gone. Medias and
 * favorite numbers reach the base class through overridden hooks.
 */
package com.galvimex.andwec.fragments.teams

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.Car
import com.galvimex.andwec.bo.Init
import com.galvimex.andwec.bo.Media
import com.galvimex.andwec.bo.PilotsResult
import com.galvimex.andwec.bo.Team
import com.galvimex.andwec.bo.teams.CarInfo
import com.galvimex.andwec.bo.teams.CarWithTeam
import com.galvimex.andwec.helpers.CountryHelper
import com.galvimex.andwec.helpers.IntentActionHelper
import com.galvimex.andwec.views.teams.CarInfoView
import com.galvimex.andwec.views.teams.DriversView
import com.galvimex.andwec.views.teams.MediasRecyclerView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Fragment for car details screen
 */
class CarDetailsFragment : BaseTeamDetailsFragment() {

    /**
     * Views are looked up in the current fragment view on each access, after onCreateView. If the
     * view is recreated, these follow the new view.
     */
    override val favoriteIcon get() = view!!.findViewById<ImageView>(R.id.favorite_icon)
    override val mediasRecycler get() = view!!.findViewById<MediasRecyclerView>(R.id.medias_recycler)
    override val mediasTitle get() = view!!.findViewById<TextView>(R.id.medias_title)

    /**
     * Car info view
     */
    private val carInfoView get() = view!!.findViewById<CarInfoView>(R.id.car_info)
    /**
     * View with pilots information
     */
    private val driversView get() = view!!.findViewById<DriversView>(R.id.drivers)

    /**
     * [CarWithTeam] passed in the fragment arguments.
     */
    private val carWithTeam by lazy { arguments?.getParcelable<CarWithTeam>(ARGUMENT_CAR) as CarWithTeam }

    /**
     * The layout is inflated without attaching it to the container; the fragment system adds the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_car_details, container, false)

    /**
     * Disposable for drivers loading subscription
     */
    private var driversDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is detached, but onViewCreated only runs while it is
        // attached.
        carInfoView.carInfo = CarInfoImpl(carWithTeam.car, carWithTeam.team, context!!, MelsazaApplication.getInit(context))
        carInfoView.onTeamLogoClickListener = {
            startActivity(IntentActionHelper.getTeamDetailsIntent(context, carWithTeam.team))
        }
        // Drivers are fetched again each time the view is recreated, because the previous request
        // was disposed in onDestroyView.
        loadDrivers(carWithTeam.car)
    }

    /**
     * If there is no participation or participant id, the request is still made, with an empty id.
     */
    override fun getMediasDataSource(): Single<List<Media>>
        = ProjectApi.pipelineApiManager.getCarMedias(carWithTeam.car.participation?.participantId ?: "")

    /**
     * Favorites are matched on the car number as text, so car number 7 gives the single entry "7".
     */
    override fun getFavoriteCarNumbers(): Collection<String> = listOf(carWithTeam.car.number.toString())

    /**
     * Function that loads the list of drivers
     * @param car car driven by the drivers
     */
    private fun loadDrivers(car: Car) {
        val raceId = MelsazaApplication.getInit(context).race?.id ?: ""
        // Disposing the previous request first ensures only one result can reach onDriversLoaded.
        driversDisposable?.dispose()
        // On error only a log entry is written, and the drivers view keeps whatever it showed
        // before.
        driversDisposable = ProjectApi.pipelineApiManager.getPilots(raceId, car)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDriversLoaded, { Log.e(TAG, "error loading drivers", it) })
    }

    /**
     * function that called when list of drivers successfully loaded.
     * Populates [DriversView]
     */
    private fun onDriversLoaded(data: PilotsResult) {
        driversView.setData(data.pilots.map {
            // Builds the last name, a space, the first letter of surname_id and a dot, so "Roe"
            // with "Kim" gives "Roe K."; with no surname_id the result is "Roe .".
            val shortName = ((it.surname_id ?: "").let { name -> "${it.last_name_id ?: ""} ${name.take(1)}." })
            // A missing country passes an empty ISO3 code to the flag lookup.
            DriversView.DriverInfo(it.id, it.picture_url, shortName,
                    CountryHelper.getSmallCountryFlagByISO3(it.country?.isoCode3
                            ?: "", context))
        })
        // A click maps the DriverInfo back to the full pilot from this same result by id; the
        // first match wins, and an unknown id does nothing.
        driversView.onDriverClickListener = { driver ->
            data.pilots.firstOrNull { it.id == driver.id }?.let {
                startActivity(IntentActionHelper.getPilotDetailsIntent(context, it))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field means the next view creation starts its request from a clean state.
        driversDisposable?.dispose()
        driversDisposable = null
    }

    companion object {
        /**
         * Tag used for logging
         */
        private const val TAG = "CarDetailsFragment"

        /**
         * Argument name for [CarWithTeam] information
         */
        const val ARGUMENT_CAR = "arg_car"

        /**
         * Keeping the car in the arguments bundle lets the fragment rebuild itself after the
         * system recreates it.
         */
        fun newInstance(car: CarWithTeam): CarDetailsFragment {
            val fragment = CarDetailsFragment()
            val arguments = Bundle()
            arguments.putParcelable(ARGUMENT_CAR, car)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Simple implementation of [CarInfo]
     */
    class CarInfoImpl(val car: Car, val team: Team, val context: Context, val init: Init) : CarInfo {
        override val imageUrl: String
            get() = car.logo_url ?: ""
        override val tireImageUrl: String
            get() = init.mapImageUrlPerSymbol?.get((car.tyres ?: "").getOrNull(0).toString()) ?: ""
        /**
         * A non-empty participation label wins; otherwise the category name is used, and "" if
         * there is no category.
         */
        override val categoryName: String
            get() = if (car.participation.categoryLabel.isNullOrEmpty()) car.category?.name
                    ?: "" else car.participation.categoryLabel
        /**
         * Black is used when the car has no category.
         */
        override val categoryColor: Int
            get() = car.category?.getColor() ?: Color.BLACK
        override val teamImageUrl: String
            get() = team.logo_url ?: ""
        override val carFullName: String
            get() = car.getFullName()
        override val modelName: String
            get() = car.model ?: "-"
        override val manufacturerName: String
            get() = car.brand?.name_id ?: "-"
        /**
         * This is a fixed value, so engine manufacturer always shows "-".
         */
        override val engineManufacturer = "-"
        override val engineName: String
            get() = car.getEngine(context)
        override val carNumberUrl: String
            get() = car.participation.customCarNumberUrl ?: ""
    }
}
