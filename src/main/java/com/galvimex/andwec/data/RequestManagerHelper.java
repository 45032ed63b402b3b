/*
 * Centralises the Bundle keys that requests and results share, and provides static builders that
 * assemble the parameter Bundle for particular requests. Each builder returns a new Bundle, so a
 * caller may add more entries without affecting other requests. getReplays and
 * getHomeVideoFromHighlights start from getHightlights' bundle and add one flag each, so all three
 * carry the same EPISODE value.
 */
package com.galvimex.andwec.data;

import android.os.Bundle;

public class RequestManagerHelper {
    
    /**
     * Bundle keys are case-sensitive strings. Writers and readers must use the same constant; for
     * example, EVENT is "Event" while EVENTS_LIST is lowercase "events_list".
     */
    public static final String RECEIVER_RESULT = "result";
    
    public static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";
    
    public static final String FORCE_REFRESH = "force_refresh";
    
    public static final String ERROR = "data_error";
    
    public static final String PARTICIPATIONS = "participations";
    
    public static final String NICKNAME = "nickname";
    
    public static final String GENDER = "gender";
    
    public static final String FIRST_NAME = "first_name";
    
    public static final String LAST_NAME = "last_name";
    
    public static final String BIRTH_DATE = "birth_date";
    
    public static final String COUNTRY = "country";
    
    public static final String STANDING_ID = "standingId";
    
    public static final String ITEM = "item";
    
    public static final String USER = "user";
    
    public static final String TOKEN = "token";
    
    public static final String EMAIL = "email";
    
    public static final String PASSWORD = "password";
    
    public static final String LOGIN = "login";
    
    public static final String KEY = "KEY";
    
    public static final String SECTION_COUNT = "SECTION_COUNT";
    
    public static final String EVENT = "Event";
    
    public static final String FILTER = "Filter";
    
    public static final String EVENTS_LIST = "events_list";
    
    public static final String EVENTS = "Events";
    
    public static final String SESSION_FINISH_TIME = "session_finish_time";
    
    public static final String CATEGORY_ID = "category_id";
    
    public static final String EVENTS_TEMPS_FORTS = "EVENTS_TEMPS_FORTS";
    
    public static final String MEDIA = "media";
    
    public static final String TYPE = "type";
    
    public static final String CAR = "car";
    
    public static final String EVENTS_NUMBER = "EVENTS_-NUMBER";
    
    public static final String TITLE = "title";
    
    public static final String TITLE_ACTIVITY = "title_activity";
    
    public static final String RACE = "race";
    
    public static final String RACE_ID = "race_id";
    
    public static final String SESSION_ID = "session_id";
    
    public static final String PAGE_ID = "page_id";
    
    public static final String YEAR = "year";
    
    public static final String EPISODE = "Episode";
    
    public static final String PILOTS = "pilots";
    
    public static final String CAR_NUMBER = "carNumber";
    
    public static final String LIMIT = "limit";
    
    public static final String INDEXES = "indexes";
    
    public static final String RACES = "races";
    
    public static final String CARS = "cars";
    
    public static final String TEAMS = "teams";
    
    public static final String MEDIAS = "medias";
    
    public static final String DRIVERS = "drivers";
    
    public static final String PAGE = "page";
    
    public static final String MODE = "mode";
    
    public static final String URL = "url";
    
    public static final String BY_CATEGORY = "byCategory";
    
    public static final String ONLY_VIDEO = "only_video";
    
    public static final String IS_BEST_OF = "is_best_of";
    
    public static final String IS_HOMEVIDEO = "is_homevideo";
    
    public static final String IS_REPLAY = "is_replay";
    
    public static final String IS_HIGHLIGHTS = "IS_HIGHLIGHTS";
    
    public static final String APP_BUNDLE = "app_bundle";
    
    public static final String DEVICE_MODEL = "device_model";
    
    public static final String DEVICE_VERSION = "device_version";
    
    public static final String PRODUCT = "product";
    
    public static final String PRODUCT_ANDROID = "product_android";
    
    public static final String DEVICE_UID = "device_uid";
    
    public static final String EVENT_HOME_VIDEO = "event_home_video";
    
    public static final String LOGIN_ALREADY_USED = "login_already_used";
    
    public static final String EMAIL_ALREADY_USED = "email_already_used";
    
