/*
 * Shows one team, passed in as a Parcelable argument. onViewCreated builds a TeamInfoImpl from
 * that team and the app's Init data and binds it to TeamInfoView. The social buttons open their
 * URLs in an external viewer. CarsPager is filled with the team's cars, and tapping a card opens
 * the car details screen. The base class receives favourite car numbers and a media source from
 * the same team. Create the fragment with newInstance so the argument exists. Every view accessor
 * dereferences view!!, so they work only while the fragment's view exists.
 */
package com.galvimex.andwec.fragments.teams

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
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
import com.galvimex.andwec.bo.Team
import com.galvimex.andwec.bo.teams.CarWithTeam
import com.galvimex.andwec.bo.teams.TeamInfo
import com.galvimex.andwec.helpers.ActivityHelper
import com.galvimex.andwec.helpers.AppHelper
import com.galvimex.andwec.helpers.CountryHelper
import com.galvimex.andwec.helpers.IntentActionHelper
import com.galvimex.andwec.views.teams.CarsPager
import com.galvimex.andwec.views.teams.MediasRecyclerView
import com.galvimex.andwec.views.teams.TeamInfoView
import io.reactivex.Single

class TeamDetailsFragment : BaseTeamDetailsFragment() {
    /**
     * Each read does a fresh findViewById and throws if the view has not been created or was
     * destroyed.
     */
    override val favoriteIcon: ImageView get() = view!!.findViewById<ImageView>(R.id.favorite_icon)
    override val mediasRecycler: MediasRecyclerView get() = view!!.findViewById<MediasRecyclerView>(R.id.medias_recycler)
    override val mediasTitle: TextView get() = view!!.findViewById<TextView>(R.id.medias_title)
    /**
     * Read once on first access; if the argument is missing, the cast of null to Team throws.
     */
    private val team: Team by lazy { arguments?.getParcelable(ARGUMENT_TEAM) as Team }
    private val teamInfoView: TeamInfoView get() = view!!.findViewById<TeamInfoView>(R.id.team_info)
    private val carsPagerView: CarsPager get() = view!!.findViewById<CarsPager>(R.id.cars_pager)

    companion object {
        // newInstance writes and `team` reads under this same key, so both must keep using the
        // constant.
        const val ARGUMENT_TEAM = "arg_car"

        fun newInstance(team: Team): TeamDetailsFragment {
            return TeamDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_TEAM, team)
                }
            }
        }
    }

    /**
     * Adapts a Team plus Init to the TeamInfo that TeamInfoView displays. Only the flag is
     * resolved at construction; every other property is recomputed on each read.
     */
    class TeamInfoImpl(val team: Team, val init: Init, context: Context) : TeamInfo {
        companion object {
            const val EMPTY_STRING = ""
            const val DEFAULT_STRING = "-"
        }

        override val imageUrl get() = team.logoUrl ?: EMPTY_STRING

        override val name: String get() = team.name_id ?: EMPTY_STRING

        private val flagResId: Int =
            CountryHelper.getSmallCountryFlagByISO3(
                team.country?.isoCode3 ?: EMPTY_STRING, context
            )

        override val countryFlagResId: Int get() = flagResId

        override val categoriesNamesAndColors: List<Pair<String, Int>> get() {
            // Keeps only the Init categories whose id is in team.categoryIds, in Init's order, as
            // name and colour pairs.
            return init.car_categories
                .filter { it.id in team.categoryIds }
                .map { it.name to it.getColor() }
        }

        override val facebookUrl get() = team.facebook_url

        override val twitterUrl get() = team.twitter_url

        override val webPageUrl get() = team.web_url

        override val seasonName: String get() = AppHelper.getDisplaySeasonName(init.currentSeason)

        /**
         * Rank, podium, points and win always show the "-" placeholder.
         */
        override val rank: String get() = DEFAULT_STRING

        override val podium: String get() = DEFAULT_STRING

        override val points: String get() = DEFAULT_STRING

        override val win: String get() = DEFAULT_STRING
    }


    override fun getFavoriteCarNumbers(): Collection<String>
        {
            // A null car list yields no favourite numbers; numbers are compared as strings.
            return team.cars.orEmpty().map { it.number.toString() }
        }

    override fun getMediasDataSource(): Single<List<Media>>
        {
            // A team without teamId requests media for an empty id.
            return ProjectApi.pipelineApiManager.getTeamMedia(team.teamId ?: "")
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_team_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val init = MelsazaApplication.getInit(context)
        // context!! throws if the fragment is detached when the view is created.
        val teamInfo = TeamInfoImpl(team, init, context!!)
        teamInfoView.teamInfo = teamInfo
        teamInfoView.buttonsListener = (object :
            com.galvimex.andwec.views.teams.TeamInfoView.ButtonsListener {
            override fun onFacebookClicked(fbUrl: String) {
                openUrlInWeb(fbUrl)
            }

            override fun onTwitterClicked(twitterUrl: String) {
                openUrlInWeb(twitterUrl)
            }

            override fun onWebClicked(webUrl: String) {
                openUrlInWeb(webUrl)
            }

            private fun openUrlInWeb(url: String) {
                // If no app can handle the URL, the exception is swallowed and the tap does
                // nothing.
                try {
                    context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                }
            }
        })

        // Tablets show cars in two columns, other devices in one.
        val columsCount = if (ActivityHelper.isTablet(context)) 2 else 1
        carsPagerView.setup(columsCount) {
            fun getCurrentCar(carInfo: CarsPager.CarInfo): CarWithTeam? {
                // Takes the last car whose id and number both match the tapped card; with no
                // match, currentCar is null and is still passed to the intent helper.
                return team.cars.lastOrNull {
                    it.id == carInfo.id && it.number == carInfo.number
                }?.let { car ->
                    CarWithTeam(team, car)
                }
            }

            val currentCar = getCurrentCar(it)

            startActivity(
                IntentActionHelper.getCarsDetailsIntent(
                    context,
                    currentCar
                )
            )
        }
        // Cards follow team.cars order, and a null car list leaves the pager empty.
        carsPagerView.data = (team.cars.orEmpty().map {
            CarsPager.CarInfo(
                it.id,
                it.number,
                it.logo_url,
                it.fullName
            )
        })


    }

}
