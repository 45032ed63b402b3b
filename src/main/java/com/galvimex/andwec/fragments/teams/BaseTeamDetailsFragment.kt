/*
 * Provides the shared behaviour of team detail screens: a favourite toggle and a media list. On
 * view creation it reads the competition name and the stored favourites, marks the team as
 * favourite when any of its car numbers is stored, and flips all of them together on each tap. It
 * then subscribes to the subclass's media source on the main thread, filling the recycler, or
 * hiding it and its title when the list is empty or loading fails. Subclasses supply the views,
 * car numbers and media source, and these must be usable when onViewCreated runs.
 */
package com.galvimex.andwec.fragments.teams

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.MelsazaDataFragment
import com.galvimex.andwec.bo.Media
import com.galvimex.andwec.helpers.ActivityHelper
import com.galvimex.andwec.helpers.IntentActionHelper
import com.galvimex.andwec.helpers.PrefsHelper
import com.galvimex.andwec.views.teams.MediasRecyclerView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class BaseTeamDetailsFragment : MelsazaDataFragment() {

    private var isFavorite = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupFavoriteHandling()
        setupMedias()

        // Nested scrolling is turned off only on non-tablet devices; tablets keep the recycler's
        // default.
        if (!ActivityHelper.isTablet(context)) {
            mediasRecycler.isNestedScrollingEnabled = false
        }
    }

    private fun setupFavoriteHandling() {
        val competition = MelsazaApplication.getInit(context).getCompetitionName(context)
        val carNumbers = getFavoriteCarNumbers()
        val favorites = PrefsHelper.getFavorites(context, competition)
        // One stored number is enough: for cars 7 and 8 with only 8 stored, the team shows as
        // favourite.
        isFavorite = favorites.any { carNumbers.contains(it) }
        val selectedIcon = R.drawable.ic_team_favorite_selected
        val unselectedIcon = R.drawable.ic_team_favorite
        favoriteIcon.setImageResource(if (isFavorite) selectedIcon else unselectedIcon)
        favoriteIcon.setOnClickListener {
            isFavorite = !isFavorite
            // The same direction applies to every car number, so after a tap all of them are
            // stored or all removed, even if only some were stored before.
            val func = if (isFavorite) PrefsHelper::addFavorite else PrefsHelper::removeFavorite
            carNumbers.forEach {
                func(context, competition, it)
            }
            favoriteIcon.setImageResource(if (isFavorite) selectedIcon else unselectedIcon)
        }
    }

    private fun setupMedias() {
        mediasRecycler.onItemClickListener = { dataSet, position ->
            val intent = context?.let { context ->
                val intent = IntentActionHelper.getMediaDetailsIntent(context, dataSet, position)
                intent
            }
            intent?.let { context?.startActivity(it) }
        }
        // Disposing any earlier subscription first means only one media subscription feeds the
        // recycler if setup runs again.
        mediaDisposable?.dispose()
        mediaDisposable = getMediasDataSource()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ medias ->
                    mediasRecycler.medias = medias
                    // An empty list still replaces the recycler contents before the section is
                    // hidden.
                    if (medias.isEmpty()) {
                        hideMedia()
                    }
                }, { error ->
                    Log.e("TeamsDetailsFragment", "error when loading medias", error)
                    hideMedia()
                })
    }

    private fun hideMedia() {
        // Tablets use INVISIBLE so the section keeps its space in the layout; phones use GONE so
        // the space collapses.
        val visibility = if (ActivityHelper.isTablet(context)) View.INVISIBLE else View.GONE
        mediasRecycler.visibility = visibility
        mediasTitle.visibility = visibility
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaDisposable?.dispose()
        mediaDisposable = null
    }

    protected abstract val favoriteIcon: ImageView
    protected abstract fun getFavoriteCarNumbers(): Collection<String>
    protected abstract val mediasTitle: TextView
    protected abstract val mediasRecycler: MediasRecyclerView
    protected abstract fun getMediasDataSource(): Single<List<Media>>

    /**
     * Holds the live media subscription from setupMedias until onDestroy releases it.
     */
    private var mediaDisposable: Disposable? = null
}
