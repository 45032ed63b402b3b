/*
 * Shows one driver's details from the Pilot stored in the fragment arguments: a SelectedDriverView
 * with profile data, a cars pager, racing highlights and the current ranking. onViewCreated first
 * fills the driver view with no ranking, then starts two API requests whose results are delivered
 * on the main thread. The podium result fills the highlights container, and the rankings result
 * rebuilds the driver info with the matching entry. Each request's Disposable is kept in a field
 * and disposed when the view or the fragment is destroyed.
 */
package com.galvimex.andwec.fragments.teams

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.galvimex.andwec.bo.Init
import com.galvimex.andwec.bo.Media
import com.galvimex.andwec.bo.Pilot
import com.galvimex.andwec.bo.standings.AllRacesRanking
import com.galvimex.andwec.bo.teams.DriverInfo
import com.galvimex.andwec.bo.teams.DriverPodium
import com.galvimex.andwec.helpers.AppHelper
import com.galvimex.andwec.helpers.CountryHelper
import com.galvimex.andwec.helpers.LocaleHelper
import com.galvimex.andwec.views.teams.CarsPager
import com.galvimex.andwec.views.teams.HighlightView
import com.galvimex.andwec.views.teams.MediasRecyclerView
import com.galvimex.andwec.views.teams.RacingHiglightsContainer
import com.galvimex.andwec.views.teams.SelectedDriverView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale

class PilotDetailsFragment : BaseTeamDetailsFragment() {

    /**
     * The cast means a missing argument throws on first read instead of giving null; newInstance
     * is what stores the pilot under this key.
     */
    private val pilot by lazy { arguments?.getParcelable<Pilot>(ARGUMENT_PILOT) as Pilot }

    /**
     * These lookups need the view to exist when read, and they always use the current view.
     */
    override val mediasTitle: TextView get() = view!!.findViewById<TextView>(R.id.medias_title)
    override val mediasRecycler: MediasRecyclerView get() = view!!.findViewById<MediasRecyclerView>(R.id.medias_recycler)
    private val pilotDetailsView get() = view!!.findViewById<SelectedDriverView>(R.id.driver_info)
    private val racingHighlightContainer get() = view!!.findViewById<RacingHiglightsContainer>(R.id.racing_highlights_container)
    /**
     * Typed as nullable, and every use goes through a safe call, so the layout may leave this
     * title out.
     */
    private val racingHighlightsTitle get() = view!!.findViewById<TextView?>(R.id.racing_highlights_title)
    private val carsPager get() = view!!.findViewById<CarsPager>(R.id.cars_pager)
    override val favoriteIcon: ImageView get() = view!!.findViewById<ImageView>(R.id.favorite_icon)

    override fun getMediasDataSource(): Single<List<Media>> = ProjectApi.pipelineApiManager.getPilotMedias(pilot.pilotId.orEmpty())
    override fun getFavoriteCarNumbers() = listOf(pilot.carNumber)

    companion object {
        const val ARGUMENT_PILOT = "arg_pilot"

        // Stores the pilot as a Parcelable argument so the fragment can be recreated with it.
        fun newInstance(pilot: Pilot): PilotDetailsFragment {
            val result = PilotDetailsFragment()
            val arguments = Bundle()
            arguments.putParcelable(ARGUMENT_PILOT, pilot)
            result.arguments = arguments

            return result
        }
    }

    /**
     * Held so a repeated load can cancel the earlier request, and so teardown can stop callbacks
     * that would otherwise reach the view lookups above.
     */
    private var highlightsDisposable: Disposable? = null
    private var rankingsDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_pilot_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isFrench = LocaleHelper.isFrenchDefaultLanguage(context)
        val init = MelsazaApplication.getInit(context)
        // Built with a null ranking, so rank and points show a dash until loadRankings delivers a
        // result and replaces this object.
        pilotDetailsView.driverInfo = DriverInfoImpl(pilot, isFrench, init, context!!, null)
        pilotDetailsView.setButtonsListener(object : SelectedDriverView.ButtonsListener {
            // Does nothing when the fragment has no context, and drops the click when no activity
            // can open the URL.
            private fun openUrlInWeb(url: String) {
                try {
                    context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    // Browser not found
                }
            }

            override fun onFacebookClicked(fbUrl: String) = openUrlInWeb(fbUrl)

            override fun onTwitterClicked(twitterUrl: String) = openUrlInWeb(twitterUrl)

            override fun onWebClicked(webUrl: String) = openUrlInWeb(webUrl)
        })

        loadRacingHighlights(pilot)
        loadRankings(pilot)

