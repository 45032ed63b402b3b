/*
 * Shows one race on the home screen alongside up to three neighbouring races. The races arrive as
 * parcelables in the arguments, and a null next race marks the season's last race, which chooses
 * the layout. onViewCreated decides which neighbours are visible from the Init phase and the
 * device type, then fills the headers. It then either requests the race's sessions or shows the
 * finished-race panel. Sessions come back through onRequestFinishedSuccess and become three-string
 * rows in a RecyclerView. A toggle switches dates and session times between device-local time and
 * the race's timezone, and setViewsDependingOnTimezone redraws them.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.CountdownFragment;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.TimeZone;

public class HomeSessionsFragment extends MelsazaDataFragment {

  /**
   * Argument keys written by newInstance and read back in onCreate.
   */
  private static final String RACE_KEY = "race_key";
  private static final String PREV_RACE_KEY = "prev_race_key";
  private static final String NEXT_RACE_KEY = "next_race_key";
  private static final String SECOND_NEXT_RACE_KEY = "second_next_race_key";

  /**
   * Values for currentSessionMode; the click listener in onViewCreated flips between them.
   */
  private static final int MODE_SESSION_LOCAL_TIME = 0;
  private static final int MODE_SESSION_RACE_TIME = 1;

  /**
   * Filled by findViews; any of these may be null when the inflated layout lacks the id, so most
   * uses go through null checks or setVisibility.
   */
  private RecyclerView mOverview;
  private ViewSwitcher overviewSwitcher;
  private TextView mConvertSessionsTime;

  private ViewGroup prevRaceContainer;
  private ViewGroup nextRaceContainer;
  private ViewGroup secondNextRaceContainer;
  private ViewGroup currentRaceContainer;
  private ViewGroup postponedContainer;

  private TextView countryName;
  private TextView raceStartDate;
  private TextView raceTitle;
  private ViewGroup raceFinishedContainer;

  private TextView standings;
  private TextView raceResults;

  private ImageView countryFlag;
  private View nextSeasonView;

  /**
   * Race data from the arguments; sessions keeps the last successful session request so a mode
   * change can rebuild the list without a new request.
   */
  private RaceInfo raceInfo;
  private RaceInfo prevRace;
  private RaceInfo nextRace;
  private RaceInfo secondNextRace;
  private ArrayList<Session> sessions;

  // Session mode : (0 = local time / 1 = race time)
  private int currentSessionMode = MODE_SESSION_LOCAL_TIME;

  /**
   * The show flags are set only in setShownRaces and are read later by setUi and
   * setViewsDependingOnTimezone. lastRace and lastRaceAndPostSeason are set in onCreate, before
   * onCreateView needs them.
   */
  private boolean showPrevRace = false;
  private boolean showNextRace = false;
  private boolean showSecondNextRace = false;
  private boolean lastRaceAndPostSeason = false;
  private boolean lastRace = false;

  /**
   * Any argument may be null; a null nextRaceInfo makes the fragment treat raceInfo as the
   * season's last race.
   */
  public static HomeSessionsFragment newInstance(final RaceInfo prevRaceInfo, final RaceInfo raceInfo, final RaceInfo nextRaceInfo, final RaceInfo secondNextRaceInfo) {
    final HomeSessionsFragment fragment = new HomeSessionsFragment();
    final Bundle args = new Bundle();
    args.putParcelable(PREV_RACE_KEY, prevRaceInfo);
    args.putParcelable(RACE_KEY, raceInfo);
    args.putParcelable(NEXT_RACE_KEY, nextRaceInfo);
    args.putParcelable(SECOND_NEXT_RACE_KEY, secondNextRaceInfo);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // These must be read here rather than in onViewCreated, because onCreateView already uses
    // lastRace and lastRaceAndPostSeason to pick the layout.
    prevRace = (RaceInfo) getArguments().get(PREV_RACE_KEY);
    raceInfo = (RaceInfo) getArguments().get(RACE_KEY);
    nextRace = (RaceInfo) getArguments().get(NEXT_RACE_KEY);
    secondNextRace = (RaceInfo) getArguments().get(SECOND_NEXT_RACE_KEY);
    lastRace = nextRace == null;
    lastRaceAndPostSeason = MelsazaApplication.getInit(getContext()).isPostSeason() && lastRace;
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootLast = null;
    ViewGroup inflateIn = container;
    // For the last race, the outer layout is inflated unattached and the inner (normal or
    // post-season) layout is attached into its R.id.container, so the outer view is returned.
    // Otherwise the inner layout is inflated unattached and returned itself.
    if (lastRace) {
      rootLast = inflater.inflate(R.layout.fgt_home_sessions_last, container, false);
      inflateIn = (ViewGroup) rootLast.findViewById(R.id.container);
    }
    final View rootDefault = lastRaceAndPostSeason ?
        inflater.inflate(R.layout.fgt_home_sessions_last_post_season, inflateIn, lastRace) :
        inflater.inflate(R.layout.fgt_home_sessions, inflateIn, lastRace);
    return rootLast == null ? rootDefault : rootLast;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    findViews();
    // The label names the mode a tap would switch to: after switching to race time it offers local
    // time, and the reverse. Every time-dependent view is then redrawn.
    if (mConvertSessionsTime != null) {
      mConvertSessionsTime.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          if (currentSessionMode == MODE_SESSION_LOCAL_TIME) {
            currentSessionMode = MODE_SESSION_RACE_TIME;
            mConvertSessionsTime.setText(getResources().getString(R.string.__convert_local_time));
          } else {
            currentSessionMode = MODE_SESSION_LOCAL_TIME;
            mConvertSessionsTime.setText(getResources().getString(R.string.__convert_race_time));
          }
          setViewsDependingOnTimezone();
        }
      });
    }
    // Must run before setUi, because setUi and setViewsDependingOnTimezone rely on the show flags
    // it sets.
    setShownRaces(MelsazaApplication.getInit(getContext()));
    if (raceInfo != null) {
      // The toggle is useless when the race has no timezone or its current UTC offset equals the
      // device's. For example, a race zone and a device both at +2h now hide it. Offsets are
      // compared at this instant, so daylight-saving changes can alter the outcome.
      if (TextUtils.isEmpty(raceInfo.timezone) ||
          TimeZone.getTimeZone(raceInfo.timezone).getOffset(System.currentTimeMillis()) == TimeZone.getDefault().getOffset(System.currentTimeMillis())) {
        setVisibility(mConvertSessionsTime, View.GONE);
      }
      setUi();
      // An unfinished race fetches its sessions asynchronously; an ended one shows results and
      // standings links instead.
      if (!raceInfo.isEnded()) {
        loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper.getSessionsForRaceId(raceInfo.id));
      } else {
        setFinishedRaceUi();
      }
      // Statuses are matched as exact strings. "Cancelled" overwrites the reason text, while
      // "Postponed" keeps whatever text the layout already has.
      String status = raceInfo.getStatus();
      if (status.equals("Cancelled")) {
        setPostponedUi(true);
      } else if (status.equals("Postponed")) {
        setPostponedUi(false);
      }
    }
    if (nextSeasonView != null) {
      nextSeasonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          AppHelper.openSeasonEndLink(getContext());
        }
      });
    }
  }

  /**
   * Replaces the session overview, start date and time toggle with the postponed container.
   * raceStartDate is made INVISIBLE and then GONE, so it ends GONE. On tablets the countdown is
   * hidden too.
   */
  private void setPostponedUi(final Boolean isCanceled) {
    final TextView reason = (TextView) findViewById(R.id.reason_postponed_cancelled_text);
    setVisibility(overviewSwitcher, View.GONE);
    setVisibility(raceStartDate, View.INVISIBLE);
    setVisibility(postponedContainer, View.VISIBLE);
    setVisibility(mConvertSessionsTime, View.INVISIBLE);
    setVisibility(findViewById(R.id.race_finished_container), View.GONE);
    setVisibility(raceStartDate, View.GONE);
    if (isCanceled && reason != null) {
      reason.setText(R.string._canceled);
    }
    if (!isPhone() && findViewById(R.id.container_countdown) != null) {
      findViewById(R.id.container_countdown).setVisibility(View.GONE);
    }
  }

  /**
   * The flag and country name are searched only inside currentRaceContainer, so they refer to the
   * current race and not to neighbour containers that reuse the same ids.
   */
  private void findViews() {
    prevRaceContainer = (ViewGroup) findViewById(R.id.prev_race);
    currentRaceContainer = (ViewGroup) findViewById(R.id.current_race);
    nextRaceContainer = (ViewGroup) findViewById(R.id.next_race);
    secondNextRaceContainer = (ViewGroup) findViewById(R.id.second_next_race);
    postponedContainer = (ViewGroup) findViewById(R.id.container_postponed);

    mOverview = (RecyclerView) findViewById(R.id.overview);
    overviewSwitcher = (ViewSwitcher) findViewById(R.id.overview_switcher);
    mConvertSessionsTime = (TextView) findViewById(R.id.overviewChangeTimezone);

    countryFlag = (ImageView) currentRaceContainer.findViewById(R.id.country_flag);
    countryName = (TextView) currentRaceContainer.findViewById(R.id.country_name);
    raceTitle = (TextView) findViewById(R.id.race_title);
    raceStartDate = (TextView) findViewById(R.id.race_start_date);
    raceFinishedContainer = (ViewGroup) findViewById(R.id.race_finished_container);
    standings = (TextView) findViewById(R.id.view_standings);
    raceResults = (TextView) findViewById(R.id.view_race_results);
    nextSeasonView = findViewById(R.id.next_season);
  }

  /**
   * Hides the session list and toggle, and wires the results panel to the standings and
   * race-details screens. On tablets it also drops the countdown and enlarges texts and paddings.
   */
  private void setFinishedRaceUi() {
    setVisibility(overviewSwitcher, View.GONE);
    setVisibility(mConvertSessionsTime, View.GONE);
    setVisibility(findViewById(R.id.race_finished_container), View.VISIBLE);
    findViewById(R.id.view_standings).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        startActivity(IntentActionHelper.getStandingsIntent(getContext()));
      }
    });

    findViewById(R.id.view_race_results).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        startActivity(IntentActionHelper.getRaceDetailsIntent(getContext(), raceInfo));
      }
    });

    // larger texts and paddings on tablets
    if (!isPhone()) {
      if (findViewById(R.id.container_countdown) != null) {
        findViewById(R.id.container_countdown).setVisibility(View.GONE);
      }
      increaseTexts(1.3f, countryName, raceTitle, raceStartDate, standings, raceResults);
      // 8dp converted to pixels: at density 2.0 this gives 16px, and countryName then gets 8px on
      // top.
      final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
      setPaddings(padding);
    }
  }

  private void setPaddings(final int padding) {
    if (raceFinishedContainer != null) {
      raceFinishedContainer.setPadding(0, padding, 0, padding);
    }
    if (countryName != null) {
      countryName.setPadding(0, padding / 2, 0, padding);
    }

    if (raceTitle != null) {
      raceTitle.setPadding(0, padding, 0, padding);
    }
  }

  /**
   * getTextSize returns pixels, so re-setting in COMPLEX_UNIT_PX scales exactly, for example 20px
   * * 1.3 = 26px. Calling this again compounds the scale.
   */
  private void increaseTexts(final float scale, final TextView... textViews) {
    for (final TextView textView : textViews) {
      if (textView != null) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
      }
    }
  }

  /**
   * The previous race shows on tablets or in post-event/post-season phases, and the next race on
   * tablets or pre-event. The second-next race shows only on tablets. Each also needs its RaceInfo
   * to be non-null, and the flags are only ever set to true.
   */
  private void setShownRaces(final Init init) {
    if ((init.isPostEvent() || init.isPostSeason() || !isPhone()) && prevRace != null) {
      showPrevRace = true;
    }
    if ((init.isPreEvent() || !isPhone()) && nextRace != null) {
      showNextRace = true;
    }
    if (!isPhone() && secondNextRace != null) {
      showSecondNextRace = true;
    }

    // These locals shadow the fields: they are the outer *_container wrappers, while the fields
    // hold the inner race views.
    final View prevRaceContainer = findViewById(R.id.prev_race_container);
    setVisibility(prevRaceContainer, showPrevRace ? View.VISIBLE : View.GONE);
    final View nextRaceContainer = findViewById(R.id.next_race_container);
    setVisibility(nextRaceContainer, showNextRace ? View.VISIBLE : View.GONE);
    final View secondNextRaceContainer = findViewById(R.id.second_next_race_container);
    setVisibility(secondNextRaceContainer, showSecondNextRace ? View.VISIBLE : View.GONE);
  }

  /**
   * Only GET_SESSIONS_RACE is handled; the list comes under the key "result" and the switcher then
   * shows its second child.
   */
  @Override
  public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type,
                                       final Bundle resultData) {
    switch (type) {
      case GET_SESSIONS_RACE:
        sessions = resultData.getParcelableArrayList("result");
        setRaceSessions();
        if (overviewSwitcher != null) {
          overviewSwitcher.setDisplayedChild(1);
        }
        break;
    }
  }

  /**
   * On error the switcher shows the same second child as on success, with no adapter set.
   */
  @Override
  public void onRequestFinishedError(final DataService.WORKER_TYPE type,
                                     final Bundle resultData) {
    switch (type) {
      case GET_SESSIONS_RACE:
        if (overviewSwitcher != null) {
          overviewSwitcher.setDisplayedChild(1);
        }
        break;
    }
  }

  /**
   * Each session becomes {name, time interval, day of week}, computed in local time or in
   * raceInfo.timezone depending on the mode. A null or empty list leaves the current adapter in
   * place. A new adapter is built on every call, so a mode toggle replaces the whole list.
   */
  private void setRaceSessions() {
    if (sessions == null || sessions.size() <= 0) {
      return;
    }

    final ArrayList<String[]> sessionsInfo = new ArrayList<>();
    for (Session session : sessions) {
      final String[] sessionInfo = new String[3];
      sessionInfo[0] = session.getName(getContext());
      if (currentSessionMode == MODE_SESSION_LOCAL_TIME) {
        sessionInfo[1] = session.getTimeIntervalInHours(getContext(), false, null);
        sessionInfo[2] = session.getDayOfWeek(false, null);
      } else {
        sessionInfo[1] = session.getTimeIntervalInHours(getContext(), true, raceInfo.timezone);
        sessionInfo[2] = session.getDayOfWeek(true, raceInfo.timezone);
      }
      sessionsInfo.add(sessionInfo);
    }
    if (mOverview != null) {
      if (ActivityHelper.isTablet(requireContext())) {
        int span = 1;
        // Span is the number of rows in a horizontal grid: half the sessions rounded up, for
        // example 5 sessions give span 3, that is 3 rows by 2 columns. The check keeps it at least
        // 1.
        if (((sessionsInfo.size() + 1) / 2) >= 1) {
          span = ((sessionsInfo.size() + 1) / 2);
        }
        mOverview.setLayoutManager(new GridLayoutManager(requireContext(), span, GridLayoutManager.HORIZONTAL, false));
      } else {
        mOverview.setLayoutManager(new LinearLayoutManager(requireContext()));
      }
      mOverview.setAdapter(new RaceInfoAdapter(sessionsInfo));
    }
  }

  /**
   * Redraws the day and month of each shown neighbour, and of the current race only in the
   * last-race post-season layout. It also redraws the header date, without the hour on phones and
   * with it on tablets, and the sessions of an unfinished race.
   */
  private void setViewsDependingOnTimezone() {
    if (raceInfo == null) {
      return;
    }
    final boolean isTimeRace = currentSessionMode == MODE_SESSION_RACE_TIME;
    // Setting days
    setRaceDay(showPrevRace, prevRace, prevRaceContainer, isTimeRace);
    setRaceDay(showNextRace, nextRace, nextRaceContainer, isTimeRace);
    setRaceDay(showSecondNextRace, secondNextRace, secondNextRaceContainer, isTimeRace);
    if (lastRaceAndPostSeason) {
      setRaceDay(lastRaceAndPostSeason, raceInfo, currentRaceContainer, isTimeRace);
    }
    // Setting header
    if (raceStartDate != null) {
      if (isPhone()) {
        raceStartDate.setText(raceInfo.getStartDateWithoutHour(isTimeRace));
      } else {
        raceStartDate.setText(raceInfo.getStartDateWithHour(isTimeRace));
      }
    }
    if (!raceInfo.isEnded()) {
      setRaceSessions();
    }
  }

  /**
   * The raceInfo parameter shadows the field. The month is made visible first so a container drawn
   * earlier in cancelled form recovers. When isCancelledStatus is true, an exact "Cancelled" shows
   * the canceled label and any other status the postponed label, at 14sp.
   */
  private void setRaceDay(final boolean isShown, final RaceInfo raceInfo, final ViewGroup container, final boolean isTimeRace) {
    if (isShown && container != null) {
      final TextView month = (TextView) container.findViewById(R.id.race_month);
      final TextView day = (TextView) container.findViewById(R.id.race_day_of_month);
      month.setVisibility(View.VISIBLE);
      month.setText(raceInfo.getStartMonth(isTimeRace));
      day.setText(raceInfo.getStartDayOfMonth(isTimeRace));
      if (raceInfo.isCancelledStatus()) {
        month.setVisibility(View.GONE);
        if (raceInfo.getStatus().equals("Cancelled")) {
          day.setText(getString(R.string._canceled));
        } else {
          day.setText(getString(R.string._postponed));
        }
        day.setTextSize(14);
        day.setTypeface(MelsazaApplication.getRegular(getContext()));
      }
    }
  }

  /**
   * Tablets outside post-season get a child CountdownFragment built from start_date; replace keeps
   * repeated calls from stacking fragments. Details buttons are wired for the shown neighbours,
   * and for the current race only in the last-race post-season layout. The title uses the French
   * name when the device language is French.
   */
  private void setUi() {
    final boolean showCountDown = !isPhone() && !MelsazaApplication.getInit(getContext()).isPostSeason();
    if (showCountDown && findViewById(R.id.container_countdown)!=null) {
      final FragmentManager fragmentManager = getChildFragmentManager();
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.container_countdown, CountdownFragment.newInstance(raceInfo.start_date));
      transaction.commit();
    }

    if (showPrevRace) {
      setCountry(prevRace, prevRaceContainer);
      setDetailsButton(prevRace, prevRaceContainer);
    }
    if (showSecondNextRace) {
      setCountry(secondNextRace, secondNextRaceContainer);
      setDetailsButton(secondNextRace, secondNextRaceContainer);
    }
    if (showNextRace) {
      setCountry(nextRace, nextRaceContainer);
      setDetailsButton(nextRace, nextRaceContainer);
    }
    setCountry(raceInfo, currentRaceContainer);

    if (lastRaceAndPostSeason) {
      setDetailsButton(raceInfo, currentRaceContainer);
    }

    final boolean isFrench = LocaleHelper.isFrenchDefaultLanguage(getContext());
    final TextView raceNameTv = (TextView) findViewById(R.id.race_title);
    if (raceNameTv != null) {
      raceNameTv.setText(raceInfo.getName(isFrench));
      raceNameTv.setSelected(true);
    }

    setViewsDependingOnTimezone();
  }

  /**
   * The button is VISIBLE only for ended races; otherwise it is INVISIBLE, so it keeps its space
   * in the row.
   */
  private void setDetailsButton(final RaceInfo raceInfo, final ViewGroup container) {
    if (container != null) {
      final ImageView detailsButton = (ImageView) container.findViewById(R.id.details_button);
      if (raceInfo != null && detailsButton != null) {
        detailsButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            startActivity(IntentActionHelper.getRaceDetailsIntent(getContext(), raceInfo));
          }
        });
        setVisibility(detailsButton, raceInfo.isEnded() ? View.VISIBLE : View.INVISIBLE);
      }
    }
  }

  /**
   * Fills the flag and country name inside the given container; a null container is skipped.
   */
  private void setCountry(final RaceInfo raceInfo, final ViewGroup container) {
    if (container != null) {
      CountryHelper.setCountry(getContext(), raceInfo,
          (ImageView) container.findViewById(R.id.country_flag),
          (TextView) container.findViewById(R.id.country_name));
    }
  }

  /**
   * Null-safe, because several views exist only in some of the three layouts.
   */
  private void setVisibility(final View view, final int visibility) {
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  /**
   * Binds each row array by index: 0 is the title, 1 is the time and 2 is the weekday.
   */
  private static class RaceInfoAdapter extends RecyclerView.Adapter<RaceInfoViewHolder> {

    private final ArrayList<String[]> items;

    public RaceInfoAdapter(final ArrayList<String[]> items) {
      this.items = items;
    }

    @Override
    public RaceInfoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      final View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_session_info, parent, false);
      return new RaceInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RaceInfoViewHolder holder, final int position) {
      final String[] item = items.get(position);
      holder.sessionTitle.setText(item[0]);
      holder.sessionTime.setText(item[1]);
      holder.sessionDayOfWeek.setText(item[2]);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  /**
   * Caches the three text views of one session row so binding skips lookups.
   */
  private static class RaceInfoViewHolder extends RecyclerView.ViewHolder {

    public final TextView sessionTitle;
    public final TextView sessionTime;
    public final TextView sessionDayOfWeek;

    public RaceInfoViewHolder(final View root) {
      super(root);
      sessionTitle = (TextView) root.findViewById(R.id.session_title);
      sessionTime = (TextView) root.findViewById(R.id.session_time);
      sessionDayOfWeek = (TextView) root.findViewById(R.id.session_day_of_week);
    }
  }
}
