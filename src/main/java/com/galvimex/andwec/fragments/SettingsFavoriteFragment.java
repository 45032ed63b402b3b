/*
 * Fetches the teams, turns them into one favourite row per team-car pair sorted by car number, and
 * lets a tap toggle a car's favourite flag. makeRequest asks for GET_TEAMS, and the success
 * callback builds and installs the list. Each tap flips the flag on the car object inside the
 * adapter, stores or deletes the car number in PrefsHelper under the current competition name, and
 * asks the adapter to redraw that row's state.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.adapters.FavoriteTeamsAdapter;
import com.galvimex.andwec.bo.Car;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Team;
import com.galvimex.andwec.bo.TeamFavorite;
import com.galvimex.andwec.bo.TeamsResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsFavoriteFragment extends MelsazaListFragment implements AdapterView.OnItemClickListener {
	
	public static Fragment newInstance() {
		return new SettingsFavoriteFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favorite, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On phones the layout's title text is hidden.
		if (isPhone()) {
			view.findViewById(R.id.TextViewFavoriteTitle).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void makeRequest() {
		loadRequest(DataService.WORKER_TYPE.GET_TEAMS, null);
	}
	
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle data) {
		switch (worker) {
			case GET_TEAMS:
				// A missing or null "result" takes the else branch and clears the list.
				final TeamsResult result = data.getParcelable("result");
				if (result != null) {
					// The rows are a flat list with one entry per car, not per team: a team with
					// three cars gives three rows, and a team with no cars gives none.
					final ArrayList<TeamFavorite> favorites = new ArrayList<TeamFavorite>();
					for (final Team team : result.teams) {
						for (final Car car : team.cars) {
							favorites.add(new TeamFavorite(team, car));
						}
					}
					// Sorts ascending by car number by subtracting: for cars 7 and 8 compare
					// returns -1, so car 7 comes first.
					Collections.sort(favorites, new Comparator<TeamFavorite>() {
						@Override
						public int compare(TeamFavorite lhs, TeamFavorite rhs) {
							return lhs.getCar().number - rhs.getCar().number;
						}
					});
					setAdapter(favorites);
				} else {
					// Removes any adapter already set, so a failed parse leaves an empty list
					// rather than old rows.
					mListView.setAdapter(null);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle data) {
	}
	
	@Override
	public ListAdapter createAdapter(@SuppressWarnings("rawtypes") ArrayList list) {
		return new FavoriteTeamsAdapter(getActivity(), R.layout.item_settings_favorite, list);
	}
	
	@Override
	public void setViewVariables(View v) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Without an adapter there is no item to resolve, so taps do nothing.
		if (mListView.getAdapter() != null) {
			final TeamFavorite item = (TeamFavorite)mListView.getAdapter().getItem(position);
			// The flag is flipped on the car object the adapter holds, so the row keeps its new
			// state while this list lives, apart from the stored preference.
			item.getCar().isFavorite = !item.getCar().isFavorite;

			Init mInit = MelsazaApplication.getInit(getActivity());

			if (item.getCar().isFavorite) {
				// The key is the car number as text, so car 8 is stored as "8" under the
				// competition name from Init.
				PrefsHelper.addFavorite(getActivity(), mInit.getCompetitionName(getContext()), Integer.toString(item.getCar().number));
			} else {
				PrefsHelper.removeFavorite(getActivity(), mInit.getCompetitionName(getContext()), Integer.toString(item.getCar().number));
			}
			((FavoriteTeamsAdapter)mListView.getAdapter()).changeFavoriteState(v, item.getCar().isFavorite);
		}
	}
}
