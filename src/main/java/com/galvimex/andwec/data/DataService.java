/*
 * Runs DataDroid workers in the background. The service reads a worker type ordinal from each
 * incoming intent and maps it to a WORKER_TYPE entry. It then builds that entry's Worker class by
 * reflection, passing itself as the Context, and hands the worker to the WorkerService base. The
 * entry's saveInCache flag selects sendSuccessWithCache or sendSuccess. Any exception inside
 * either try block, whether from creating the worker or from the send call, is logged and reported
 * through sendFailure with a null bundle.
 */
package com.galvimex.andwec.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.Worker;
import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andwec.workers.GetAkamaiTime;
import com.galvimex.andwec.workers.GetAllRaces;
import com.galvimex.andwec.workers.GetCarPositions;
import com.galvimex.andwec.workers.GetHighlights;
import com.galvimex.andwec.workers.GetInit;
import com.galvimex.andwec.workers.GetLiveCams;
import com.galvimex.andwec.workers.GetLiveTiming;
import com.galvimex.andwec.workers.GetMedias;
import com.galvimex.andwec.workers.GetNews;
import com.galvimex.andwec.workers.GetPictures;
import com.galvimex.andwec.workers.GetPilotsByCar;
import com.galvimex.andwec.workers.GetPresentations;
import com.galvimex.andwec.workers.GetProductsAvailable;
import com.galvimex.andwec.workers.GetProductsFromUser;
import com.galvimex.andwec.workers.GetSessionsRace;
import com.galvimex.andwec.workers.GetStartGrid;
import com.galvimex.andwec.workers.GetTeamsAndCars;
import com.galvimex.andwec.workers.GetVersionCheck;
import com.galvimex.andwec.workers.GetVideos;
import com.galvimex.andwec.workers.SaveProduct;
import com.galvimex.andwec.workers.SendResetPassword;
import com.galvimex.andwec.workers.insidewec.GetInsideWecPages;
import com.galvimex.andwec.workers.insidewec.GetPartners;
import com.galvimex.andwec.workers.rankings.GetRacesRankingWorker;
import com.galvimex.andwec.workers.rankings.GetRankingsTypesWorker;
import com.galvimex.andwec.workers.socialwall.GetSocialWall;
import com.galvimex.andwec.workers.user.LoginNoFayeWorker;
import com.galvimex.andwec.workers.user.LogoutWorker;
import com.galvimex.andwec.workers.user.SubscribeAndLoginNoFayeWorker;

import java.lang.reflect.Constructor;

public class DataService extends WorkerService {
    
    // Log cat tag
    final private static String LOG_TAG = "DataService";
    
    public DataService() {
    }
    
    @Override
    protected void handleIntent(Intent intent, boolean isRedeliver) {
        // The sender must put a WORKER_TYPE ordinal under this key. An absent extra gives -1,
        // which is not an index into values().
        int typeOrdinal = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // Ordinals follow enum declaration order, so 0 is GET_LIVE_CAMS and 2 is GET_INIT.
        final WORKER_TYPE type = WORKER_TYPE.values()[typeOrdinal];
        Log.d("ttt", "handle type : " + type);
        if (type.saveInCache) {
            // sends the result and keeps it in cache
            try {
                // getConstructor finds only public constructors, so each worker class needs a
                // public constructor taking exactly one Context. Otherwise NoSuchMethodException
                // takes the failure path.
                Constructor<?> constructor = type.worker.getConstructor(Context.class);
                // The service is itself a Context, so it is passed straight in. A class that does
                // not implement Worker fails the cast and also ends in sendFailure.
                Worker worker = (Worker) constructor.newInstance(DataService.this);
                sendSuccessWithCache(intent, worker);
            } catch (Exception e) {
                // Couldn't instantiate the worker
                Log.e(LOG_TAG, "Error creating worker", e);
                sendFailure(intent, null);
            }
        } else {
            // normal send
            try {
                // Same reflective construction as the cached branch; only the send call below
                // differs.
                Constructor<?> constructor = type.worker.getConstructor(Context.class);
                Worker worker = (Worker) constructor.newInstance(DataService.this);
                sendSuccess(intent, worker);
            } catch (Exception e) {
                // Couldn't instantiate the worker
                Log.e(LOG_TAG, "Error creating worker", e);
                sendFailure(intent, null);
            }
        }
    }
    
    /**
     * Maps each request kind to the Worker class that serves it and to whether its result is
     * cached. Requests travel as ordinals, so reordering or inserting entries changes which worker
     * a given number selects.
     */
    public enum WORKER_TYPE {
        
        /**
         * The second argument is the saveInCache flag read in handleIntent.
         */
        GET_LIVE_CAMS(GetLiveCams.class, true),
        GET_HIGHLIGHTS(GetHighlights.class, true),
        GET_INIT(GetInit.class, false),
        GET_RACES(GetAllRaces.class, true),
        GET_CAR_POSITIONS(GetCarPositions.class, false),
        GET_LIVE_TIMING(GetLiveTiming.class, true),
        GET_START_GRID(GetStartGrid.class, true),
        GET_AKAMAI_TIME(GetAkamaiTime.class, false),
        GET_STANDINGS(GetRacesRankingWorker.class, true),
        GET_STANDINGS_TYPES(GetRankingsTypesWorker.class, true),
        GET_MEDIAS(GetMedias.class, true),
        GET_VIDEOS(GetVideos.class, true),
        GET_PICTURES(GetPictures.class, true),
        GET_NEWS(GetNews.class, true),
        GET_TEAMS(GetTeamsAndCars.class, true),
        GET_PILOTS(GetPilotsByCar.class, true),
        GET_USER_PRODUCTS(GetProductsFromUser.class, false),
        GET_AVAILABLE_PRODUCTS(GetProductsAvailable.class, false),
        SET_PRODUCT(SaveProduct.class, false),
        GET_PRESENTATIONS(GetPresentations.class, true),
        GET_SOCIAL_WALL(GetSocialWall.class, true),
        LOGOUT(LogoutWorker.class, false),
        LOGIN(LoginNoFayeWorker.class, false),
        RESET_PASSWORD(SendResetPassword.class, false),
        SUBSCRIBE_AND_LOGIN(SubscribeAndLoginNoFayeWorker.class, false),
        GET_SESSIONS_RACE(GetSessionsRace.class, true),
        GET_INSIDE_WEC_PAGES(GetInsideWecPages.class, true),
        GET_CHECK_VERSION(GetVersionCheck.class, true),
        GET_PARTNERS(GetPartners.class, true)
        ;
        
        /**
         * Instantiated anew for every handled intent, never reused between requests.
         */
        public Class<? extends Worker> worker;
        
        /**
         * true routes the result through sendSuccessWithCache, false through plain sendSuccess.
         */
        private boolean saveInCache;
        
        WORKER_TYPE(Class<? extends Worker> worker, boolean saveInCache) {
            this.worker = worker;
            this.saveInCache = saveInCache;
        }
    }
}