    /**
     * Stores the race id as a String under RACE_ID, which is the key a reader must use.
     */
    public static Bundle getSessionsForRaceId(String raceId) {
        Bundle b = new Bundle();
        b.putString(RACE_ID, raceId);
        return b;
    }
    
    /**
     * type goes in as an int under TYPE and year as a String under YEAR. Readers must use getInt
     * and getString to match those types.
     */
    public static Bundle getStandings(int type, String year) {
        Bundle b = new Bundle();
        b.putInt(TYPE, type);
        b.putString(YEAR, year);
        return b;
    }
    
    /**
     * The id is stored as a long, so readers need getLong(EPISODE). A getInt lookup on this key
     * would not return the stored value.
     */
    public static Bundle getHightlights(long id) {
        Bundle b = new Bundle();
        b.putLong(EPISODE, id);
        return b;
    }
    
    /**
     * For id 7 this yields EPISODE=7 and IS_REPLAY=true; IS_HOMEVIDEO stays absent.
     */
    public static Bundle getReplays(long id) {
        Bundle b = getHightlights(id);
        b.putBoolean(IS_REPLAY, true);
        return b;
    }
    
    /**
     * For id 7 this yields EPISODE=7 and IS_HOMEVIDEO=true, with no IS_REPLAY entry.
     */
    public static Bundle getHomeVideoFromHighlights(long id) {
        Bundle b = getHightlights(id);
        b.putBoolean(IS_HOMEVIDEO, true);
        return b;
    }
    
    /**
     * Both values are ints. For example, getPageBundle(2, 20) yields page=2 and limit=20.
     */
    public static Bundle getPageBundle(int page, int limit) {
        Bundle b = new Bundle();
        b.putInt(PAGE, page);
        b.putInt(LIMIT, limit);
        return b;
    }
    
    /**
     * Carries only FILTER=true and no session id.
     */
    public static Bundle getLiveTimingByCategory() {
        Bundle b = new Bundle();
        b.putBoolean(FILTER, true);
        return b;
    }
    
    /**
     * The single-argument form puts the value under LOGIN.
     */
    public static Bundle getLoginBundle(String login) {
        Bundle bundle = new Bundle();
        bundle.putString(LOGIN, login);
        return bundle;
    }
    
    /**
     * The two-argument form stores the login value under EMAIL, not LOGIN. A reader of this bundle
     * must therefore look up EMAIL and PASSWORD.
     */
    public static Bundle getLoginBundle(String login, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, login);
        bundle.putString(PASSWORD, password);
        return bundle;
    }
    
    /**
     * Nickname, email, password and gender are always written, even when null. birthDate is always
     * written as a long.
     */
    public static Bundle getSubscribeBundle(String nickname, String email, String password, String firstName, String lastName, String gender, long birthDate) {
        Bundle bundle = new Bundle();
        bundle.putString(NICKNAME, nickname);
        bundle.putString(PASSWORD, password);
        bundle.putString(EMAIL, email);
        // First and last name are added only when non-null, so a missing name shows up as an
        // absent key rather than a null value.
        if (firstName != null)
            bundle.putString(FIRST_NAME, firstName);
        if (lastName != null)
            bundle.putString(LAST_NAME, lastName);
        bundle.putString(GENDER, gender);
        bundle.putLong(BIRTH_DATE, birthDate);
        return bundle;
    }
    
    /**
     * The carId argument is stored as an int under CAR_NUMBER ("carNumber").
     */
    public static Bundle getPilotByCar(int carId) {
        Bundle b = new Bundle();
        b.putInt(CAR_NUMBER, carId);
        return b;
    }
    
    /**
     * The session id is stored under SESSION_ID, the same key that getStartGridBySessionId writes.
     */
    public static Bundle getLiveTimingBySessionId(String sessionId) {
        Bundle b = new Bundle();
        b.putString(SESSION_ID, sessionId);
        return b;
    }
    
    /**
     * This builds exactly the same bundle as getLiveTimingBySessionId. The WORKER_TYPE chosen by
     * the caller is what tells the two requests apart.
     */
    public static Bundle getStartGridBySessionId(String sessionId) {
        Bundle b = new Bundle();
        b.putString(SESSION_ID, sessionId);
        return b;
    }
    
    /**
     * The key value is camelCase "standingId", unlike the snake_case RACE_ID and SESSION_ID.
     */
    public static Bundle getStandingById(String standingId) {
        Bundle b = new Bundle();
        b.putString(STANDING_ID, standingId);
        return b;
    }
}
