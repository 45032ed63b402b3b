/*
 * Chooses and shows the message a user sees when live coverage or live timing is unavailable,
 * based on the event phase in the application's Init. When the choice needs data not yet loaded,
 * the method shows a progress dialog, sets one of two pending flags and starts a request. The
 * success and error callbacks then dismiss the progress dialog, clear the flag and call the same
 * method again, which now finds sessions, nextRaceInfo or nextRaceSession filled in. In the
 * post-event case this takes two steps: races are loaded and the next race is picked, then that
 * race's sessions are loaded to find its qualifying session.
 */
package com.galvimex.andwec.abstracts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.dialogs.NoLiveDialogFragment;
import com.galvimex.andwec.fragments.dialogs.NoLiveGoReplayDialogFragment;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public abstract class MelsazaDataActivityWithMessagesHelper extends MelsazaChromecastActivity {
    private ProgressDialog mProgressDialog;

    /**
     * Set when a request is started for showDialogMessageAlertNoLiveAvailable, so the request
     * callbacks know to run that method again.
     */
    private boolean needShowDialogMessageAlertNoLiveAvailable;

    /**
     * Set when a request is started for showDialogMessageAlertNoLiveTimingAvailable, so the
     * callbacks know to run that method again.
     */
    private boolean needShowDialogMessageAlertNoLiveTimingAvailable;

    /**
     * Sessions of the current Init race, filled by a successful GET_SESSIONS_RACE that is not a
     * next-race lookup. While this is null, both dialog methods load it before deciding.
     */
    public ArrayList<Session> sessions;

    protected RaceInfo raceInfo;

    protected RaceInfo nextRaceInfo;

    /**
     * Qualifying session of nextRaceInfo, found during the next-race lookup. It stays null when
     * that race has none.
     */
    private Session nextRaceSession;

    /**
     * True between starting the next race's session request and handling its non-empty result, so
     * that result goes to nextRaceSession instead of replacing sessions.
     */
    private boolean loadNextRaceSessions = false;

    /**
     * With getLive true, the plain message appears at once. The error callback uses this to end
     * the flow without another request.
     */
    public void showDialogMessageAlertNoLiveTimingAvailable(boolean getLive) {
        if (getLive) {
            Util.showAlertDialogWithOkButton(this, getString(R.string.__no_live_available));
        } else {
            Init init = MelsazaApplication.getInit(this);

            // Only the pre-event phase looks for a session to announce. Until sessions are loaded,
            // the dialog waits for the request to return.
            if (init.isPreEvent()) {
                if (sessions == null) {
                    mProgressDialog = Utils.showProgressDialog(this);
                    needShowDialogMessageAlertNoLiveTimingAvailable = true;
                    loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper
                            .getSessionsForRaceId(init.race.id + ""));
                } else {
                    for (Session session : sessions) {
                        // The first free-practice session found is announced with its start date
                        // and hour, and the dialog offers a jump to the races screen. The return
                        // below means later matches are ignored.
                        if (FullLiveTimingAdapter.getFullLiveTimingMode(session.type) == FullLiveTimingAdapter.MODE.FREE_PRACTICE) {
                            Util.showAlertDialogWithDualChoice(this, getResources().getString(R.string.__no_live_available_date_android, session.getStartDate(this), session.getStartHour()), R.string.__races, R.string.__cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which1) {
                                    switch (which1) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog1.dismiss();
                                            ActivityHelper.RibbonMenuItemClick(MelsazaDataActivityWithMessagesHelper.this, R.id.ribbon_menu_races);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog1.dismiss();
                                            break;
                                        default:
                                            dialog1.dismiss();
                                            break;
                                    }
                                }
                            });
                            return;
                        }
                    }
                    Util.showAlertDialogWithOkButton(this, getString(R.string.__no_live_available));
                }
            } else {
                Util.showAlertDialogWithOkButton(this, getString(R.string.__no_live_available));
            }
        }
    }

    /**
     * Picks the dialog by Init phase, checked in this order: qualifying, start grid, race or
     * post-race, post-event, then any other phase.
     */
    public void showDialogMessageAlertNoLiveAvailable() {
        Init init = MelsazaApplication.getInit(this);
        raceInfo = init.race;

        // In qualifying, the first session in race mode is offered. If there is none, a plain
        // message is shown instead.
        if (init.isQualif()) {
            if (sessions == null) {
                needShowDialogMessageAlertNoLiveAvailable = true;
                mProgressDialog = Utils.showProgressDialog(this);
                loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper
                        .getSessionsForRaceId(init.race.id + ""));
            } else {
                for (Session session : sessions) {
                    if (FullLiveTimingAdapter.getFullLiveTimingMode(session.type) == FullLiveTimingAdapter.MODE.RACE) {
                        // Affiche un message "live pas disponible et préconise le replay
                        // si il est dispo
                        showNoLiveOrReplayDialog(init, raceInfo, session);
                        return;
                    }
                }

                Util.showAlertDialogWithOkButton(this, getString(R.string.__no_live_available));
            }
        } else if (init.hasStartGrid()) {
            // Affiche un message "live pas disponible et préconise le replay
            // si il est dispo

            showNoLiveOrReplayDialog(init, raceInfo, init.session);
        } else if (init.isRace() || init.isPostRace()) {
            Util.showAlertDialogWithOkButton(this, getString(R.string.__race_live_is_over));
        } else {
            // Postevent avant le démarrage de la prochaine course
            if (init.isPostEvent()) {
                // Post-event: the first call loads races because nextRaceInfo is null. After the
                // lookup this branch runs again with nextRaceInfo set and shows its qualifying
                // session. If that race has none, the race-over message is shown.
                if (nextRaceInfo != null) {
                    if (nextRaceSession != null) {
                        // Affiche un message "live pas disponible et préconise le replay
                        // si il est dispo
                        showNoLiveOrReplayDialog(init, nextRaceInfo, nextRaceSession);
                    } else {
                        Util.showAlertDialogWithOkButton(this, getString(R.string.__race_live_is_over));
                    }
                } else {
                    needShowDialogMessageAlertNoLiveAvailable = true;
                    mProgressDialog = Utils.showProgressDialog(this);
                    loadRequest(DataService.WORKER_TYPE.GET_RACES, null);
                }
            } else {
                if (sessions == null) {
                    mProgressDialog = Utils.showProgressDialog(this);
                    needShowDialogMessageAlertNoLiveAvailable = true;
                    loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper
                            .getSessionsForRaceId(init.race.id + ""));
                } else {
                    // In any other phase, the first unfinished session meant for the countdown is
                    // used. If none is found, the dialog is still shown, with no session.
                    for (Session session : sessions) {
                        if (!session.isFinished() && session.shouldDisplayInCountdown()) {
                            // Affiche un message "live pas disponible et préconise le replay
                            // si il est dispo
                            showNoLiveOrReplayDialog(init, raceInfo, session);
                            return;
                        }
                    }
                    // Affiche un message "live pas disponible et préconise le replay
                    // si il est dispo, sans session si aucune session n'est trouvée
                    showNoLiveOrReplayDialog(init, raceInfo, null);
                }
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        super.onRequestFinishedError(workerType, resultData);
        // A failed load ends the pending flow with a plain message instead of retrying.
        if (workerType == DataService.WORKER_TYPE.GET_SESSIONS_RACE) {
            if (mProgressDialog != null)
                Utils.dismiss(mProgressDialog);

            if (needShowDialogMessageAlertNoLiveAvailable) {
                needShowDialogMessageAlertNoLiveAvailable = false;
                Util.showAlertDialogWithOkButton(this, getString(R.string.__no_live_available));
            } else if (needShowDialogMessageAlertNoLiveTimingAvailable) {
                needShowDialogMessageAlertNoLiveTimingAvailable = false;
                // Passing true here shows the plain message, so a failed load cannot start another
                // request.
                showDialogMessageAlertNoLiveTimingAvailable(true);
            }
        } else if (workerType == DataService.WORKER_TYPE.GET_RACES) {
            if (mProgressDialog != null)
                Utils.dismiss(mProgressDialog);

            if (needShowDialogMessageAlertNoLiveAvailable) {
                needShowDialogMessageAlertNoLiveAvailable = false;
                Util.showAlertDialogWithOkButton(this, getString(R.string.__race_live_is_over));
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        super.onRequestFinishedSuccess(workerType, resultData);

        if (workerType == DataService.WORKER_TYPE.GET_SESSIONS_RACE) {
            // A null or empty result is never treated as a next-race lookup and is stored in
            // sessions instead.
            ArrayList<Session> results = resultData.getParcelableArrayList("result");

            // Détermine si une session est disponible après le prochain départ
            // de course
            if (results != null && results.size() > 0 && nextRaceInfo != null && loadNextRaceSessions) {
                // Only the first qualifying-mode session is kept.
                for (Session session : results) {
                    if (FullLiveTimingAdapter.getFullLiveTimingMode(session.type) == FullLiveTimingAdapter.MODE.QUALIF) {
                        nextRaceSession = session;
                        break;
                    }
                }
                loadNextRaceSessions = false;
            } else {
                sessions = results;
            }

            if (mProgressDialog != null)
                Utils.dismiss(mProgressDialog);

            // The pending method runs again now that the data is cached, so this time it reaches a
            // message instead of another request.
            if (needShowDialogMessageAlertNoLiveAvailable) {
                needShowDialogMessageAlertNoLiveAvailable = false;
                showDialogMessageAlertNoLiveAvailable();
            } else if (needShowDialogMessageAlertNoLiveTimingAvailable) {
                needShowDialogMessageAlertNoLiveTimingAvailable = false;
                showDialogMessageAlertNoLiveTimingAvailable(false);
            }
        } else if (workerType == DataService.WORKER_TYPE.GET_RACES) {
            // Races are used here only while a no-live dialog is pending. The progress dialog
            // stays up during the follow-up session request and is dismissed when that request
            // finishes.
            if (needShowDialogMessageAlertNoLiveAvailable) {
                nextRaceInfo = getNextRaceInfo(resultData);
                if (nextRaceInfo != null) {
                    // a une session se profile après le départ de la prochaine
                    // course
                    loadNextRaceSessions = true;
                    loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper
                            .getSessionsForRaceId(nextRaceInfo.id));
                } else {
                    // il n'y a plus aucune course à venir
                    if (mProgressDialog != null)
                        Utils.dismiss(mProgressDialog);

                    needShowDialogMessageAlertNoLiveAvailable = false;
                    Util.showAlertDialogWithOkButton(this, getString(R.string.__race_live_is_over));
                }
            }
        }
    }

    /**
     * Returns the current-season race with the earliest end_date still in the future, or null if
     * there is none. A dateMinNextRace of 0 means no race has been found yet. Example: with the
     * clock at 1000 and current-season races ending at 5000, 3000 and 500, the 500 race is skipped
     * as past, 5000 is taken first and then 3000 replaces it.
     */
    protected RaceInfo getNextRaceInfo(Bundle resultData) {
        RacesResult races = (RacesResult) resultData.getParcelable("result");
        String idSeason = String.valueOf(MelsazaApplication.getInit(this).currentSeason);
        RaceInfo nextRaceInfo = null;
        if (races != null) {
            long dateMinNextRace = 0;
            for (RaceInfo race : races.races)
                if (race.getSeasonId().equals(idSeason) && race.end_date > System.currentTimeMillis())
                    if (race.end_date < dateMinNextRace || dateMinNextRace == 0) {
                        dateMinNextRace = race.end_date;
                        nextRaceInfo = race;
                    }
        }
        return nextRaceInfo;
    }

    private void showNoLiveOrReplayDialog(Init init, RaceInfo race, Session theSession) {
        // A replay count above zero selects the dialog that points to the replay. The race and
        // session, which may be null, are passed on unchanged.
        if (init.replay_available > 0) {
            NoLiveGoReplayDialogFragment.newInstance(race, theSession).show(getSupportFragmentManager(), "NoLiveGoReplayDialogFragment");
        } else {
            NoLiveDialogFragment.newInstance(race, theSession).show(getSupportFragmentManager(), "NoLiveDialogFragment");
        }
    }
}
