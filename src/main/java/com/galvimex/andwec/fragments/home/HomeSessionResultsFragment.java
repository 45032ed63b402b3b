/*
 * Shows, for each of four categories, the leading car of a session as a card with car, team, lap
 * times, speeds, laps, tyres and driver details. onViewCreated requests live timing for Init's
 * session or, in qualifying mode, first the race's sessions and then live timing for each
 * qualifying one. The first live timing result inflates the mode's inner layout through setupView.
 * Each result then stores every category's first ranked entry in leaders and sessionIds and
 * renders it with fillContainer. In free practice and race modes fillContainer also loads the
 * car's pilots, and setPilotsUi shows them once they are matched back to a category.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithMessagesHelper;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.Pilot;
import com.galvimex.andwec.bo.PilotsResult;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HomeSessionResultsFragment extends MelsazaDataFragment {
    protected static final String ONBOARD_PILOT_FORMAT = "%s: %s (%s)";
    protected static final String CAR_WITH_MODEL_FORMAT = "#%d %s %s";
    protected static final String FORMAT_WITH_COLON = "%s: %s";

    public static final String DASH = "-";

    /**
     * Four categories; the index constants, containers, leaders, sessionIds and NAME_IDS all share
     * this order.
     */
    public static final int NUMBER_OF_CATEGORIES = 4;

    public static final int LM_P1_INDEX = 0;
    public static final int LM_P2_INDEX = 1;
    public static final int GTE_PRO_INDEX = 2;
    public static final int GTE_AM_INDEX = 3;

    public static final int MODE_QUALIF_GTE = 1000;

    /**
     * Mode values reuse the ordinals of Init.APPMODE, so those ordinals can be passed straight to
     * newInstance.
     */
    public static final int MODE_FREE_PRACTICE = Init.APPMODE.FREE_PRACTICE.ordinal();
    public static final int MODE_QUALIF = Init.APPMODE.QUALIFICATION.ordinal();
    public static final int MODE_RACE = Init.APPMODE.RACE.ordinal();

    public static final String EXTRA_MODE = "mode";

    /**
     * Current layout mode; a qualifying mode is switched to free practice when the session uses
     * the new qualification format.
     */
    int mode;
    /**
     * Mode as passed in, kept so the header still reads qualification after mode has been
     * switched.
     */
    int originalMode;
    View[] containers = new View[NUMBER_OF_CATEGORIES];
    /**
     * Leaders from live timing results, per category; null until an entry for that category
     * arrives.
     */
    LiveTiming[] leaders = new LiveTiming[NUMBER_OF_CATEGORIES];
    String[] sessionIds = new String[NUMBER_OF_CATEGORIES];
    /**
     * Category names matched against live timing category names and looked up in Init for the
     * click target.
     */
    String[] NAME_IDS = new String[]{"Hypercar", "LM P2", "LM GTE Pro", "LM GTE Am"};
    int[] namesIds = new int[]{
            R.string.__inside_categories_lmp1,
            R.string.__inside_categories_lmp2,
            R.string.__inside_categories_gtpro,
            R.string.__inside_categories_gtam
    };
    /**
     * At most one running pilot request per car number; a new request for the same car disposes
     * the previous one.
     */
    private final HashMap<Integer, Disposable> pilotDisposable = new HashMap<>();

    /**
     * False until the inner layout is inflated, so it is added once per view; reset in
     * onDestroyView.
     */
    private boolean isViewSetup = false;

    public static HomeSessionResultsFragment newInstance(final int mode) {
        final Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, mode);

        final HomeSessionResultsFragment fgt = new HomeSessionResultsFragment();
        fgt.setArguments(args);

        return fgt;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // requireArguments throws when the fragment has no arguments, so the fragment is built
        // through newInstance.
        mode = requireArguments().getInt(EXTRA_MODE);
        originalMode = mode;
        return inflater.inflate(R.layout.fragment_home_session_container, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Init init = MelsazaApplication.getInit(getContext());

        Session session = init.session;
        // Without a current session nothing is requested and the inner layout is never inflated.
        if (session != null && session.id != null) {

            if (mode == MODE_QUALIF) {
                // Qualifying results come from every qualifying session of the current race, found
                // through GET_SESSIONS_RACE.
                loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE,
                        RequestManagerHelper.getSessionsForRaceId(init.race.id));
            } else {
                makeLivetimingRequest(session.id);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops pilot callbacks from reaching views that are about to be destroyed.
        for (Integer key : pilotDisposable.keySet()) {
            Disposable disposable = pilotDisposable.get(key);
            if (disposable != null) {
                disposable.dispose();
            }
        }
        isViewSetup = false;
        super.onDestroyView();
    }

    protected void makeLivetimingRequest(final String sessionId) {
        loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING, RequestManagerHelper.getLiveTimingBySessionId(sessionId));
    }

    /**
     * Renders the stored leader into its category card. Returns early when either is missing,
     * which happens before setupView or when the category had no leader. Empty values show a dash
     * through setText.
     */
    protected void fillContainer(final int category) {
        final LiveTiming liveTiming = leaders[category];
        final View container = containers[category];
        if (liveTiming == null || container == null) {
            return;
        }
        final ImageView carImage = container.findViewById(R.id.car_image);
        String categoryName = liveTiming.getCategoryName();
        final TextView categoryView = container.findViewById(R.id.category);
        // On tablets the category label is narrowed to 48 dp, converted to pixels with the screen
        // density. A name containing Hypercar is broken after Hyper so it fits.
        if (ActivityHelper.isTablet(requireContext())) {
            final ViewGroup.LayoutParams layoutParams = categoryView.getLayoutParams();
            layoutParams.width = Math.round(48 * getResources().getDisplayMetrics().density);
            categoryView.setLayoutParams(layoutParams);

            if (categoryName != null && categoryName.contains("Hypercar")) {
                categoryName = categoryName.replace("Hyper", "Hyper\n");
            }
        }

        setText(categoryView, categoryName);

        container.findViewById(R.id.category).setBackgroundColor(liveTiming.getCategoryColor());
        if (liveTiming.participation != null) {
            if (!TextUtils.isEmpty(liveTiming.participation.picture_url)) {
                Glide.with(carImage.getContext())
                        .load(liveTiming.participation.picture_url)
                        .centerInside()
                        .into(carImage);
            }

            if (liveTiming.participation.team != null) {
                final TextView teamName = container.findViewById(R.id.team_name);
                setText(teamName, liveTiming.participation.team.name_id);
            }
            if (liveTiming.participation.car != null && liveTiming.participation.car.brand != null) {
                final TextView carNumber = container.findViewById(R.id.number_with_name);
                // A car_number of -1 shows a dash; otherwise, for example, 7 gives "#7 <brand>
                // <model>".
                final String numberWithName = liveTiming.car_number != -1
                        ? String.format(Locale.ENGLISH, CAR_WITH_MODEL_FORMAT, liveTiming.car_number,
                        liveTiming.participation.car.brand.name_id,
                        liveTiming.participation.car.model)
                        : DASH;
                setText(carNumber, numberWithName);
            }

        }

        final TextView bestLapTextView = container.findViewById(R.id.best_lap);
        // best_lap is inserted as given, and this string is formatted without an explicit locale,
        // unlike the car and speed strings.
        String bestLap = String.format(FORMAT_WITH_COLON, getString(R.string.__best_lap), liveTiming.best_lap);
        setText(bestLapTextView, bestLap);

        // Only the free practice and race layouts show driver details, so only they load pilots.
        if (mode == MODE_FREE_PRACTICE || mode == MODE_RACE) {
            getPilot(liveTiming.car_number);
        }

        final TextView driver1PlusLap = container.findViewById(R.id.driver1_with_lap);
        String driver1 = getString(R.string.driver1);
        String driver1WithLap = String.format(FORMAT_WITH_COLON, driver1, liveTiming.average_d1_l1);
        setText(driver1PlusLap, driver1WithLap);

        final TextView driver2PlusLap = container.findViewById(R.id.driver2_with_lap);
        String driver2 = getString(R.string.driver2);
        String driver2WithLap = String.format(FORMAT_WITH_COLON, driver2, liveTiming.average_d2_l1);
        setText(driver2PlusLap, driver2WithLap);

        final TextView speed = container.findViewById(R.id.speed);
        final String speedString = getString(R.string.km_in_h);
        final String speedLabel = getString(R.string.__speed);
        final String speedFormat = "%s: %s %s";
        String speedWithTime = String.format(Locale.ENGLISH, speedFormat, speedLabel, liveTiming.speed, speedString);
        setText(speed, speedWithTime);

        final TextView avgSpeed = container.findViewById(R.id.avg_speed);
        String avgSpeedString = getString(R.string.average_short);
        String afterSpeedFormat = String.format(FORMAT_WITH_COLON, avgSpeedString, liveTiming.average_time);
        setText(avgSpeed, afterSpeedFormat);

        final TextView laps = container.findViewById(R.id.laps);
        String lapsLabel = getString(R.string.__laps);
        String lapsFormat = String.format(FORMAT_WITH_COLON, lapsLabel, Utils.toString(liveTiming.current_lap));
        setText(laps, lapsFormat);

        // Status text and icon are set only when Init reports a live home page.
        if (MelsazaApplication.getInit(getContext()).isLiveHomePage()) {
            setText(container.findViewById(R.id.status), liveTiming.getStateString(getContext()));
            if (container.findViewById(R.id.status) != null) {
                ((TextView) container.findViewById(R.id.status))
                        .setCompoundDrawablesWithIntrinsicBounds(liveTiming.getStateDrawable(), 0, 0, 0);
            }
        }

        final ImageView tyres = container.findViewById(R.id.tyres);
        if (tyres != null) {
            // Tyre images are looked up by tyre symbol; an unknown symbol clears any earlier image
            // instead of leaving it in place.
            String tyresUrl = MelsazaApplication.getInit(getContext()).mapImageUrlPerSymbol.get(liveTiming.current_tyres);
            if (tyresUrl != null) {
                Glide.with(getContext())
                        .load(tyresUrl)
                        .centerInside()
                        .into(tyres);
            } else {
                Glide.with(getContext()).clear(tyres);
            }
        }
        // Set on every fill, so the card opens the session id stored for this category.
        setContainerOnClickListener(category);

    }

    /**
     * Loads the pilots of one car and handles them on the main thread. The result is matched to a
     * category by pilot name, not by car number, so it lands on whichever card's current pilot
     * contains one of the last names.
     */
    protected void getPilot(int carNumber) {
        Disposable disposable = pilotDisposable.get(carNumber);
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = ProjectApi.getDataApiManager()
                .loadData(DataService.WORKER_TYPE.GET_PILOTS, RequestManagerHelper.getPilotByCar(carNumber))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DataResult>() {
                    @Override
                    public void onSuccess(DataResult dataResult) {
                        final Bundle bundle = dataResult.getResult();
                        // A missing bundle or result ends quietly, like an error.
                        if (bundle == null) {
                            return;
                        }
                        PilotsResult pilotsResult = bundle.getParcelable("result");
                        if (pilotsResult == null) {
                            return;
                        }
                        int index = getPilotsCategoryIndex(pilotsResult.pilots);
                        if (index == -1) {
                            return;
                        }
                        setPilotsUi(index, pilotsResult.pilots);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errors are ignored
                    }
                });
        pilotDisposable.put(carNumber, disposable);
    }

    /**
     * Opens live timing for the race, this category's session and its category id; a category name
     * unknown to Init gives an empty id. The ids are read when the listener is set, not when the
     * card is clicked.
     */
    private void setContainerOnClickListener(final int index) {
        final View container = containers[index];
        Category category = MelsazaApplication.getInit(getContext()).getCategoryByName(NAME_IDS[index]);
        final String categoryId = category != null ? category.id : "";

        final String sessionId = sessionIds[index];
        final String raceId = MelsazaApplication.getInit(getContext()).race.id;
        if (container == null) {
            return;
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(IntentActionHelper.getLiveTimingIntent(getActivity(),
                        raceId, sessionId, categoryId));
            }
        });
    }

    /**
     * Inflates the mode's inner layout into this fragment's root view, so that root must be a
     * ViewGroup. Cards at indexes 0 and 2 get the even row color, alternating with the others.
     */
    protected void setupView() {
        final View view = requireView();
        final LayoutInflater inflater = LayoutInflater.from(view.getContext());

        inflater.inflate(getInsideLayoutId(), (ViewGroup) view, true);

        containers[LM_P1_INDEX] = findViewById(R.id.lm_p1);
        containers[LM_P2_INDEX] = findViewById(R.id.lm_p2);
        containers[GTE_PRO_INDEX] = findViewById(R.id.gte_pro);
        containers[GTE_AM_INDEX] = findViewById(R.id.gte_am);

        final Init init = MelsazaApplication.getInit(getContext());

        for (int i = 0; i < NUMBER_OF_CATEGORIES; i++) {
            if (i%2 != 0) {
                continue;
            }

            final View container = containers[i];

            if (container != null) {
                final int color = ContextCompat.getColor(view.getContext(),
                        R.color.race_information_item_even);
                container.setBackgroundColor(color);
            }
        }

        String nameForHeader;

        // Uses originalMode rather than mode, so a qualifying session shown in the free practice
        // layout keeps its qualification header.
        if (originalMode == MODE_QUALIF) {
            nameForHeader = getString(R.string.__qualification);
        } else {
            nameForHeader = init.session.getName(getContext());
        }

        ((TextView) view.findViewById(R.id.session_results))
                .setText(nameForHeader + " " + getString(R.string.results_by_category) + ":");

        // The header opens live timing for the whole race rather than one category.
        findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(IntentActionHelper.getLiveTimingIntent(
                        (MelsazaDataActivityWithMessagesHelper) getActivity(), init.race.id, false));
            }
        });

        isViewSetup = true;
    }

    /**
     * Any mode other than free practice or qualifying, MODE_QUALIF_GTE included, gets the race
     * layout.
     */
    protected int getInsideLayoutId() {
        if (mode == MODE_FREE_PRACTICE) {
            return R.layout.layout_sessions_results_fp;
        } else if (mode == MODE_QUALIF) {
            return R.layout.layout_sessions_results_qualif;
        } else {
            return R.layout.layout_sessions_results_race;
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle bundle) {
        // Results that arrive after the view is destroyed are dropped.
        if (getView() == null) {
            return;
        }
        switch (type) {
            case GET_LIVE_TIMING:
                LiveTimingResult data = bundle.getParcelable("result");
                // The layout is chosen on the first result, because the new qualification format
                // is only known from data.session.
                if (!isViewSetup) {
                    // New-style qualifications use the free practice layout
                    if ((mode == MODE_QUALIF || mode == MODE_QUALIF_GTE) &&
                            (data != null && data.session != null) &&
                            data.session.isNewQualification()) {
                        mode = MODE_FREE_PRACTICE;
                    }
                    setupView();
                }
                if (data != null) {
                    // A category with no entry in this result keeps its earlier leader and card.
                    // When several qualifying sessions answer, a later result overwrites the
                    // categories it contains.
                    for (int i = 0; i < NUMBER_OF_CATEGORIES; i++) {
                        final LiveTiming liveTiming = getCategoryLeader(data, NAME_IDS[i]);
                        if (liveTiming != null) {
                            leaders[i] = liveTiming;
                            sessionIds[i] = data.session.id;

                            fillContainer(i);
                        }
                    }
                }
                break;
            case GET_PILOTS:
                // Same handling as the Rx path in getPilot, for pilot results delivered through
                // the shared request callback.
                PilotsResult pilotsResult = bundle.getParcelable("result");
                if (pilotsResult == null) {
                    return;
                }
                int index = getPilotsCategoryIndex(pilotsResult.pilots);
                if (index == -1) {
                    return;
                }
                setPilotsUi(index, pilotsResult.pilots);
                break;
            case GET_SESSIONS_RACE:
                final ArrayList<Session> sessions = bundle.getParcelableArrayList("result");

                // Each qualifying session gets its own live timing request, and their results
                // merge into the cards category by category.
                for (Session session : sessions) {
                    final FullLiveTimingAdapter.MODE mode = FullLiveTimingAdapter.getFullLiveTimingMode(session.type);
                    if (mode == FullLiveTimingAdapter.MODE.QUALIF) {
                        makeLivetimingRequest(session.id);
                    }
                }
                break;
        }
    }

    /**
     * Returns the first category whose leader's current pilot contains any pilot last name,
     * ignoring case, for example "A. BCD" matches "Bcd". Returns -1 when nothing matches.
     */
    private int getPilotsCategoryIndex(List<Pilot> pilotList) {
        for (int categoryIndex = 0; categoryIndex < NUMBER_OF_CATEGORIES; categoryIndex++) {
            LiveTiming liveTiming = leaders[categoryIndex];
            if (liveTiming == null) {
                continue;
            }
            for (Pilot pilot : pilotList) {
                if (liveTiming.current_pilot.toUpperCase()
                        .contains(pilot.last_name_id.toUpperCase())) {
                    return categoryIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Free practice shows one matched driver's photo, and name with country code; race lists every
     * pilot of the car. Other modes show nothing.
     */
    protected void setPilotsUi(int index, List<Pilot> pilotList) {
        if (this.mode == MODE_FREE_PRACTICE) {
            LiveTiming liveTiming = leaders[index];
            Pilot leader = null;
            if (liveTiming != null) {
                // The loop does not break, so the last matching pilot wins.
                for (Pilot pilot : pilotList) {
                    if (liveTiming.current_pilot.toUpperCase()
                            .contains(pilot.last_name_id.toUpperCase())) {
                        leader = pilot;
                    }
                }
            }
            View container = containers[index];
            ImageView driver = container.findViewById(R.id.driver_image);
            // The photo is loaded before the check below, so the name text stays unchanged when no
            // pilot matches.
            if (leader != null && !TextUtils.isEmpty(leader.picture_url)) {
                Glide.with(driver.getContext())
                        .load(leader.picture_url)
                        .centerInside()
                        .into(driver);
            }
            if (liveTiming == null || leader == null) {
                return;
            }
            TextView driverName = container.findViewById(R.id.driver_name);
            String format = "%s (%s)";
            String driver_nationality = String.format(Locale.ENGLISH, format,
                    liveTiming.current_pilot,
                    leader.country.isoCode3);
            setText(driverName, driver_nationality);
        } else if (this.mode == MODE_RACE) {

            View container = containers[index];
            ViewGroup driverContainer = container.findViewById(R.id.drivers_container);
            LayoutInflater inflater = LayoutInflater.from(driverContainer.getContext());

            if (driverContainer == null) {
                return;
            }

            // Cleared first so a repeated pilot result replaces the list instead of adding to it.
            driverContainer.removeAllViews();

            for (Pilot pilot : pilotList) {
                TextView textView = (TextView) inflater.inflate(R.layout.item_text, driverContainer, false);
                textView.setText(getShortDriverName(pilot.last_name_id, pilot.surname_id)
                        + " (" + pilot.country.isoCode3 + ")");
                driverContainer.addView(textView);
            }
        }
    }

    /**
     * Appends the first letter of the second argument and a dot, for example ("Abc", "Def") gives
     * "Abc D."; an empty second argument returns the first unchanged.
     */
    protected String getShortDriverName(String driverFirstName, String driverLastName) {
        String driverName = driverFirstName;
        if (!TextUtils.isEmpty(driverLastName)) {
            driverName = driverName + " " + driverLastName.substring(0, 1) + ".";
        }
        return driverName;
    }

    /**
     * Returns the first entry of data.ranks whose category name equals the given name, so the
     * leader is whoever the feed lists first. Returns null when there are no ranks or no match.
     */
    private LiveTiming getCategoryLeader(final LiveTimingResult data, final String categoryNameId) {
        if (data != null && data.ranks != null) {

            final ArrayList<LiveTiming> timingsForCategory = new ArrayList<>();
            for (final LiveTiming liveTiming : data.ranks) {
                if (liveTiming.category != null && TextUtils.equals(liveTiming.category.name, categoryNameId)) {
                    timingsForCategory.add(liveTiming);
                }
            }

            if (timingsForCategory.size() > 0) {
                return timingsForCategory.get(0);
            }
        }
        return null;
    }


    /**
     * Casts to TextView, so callers pass a TextView or null.
     */
    protected void setText(final View v, final String text) {
        setText((TextView) v, text);
    }

    /**
     * Null or empty text shows a centered dash; a null view is ignored.
     */
    protected void setText(final TextView v, final String text) {
        if (v != null) {
            v.setText(TextUtils.isEmpty(text) ? DASH : text);
            if (TextUtils.isEmpty(text)) {
                v.setGravity(Gravity.CENTER);
            }
        }
    }

    protected void setVisibility(final View v, final int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

}
