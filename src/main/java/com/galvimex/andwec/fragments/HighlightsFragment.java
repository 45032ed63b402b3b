/*
 * Lists highlight timeline events for an episode and lets the user narrow them by category and by
 * nature with two spinners. makeRequest asks for GET_HIGHLIGHTS with the episode id, which is -1
 * when none was given. A successful response stores the events and collects their distinct
 * natures. It then rebuilds both spinners through setFilters, runs filterEvents to push the
 * filtered list into the LiveCamsAdapter, and on the first non-empty response hands event 0 to the
 * PlayerInterface listener. Tapping a row plays that event and marks the row selected. The
 * highlights button asks the hosting LiveCamsInterface activity to flip fragments.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveCamsInterface;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.adapters.CategoriesSpinnerAdapter;
import com.galvimex.andwec.adapters.LiveCamsAdapter;
import com.galvimex.andwec.adapters.NaturesSpinnerAdapter;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;

import java.util.ArrayList;

public class HighlightsFragment extends MelsazaListFragment implements View.OnClickListener {

    /**
     * 30 seconds, passed as the period to addAutoRefresh.
     */
    public static final int PERIOD = 30 * 1000;
    /**
     * Becomes true once a category or nature filter is applied, and the shown code never resets
     * it. While it is true, each filterEvents pass clears the adapter's selected row.
     */
    private boolean hasSelectedFilters = false;
    /**
     * Limits the auto-play of the first event to the first response that has events.
     */
    private boolean mFirstLaunch = true;

    /**
     * Null means no category filter; the spinner's first entry maps to null.
     */
    private Category categorySelected;
    private String natureSelected;

    /**
     * Full list from the latest response. mEventsFiltered is what the adapter shows, and setVideo
     * indexes into it by row position.
     */
    protected ArrayList<TimelineEvent> mEvents;
    protected ArrayList<TimelineEvent> mEventsFiltered;
    protected Episode mEpisode;
    /**
     * -1 is sent unchanged when no episode id was supplied.
     */
    protected long episodeId = -1;
    private CategoriesSpinnerAdapter categoriesSpinnerAdapter;
    private NaturesSpinnerAdapter naturesSpinnerAdapter;
    /**
     * May be null, in which case setVideo does nothing.
     */
    private PlayerInterface playerListener;

    public static Fragment newInstance() {
        Fragment fragment = new HighlightsFragment();
        return fragment;
    }

    public static Fragment newInstance(final long episodeId) {
        final Bundle args = new Bundle();
        // The key "Episode" is read back in onViewCreated and sent in every request bundle.
        args.putLong("Episode", episodeId);
        Fragment fragment = new HighlightsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PlayerInterface playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fgt_highlights, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Gives -1 when the bundle has no "Episode" entry, as without arguments at all. It is
            // read before super.onViewCreated runs.
            episodeId = getArguments().getLong("Episode", -1);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the same bundle as makeRequest and hands it to the base class with PERIOD and
     * GET_HIGHLIGHTS for repeated loading.
     */
    protected void addAutoRefresh() {
        Bundle bundle = new Bundle();
        bundle.putLong("Episode", episodeId);
        addAutoRefresh(bundle, PERIOD, DataService.WORKER_TYPE.GET_HIGHLIGHTS);
    }

    @Override
    public void setViewVariables(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();

        initBroadCastReceiver(new MelsazaDataFragment.ActionOnConnectivityChangedMethod() {

            @Override
            public void doOnConnectivityBecomeAvailable() {
                HighlightsFragment.this.makeRequest();
            }

            @Override
            public void doOnConnectivityBecomeUnavailable() {
            }
        });

    }

    @Override
    public ListAdapter createAdapter(ArrayList data) {
        // Highlight events are rendered with LiveCamsAdapter, which also receives the episode and
        // the selected row.
        return new LiveCamsAdapter(getActivity(), data);
    }

    /**
     * Runs on every successful response, so both spinners get fresh adapters each time. It inserts
     * "Event" at index 0 of the caller's list, which the nature listener treats as no filter.
     */
    public void setFilters(final ArrayList<String> naturesTypes) {

        final View filterButton = findViewById(R.id.highlightsButton);
        if (filterButton != null) {
            filterButton.setOnClickListener(this);
        }

        final Spinner categoriesSpinner = (Spinner) findViewById(R.id.categoriesFilter);
        final Spinner naturesSpinner = (Spinner) findViewById(R.id.naturesFilter);

        // hide the category and nature filters
        categoriesSpinner.setVisibility(View.GONE);
        naturesSpinner.setVisibility(View.GONE);

        if (categoriesSpinner != null) {
            // Cloning keeps the inserted "All" entry out of the shared application list; the clone
            // is shallow and holds the same Category objects.
            final ArrayList<Category> categories = (ArrayList<Category>) MelsazaApplication.getInit(getActivity()).car_categories.clone();
            final Category allCategoryFilter = new Category(getString(R.string.__all_filter), 0, "");
            categories.add(0, allCategoryFilter);
            categoriesSpinnerAdapter = new CategoriesSpinnerAdapter(categories);
            categoriesSpinner.setAdapter(categoriesSpinnerAdapter);
            categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Selections are ignored until the list adapter exists, because filterEvents
                    // needs it.
                    if (mAdapter != null) {
                        if (pos == 0) {
                            categorySelected = null;
                        } else {
                            categorySelected = (Category) categoriesSpinnerAdapter.getItem(pos);
                        }
                        filterEvents();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        if (naturesSpinner != null) {
            naturesTypes.add(0, "Event");
            naturesSpinnerAdapter = new NaturesSpinnerAdapter(getActivity(), naturesTypes);
            naturesSpinner.setAdapter(naturesSpinnerAdapter);
            naturesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (mAdapter != null) {
                        // Position 0 is the "Event" entry inserted above, meaning all natures.
                        if (pos == 0) {
                            natureSelected = null;
                        } else {
                            if (naturesSpinnerAdapter != null) {
                                natureSelected = (String) naturesSpinnerAdapter.getItem(pos);
                            }
                        }
                        filterEvents();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void makeRequest() {
        Bundle b = new Bundle();
        // Sends -1 when no episode id was supplied.
        b.putLong("Episode", episodeId);
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, b);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_HIGHLIGHTS:
                // The episode from the first response is kept; later responses don't replace it.
                if (mEpisode == null) {
                    mEpisode = data.getParcelable("Episode");
                }
                mEvents = data.getParcelableArrayList("Events");
                mEventsFiltered = mEvents;
                // Collects distinct non-empty natures in first-seen order. For example, "Pit", "",
                // "Pit", "Crash" gives ["Pit", "Crash"], and setFilters then puts "Event" in
                // front.
                final ArrayList<String> typeNatures = new ArrayList<>();
                if (mEvents != null && mEvents.size() > 0) {
                    for (TimelineEvent e : mEvents) {
                        final String type = e.getNature();
                        if (!typeNatures.contains(type) && !TextUtils.isEmpty(type)) {
                            typeNatures.add(e.getNature());
                        }
                    }
                }
                setFilters(typeNatures);
                // The adapter is created once; later refreshes reach it through filterEvents,
                // which pushes the filtered list. After an error detached it, it is set again.
                if (mAdapter == null || mListView.getAdapter() == null) {
                    setAdapter(mEvents);
                }
                // Applies the current spinner choices to the fresh events and pushes the result to
                // the adapter.
                filterEvents();
                if (mAdapter != null) {
                    ((LiveCamsAdapter) mAdapter).setEpisode(mEpisode);
                }
                // Only the first non-empty response starts playback, so later refreshes don't
                // restart the player. selectFirstItem decides whether row 0 is also marked
                // selected.
                if (mEvents != null && mEvents.size() != 0 && mFirstLaunch) {
                    if (selectFirstItem()) {
                        ((LiveCamsAdapter) mAdapter).setSelectedItem(0);
                    }
                    setVideo(0);
                    mFirstLaunch = false;
                }
                break;
        }
    }

    /**
     * position is a row in the filtered list. The video URL and the photo URL with index 0 are
     * built from that event and the stored episode.
     */
    private void setVideo(final int position) {
        if (playerListener != null && mEvents != null && position < mEvents.size()) {
            TimelineEvent event = mEventsFiltered.get(position);
            String videoUrl = event.getVideoUrl(getActivity(), mEpisode);
            String imageUrl = event.getPhotoUrl(getActivity(), mEpisode, 0);
            playerListener.setVideoAndImageUrl(event, videoUrl, imageUrl, false);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_HIGHLIGHTS:
                // The adapter is detached here; the next success sets it again through the check
                // above setAdapter.
                setAdapter(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes mEventsFiltered, the same list the adapter displays.
        setVideo(position);
        ((LiveCamsAdapter) mAdapter).setSelectedItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.highlightsButton:
                ((LiveCamsInterface) getActivity()).flipFragment(false);
                break;
        }
    }

    /**
     * Filters in two stages: category first, then nature within that result, matching
     * case-insensitively.
     */
    private void filterEvents() {
        ArrayList<TimelineEvent> filteredEventsByCategory = new ArrayList<>();
        mEventsFiltered = new ArrayList<>();
        if (mEvents != null) {
            if (categorySelected != null) {
                String categorySelectedName = categorySelected.name;
                if (!TextUtils.isEmpty(categorySelectedName)) {
                    // Spaces become hyphens before comparing. For example, a category named "Class
                    // A" matches events whose category is "class-a".
                    categorySelectedName = categorySelectedName.replace(" ", "-");
                }
                for (TimelineEvent event : mEvents) {
                    final String category = event.getCategory();
                    if (category != null && category.equalsIgnoreCase(categorySelectedName)) {
                        filteredEventsByCategory.add(event);
                    }
                }
                hasSelectedFilters = true;
            } else {
                // With no category chosen, this list is mEvents itself, not a copy.
                filteredEventsByCategory = mEvents;
            }

            if (natureSelected != null) {
                for (TimelineEvent event : filteredEventsByCategory) {
                    final String nature = event.getNature();
                    if (nature != null && nature.equalsIgnoreCase(natureSelected)) {
                        mEventsFiltered.add(event);
                    }
                }
                hasSelectedFilters = true;
            } else {
                // With no nature chosen, the adapter receives the category stage's list as it is.
                mEventsFiltered = filteredEventsByCategory;
            }

            if (mAdapter != null) {
                if (hasSelectedFilters) {
                    ((LiveCamsAdapter) mAdapter).setSelectedItem(-1);
                }
                ((LiveCamsAdapter) mAdapter).setData(mEventsFiltered);
            }
        }
    }

    /**
     * Hook for subclasses: returning false keeps row 0 unmarked while the first event is still
     * sent to the player.
     */
    protected boolean selectFirstItem() {
        return true;
    }
}