        // The pager is only filled when the pilot has a car; otherwise it keeps whatever state the
        // layout gives it.
        pilot.car?.let {
            carsPager.data = listOf(CarsPager.CarInfo(id = it.id, number = it.number, carImageUrl = it.logo_url, carTitle = it.getFullName()))
        }
    }

    private fun loadRacingHighlights(pilot: Pilot) {
        // Cancelling any earlier subscription first means only the newest request can update the
        // views.
        highlightsDisposable?.dispose()
        highlightsDisposable = ProjectApi.pipelineApiManager
                .getDriverPodium(pilot.pilotId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The highlights are set even when the list is empty, and then the title is
                    // hidden.
                    racingHighlightContainer.setData(convertDriverPodiumToHighlightInfos(it))
                    racingHighlightsTitle?.apply { visibility = if (it.isEmpty()) View.GONE else View.VISIBLE }
                }, {
                    Log.e("PilotDetailsFragment", "error loading racing highlights", it)
                    // On failure only the title is hidden; the container keeps its previous
                    // content.
                    racingHighlightsTitle?.apply { visibility = View.GONE }
                })
    }

    private fun loadRankings(pilot: Pilot) {
        rankingsDisposable?.dispose()
        // The category comes from the pilot's car and the season from the app's init data.
        rankingsDisposable = ProjectApi.pipelineApiManager
                .getTableRankingsByCategory(pilot.car?.category?.name.orEmpty(), MelsazaApplication.getInit(context).currentSeason.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rankingsList ->
                    val ranking = rankingsList.findLast { it.getEcmDriverId() == pilot.pilotId }
                    // findLast keeps the last entry whose driver id matches, so with duplicates
                    // the later one wins. Locale and init are read again here rather than reused
                    // from onViewCreated.
                    pilotDetailsView.driverInfo = DriverInfoImpl(pilot, LocaleHelper.isFrenchDefaultLanguage(context), MelsazaApplication.getInit(context), context!!, ranking)
                }, {
                    Log.e("PilotDetails", "Error loading pilot's rankings", it)
                })
    }

    // we need to group positions by ranking name
    private fun convertDriverPodiumToHighlightInfos(podiums: List<DriverPodium>): List<HighlightView.HighlightInfo> {
        val isFrench = LocaleHelper.isFrenchDefaultLanguage(context)
        // groupBy keeps groups in order of first appearance. Podiums (A,1,2019), (B,2,2018),
        // (A,3,2020) become A with [1/2019, 3/2020] and B with [2/2018].
        val groupedPodiums = podiums.groupBy { it.rankingEn }
        return groupedPodiums.map {
            // The label comes from the group's first entry, in French or English.
            val text = if (it.value.isEmpty()) "" else (it.value.first().let { if (isFrench) it.rankingFr else it.rankingEn })
            return@map HighlightView.HighlightInfo(text, it.value.map { HighlightView.HighlightInfo.PositionAndYear(it.position, it.year) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed here so no result arrives after the view is gone, because the lookups use
        // view!! and would throw.
        highlightsDisposable?.dispose()
        rankingsDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fields are also cleared here, since the fragment itself is ending.
        highlightsDisposable?.dispose()
        highlightsDisposable = null
        rankingsDisposable?.dispose()
        rankingsDisposable = null
    }

    /**
     * Adapts a Pilot and an optional ranking to DriverInfo. The getters read the pilot on every
     * access.
     */
    class DriverInfoImpl(
            val pilot: Pilot,
            isFrench: Boolean,
            init: Init,
            context: Context,
            val racesRanking: AllRacesRanking?
    ) : DriverInfo {
        /**
         * Missing name parts become empty, which leaves a leading or trailing space around the
         * remaining part.
         */
        override val name get() = "${pilot.surname_id.orEmpty()} ${pilot.last_name_id.orEmpty()}"
        override val imageUrl get() = pilot.picture_url.orEmpty()
        override val age: String get() = pilot.age
        /**
         * Any exception thrown while formatting turns the date into an empty string.
         */
        override val bornDate get() = try {
            birthDateFormat.format(pilot.birth_date)
        } catch (ignored: Exception) {
            ""
        }

        override val facebookUrl get() = pilot.facebook_url
        override val twitterUrl get() = pilot.twitter_url
        override val webUrl get() = pilot.web_url

        /**
         * Rank and points show a dash until a ranking has been matched.
         */
        override val rank get() = racesRanking?.getPosition()?.toString() ?: DASH
        override val points get() = racesRanking?.getTotalPoints()?.toString() ?: DASH
        /**
         * These fields have no data source here and always show a dash.
         */
        override val homeTown get() = DASH
        override val podium get() = DASH
        override val win get() = DASH

        /**
         * These are computed once, when the object is built, so they keep the locale and season
         * of construction time.
         */
        override val seasonName: String = AppHelper.getDisplaySeasonName(init.currentSeason)
        /**
         * The flag is resolved from the country's ISO3 code, with an empty code when the country
         * is missing.
         */
        override val countryFlagResId = CountryHelper.getSmallCountryFlagByISO3(pilot.country?.isoCode3.orEmpty(), context)
        override val countryName = if (isFrench) pilot.country?.name_fr.orEmpty() else pilot.country?.name_en.orEmpty()

        companion object {
            // A single formatter shared by all instances. Its locale is fixed when the class first
            // loads, and "MM dd, yyyy" prints March 5, 2001 as "03 05, 2001".
            val birthDateFormat = SimpleDateFormat("MM dd, yyyy", Locale.getDefault())
            const val DASH = "-"
        }
    }
}
