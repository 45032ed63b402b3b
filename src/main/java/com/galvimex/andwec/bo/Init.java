/*
 * Holds the app's startup configuration, parsed from one JSON object into purchase ids, tokens,
 * URLs, feature flags, tyre and category lists, nested race, session, sponsoring, ccast, video and
 * radio objects, and a numeric app mode and live status. The JSON constructor sets the fields
 * once, and car_categories is the only field that is not final. The Parcel constructor and
 * writeToParcel move the same fields in one fixed order, so an Init can be passed between Android
 * components. The query methods read the stored values: mode checks compare the integer against
 * enum ordinals, getLiveStatus combines the live_status string with is_live, and the category
 * lookups scan the list in order.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Init implements Parcelable {

    /**
     * The constants below are the JSON keys read by the JSON constructor, plus a few literal
     * values that stored strings are compared against, such as "DFP", "no", "timing" and
     * "timing_video".
     */
    private static final String INAPPPURCHASE_FULLSEASON_BUNDLE_ID_ANDROID = "inapppurchase_fullseason_bundle_id_android";

    private static final String INAPPPURCHASE_LEMANS_BUNDLE_ID_ANDROID = "inapppurchase_lemans_bundle_id_android";

    /**
     * Despite its short name, this is the key for the full-season-without-lemans purchase id.
     */
    private static final String INAPPPURCHASE = "inapppurchase_fullseason_without_lemans_bundle_id_android";

    private static final String BUG_REPORT_EMAIL = "bug_report_email";

    private static final String SESSION = "session";

    private static final String SEASON_ID = "season_id";

    private static final String LEMANS = "lemans";

    private static final String WEC_SEASON_END_URL = "wec_season_end_url";

    private static final String RIGHT_CORNER_ADVERT = "right_corner_advert";

    /**
     * Compared case-sensitively with rightCornerAdvert in showHomeCornerDFP.
     */
    private static final String RIGHT_CORNER_DFP = "DFP";

    private static final String RIGHT_CORNER_SPONSOR = "Rolex";

    private static final String REPLAY_AVAILABLE = "replay_available";

    private static final String REPLAY_CCAST_EPISODE_ID = "replay_ccast_episode_id";

    private static final String RECOVERY_PASSWORD_URL = "recovery_password_url";

    public static final String WEC_TOKEN = "wec_token";

    private static final String CGU_WEC = "cgu_wec";

    private static final String TYRES = "tyres";

    private static final String CATEGORIES = "categories";

    private static final String START_GRID = "grid_start";

    /**
     * Used as the start_grid value when the key is absent, and it is the only value for which
     * hasStartGrid returns false.
     */
    private static final String START_GRID_NO = "no";

    public static final String START_GRID_OFFICIAL = "official";

    public static final String START_GRID_PROVISIONAL = "provisional";

    private static final String TIMING_VIDEO = "timing_video";

    private static final String TIMING = "timing";

    public static final String CATEGORY_LM_P1_NAME_ID = "Hypercar";

    public static final String CATEGORY_LM_P2_NAME_ID = "LM P2";

    public static final String CATEGORY_GTE_PRO_NAME_ID = "LM GTE Pro";

    public static final String CATEGORY_GTE_AM_NAME_ID = "LM GTE Am";

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static final String LIVE_STATUS = "live_status";

    private static final String CCAST = "ccast";

    private static final String APP_MODE = "app_mode";

    private static final String TOKEN_AKAMAI = "token_akamai_android";

    private static final String BEST_HIGHLIGHTS = "best_highlights";

    private static final String VIDEO_CALENDAR = "video_calendar";

    private static final String VIDEO_CALENDAR_THUMBNAIL = "video_calendar_thumbnail";

    private static final String ZAPAR_ENABLED = "zapar_enabled";

    private static final String COUNTDOWN_NEXT_SEASON = "countdown_next_season";

    private static final String GEOBLOCKING_ENABLED = "geoblocking_enabled";

    private static final String SPONSORING = "sponsoring";

    private static final String RACE = "race";

    private static final String VIDEO_URL_IAP = "inappurchase_video_url";

    private static final String TV_RIGHTS_DESC_EN = "tv_rights_strings_en";

    private static final String TV_RIGHTS_DESC_FR = "tv_rights_strings_fr";

    private static final String CURRENT_TIME = "current_time";

    private static final String IS_LIVE = "is_live";

    private static final String INSIDE_24_VIDEO_URL_EN = "inside_24_video_url_en";

    private static final String INSIDE_24_VIDEO_URL_FR = "inside_24_video_url_fr";

    public final String inapppurchase_fullseason_without_lemans_bundle_id_android;

    public final String inapppurchase_lemans_bundle_id_android;

    public final String inapppurchase_fullseason_bundle_id_android;

    public final String bug_report_email;

    public final Session session;

    public final int currentSeason;

    public final String recoveryPasswordUrl;

    public final String wecToken;

    public final String wecCGU;

    public final ArrayList<Tyres> tyres;

    /**
     * Maps each tyre symbol to its logo URL. If two tyres share a symbol, the later one in the
     * array overwrites the earlier entry.
     */
    public final HashMap<String, String> mapImageUrlPerSymbol = new HashMap<String, String>();

    public ArrayList<Category> car_categories;

    /**
     * Set to -1 when the key is missing, so an absent value can be told apart from 0.
     */
    public final int current_time;

    /**
     * Read by getLiveStatus only when live_status is empty; there, 1 means LIVE and any other
     * value, including the -1 default, means NONE.
     */
    public final int is_live;

    public final Sponsoring sponsoring;

    public final RaceInfo race;

    /**
     * Holds an APPMODE ordinal sent as an integer; the -1 default matches no mode, so every isXxx
     * check returns false.
     */
    private final int app_mode;

    public final String inapppurchase_video_url;

    /**
     * Holds "no" when absent, otherwise a value such as START_GRID_OFFICIAL or
     * START_GRID_PROVISIONAL.
     */
    public final String start_grid;

    public final Ccast ccast;

    public final String tokenAkamai;

    public final String videoCalendar;

    public final int replay_available;

    public final long replay_ccast_episode_id;

    public final long best_highlight;

    public final boolean zaparEnabled;

    public final boolean geoblockingEnabled;

    private final String rightCornerAdvert;

    private final String wecSeasonEndUrl;

    private final String live_status;

    public final String tvRightsTextEn;

    public final String tvRightsTextFr;

    public final HomeVideoConfig homeVideoConfig;

    public final boolean displayVideoHomePage;

    public final InitRadio radio;

    public final boolean isRadioActivated;

    /**
     * getLiveStatus returns only NONE, LIVE_TIMING_ONLY or LIVE; the remaining constants are not
     * produced by this class.
     */
    public enum LIVESTATUS {
        NONE,
        INSIDE_24HOURS,
        LIVE_TIMING_ONLY,
        LIVE_TIMING_ONLY_AND_24HOURS_INSIDE,
        LIVE,
        LIVE_AND_24HOURS_INSIDE
    };

    /**
     * The declaration order is significant because app_mode is compared with ordinal(): PRE_EVENT
     * is 0, RACE is 3 and POST_RACE is 6. Reordering or inserting constants changes which integer
     * means which mode.
     */
    public enum APPMODE {
        PRE_EVENT, FREE_PRACTICE, QUALIFICATION, RACE, POST_EVENT, POST_SEASON, POST_RACE
    };

    public Init(Context c, JSONObject json) {
        this.currentSeason = DataUtil.manageInt(json, SEASON_ID);
        this.inapppurchase_fullseason_without_lemans_bundle_id_android = json.optString(INAPPPURCHASE);
        this.inapppurchase_lemans_bundle_id_android = json.optString(INAPPPURCHASE_LEMANS_BUNDLE_ID_ANDROID);
        this.inapppurchase_fullseason_bundle_id_android = json.optString(INAPPPURCHASE_FULLSEASON_BUNDLE_ID_ANDROID);
        this.bug_report_email = json.optString(BUG_REPORT_EMAIL);
        // Unlike sponsoring, ccast, homeVideoConfig and radio, which become null when their object
        // is missing, session and race are always constructed, and optJSONObject may hand their
        // constructors null.
        this.session = new Session(json.optJSONObject(SESSION));
        this.recoveryPasswordUrl = json.optString(RECOVERY_PASSWORD_URL);
        this.wecToken = json.optString(WEC_TOKEN);
        this.wecCGU = json.optString(CGU_WEC);
        this.tyres = new ArrayList<Tyres>();
        this.isRadioActivated = json.optBoolean("is_radio_active");
        final JSONArray tyresTab = json.optJSONArray(TYRES);
        if (tyresTab != null) {
            for (int i = 0; i < tyresTab.length(); i++) {
                // optJSONObject(i) yields null for an entry that is not an object, and that null
                // is passed to Tyres as is.
                tyres.add(new Tyres(tyresTab.optJSONObject(i)));
                // get(i) refers to the tyre just added, because the list starts empty and gains
                // exactly one element per iteration.
                mapImageUrlPerSymbol.put(tyres.get(i).symbol, tyres.get(i).logo_url);
            }
        }
        this.car_categories = new ArrayList<Category>();
        final JSONArray categoriesTab = json.optJSONArray(CATEGORIES);
        if (categoriesTab != null) {
            for (int i = 0; i < categoriesTab.length(); i++) {
                car_categories.add(new Category(c, categoriesTab.optJSONObject(i)));
            }
        }
        // A -1 default marks a missing key.
        this.current_time = json.optInt(CURRENT_TIME, -1);
        this.is_live = json.optInt(IS_LIVE, -1);
        final JSONObject sponsoringJson = json.optJSONObject(SPONSORING);
        this.sponsoring = (sponsoringJson == null) ? null : new Sponsoring(sponsoringJson);
        this.race = new RaceInfo(c, json.optJSONObject(RACE), false);
        this.app_mode = json.optInt(APP_MODE, -1);
        // log() reads app_mode through the isXxx checks, so it must run after app_mode is
        // assigned. Called earlier, it would see the default 0 and report PREEVENT.
        log();
        // The null fallback makes a missing key null, whereas the other optString calls here yield
        // an empty string.
        this.inapppurchase_video_url = json.optString(VIDEO_URL_IAP, null);
        // A missing key defaults to "no", which makes hasStartGrid return false.
        this.start_grid = json.optString(START_GRID, START_GRID_NO);
        this.tokenAkamai = json.optString(TOKEN_AKAMAI);
        this.best_highlight = json.optLong(BEST_HIGHLIGHTS);
        this.videoCalendar = json.optString(VIDEO_CALENDAR);
        this.live_status = json.optString(LIVE_STATUS);
        final JSONObject ccastJsonObject = json.optJSONObject(CCAST);
        this.ccast = (ccastJsonObject == null) ? null : new Ccast(ccastJsonObject);
        this.replay_available = DataUtil.manageInt(json, REPLAY_AVAILABLE);
        this.replay_ccast_episode_id = DataUtil.manageLong(json, REPLAY_CCAST_EPISODE_ID);
        this.rightCornerAdvert = json.optString(RIGHT_CORNER_ADVERT);
        this.wecSeasonEndUrl = json.optString(WEC_SEASON_END_URL);
        // The defaults differ on purpose of the flags: zapar counts as enabled when the key is
        // absent, while geoblocking counts as disabled.
        this.zaparEnabled = json.optBoolean(ZAPAR_ENABLED, true);
        this.geoblockingEnabled = json.optBoolean(GEOBLOCKING_ENABLED, false);
        this.tvRightsTextEn = json.optString(TV_RIGHTS_DESC_EN);
        this.tvRightsTextFr = json.optString(TV_RIGHTS_DESC_FR);
        final JSONObject videoHomeJson = json.optJSONObject("video_home_page");
        this.homeVideoConfig = videoHomeJson == null ? null : new HomeVideoConfig(videoHomeJson);
        this.displayVideoHomePage = json.optBoolean("display_video_home_page", false);
        final JSONObject radioJson = json.optJSONObject("radio");
        this.radio = radioJson == null ? null : new InitRadio(radioJson);
    }

    /**
     * Returns the race name in French when LocaleHelper reports French as the default language,
     * and in the other language otherwise.
     */
    public String getCompetitionName(final Context context) {
        final boolean frenchLocale = LocaleHelper.isFrenchDefaultLanguage(context);
        return race.getName(frenchLocale);
    }

    /**
     * Returns the race's episode id, not replay_ccast_episode_id.
     */
    public long getCCastId() {
        return race.ccast_episode_id;
    }

    public int getAppMode() {
        return app_mode;
    }

    /**
     * Each isXxx check compares the raw integer with one ordinal. For example, app_mode 0 matches
     * PRE_EVENT and app_mode 3 makes isRace true.
     */
    public boolean isPreEvent() {
        return app_mode == APPMODE.PRE_EVENT.ordinal();
    }

    public boolean isPostEvent() {
        return app_mode == APPMODE.POST_EVENT.ordinal();
    }

    public boolean isRace() {
        return app_mode == APPMODE.RACE.ordinal();
    }

    public boolean isQualif() {
        return app_mode == APPMODE.QUALIFICATION.ordinal();
    }

    public boolean isFreePractice() {
        return app_mode == APPMODE.FREE_PRACTICE.ordinal();
    }

    public boolean isPostSeason() {
        return app_mode == APPMODE.POST_SEASON.ordinal();
    }

    public boolean isPostRace() {
        return app_mode == APPMODE.POST_RACE.ordinal();
    }

    public String getWecSeasonEndUrl() {
        return wecSeasonEndUrl;
    }

    /**
     * Returns the first category whose id equals the argument, or null when none matches or the
     * list is empty.
     */
    public Category getCategory(final String id) {
        for (Category c : car_categories) {
            if (c.id.equals(id))
                return c;
        }
        return null;
    }

    /**
     * TextUtils.equals accepts nulls, so a null name matches a category whose name is also null.
     */
    public Category getCategoryByName(final String name) {
        for (Category c : car_categories) {
            if (TextUtils.equals(c.name, name))
                return c;
        }
        return null;
    }

    /**
     * Any value other than exactly "no" counts as having a grid, including "official",
     * "provisional" and an empty string.
     */
    public boolean hasStartGrid() {
        return ! START_GRID_NO.equals(start_grid);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other, or every later read is misaligned.
     */
    public Init(Parcel in) {
        this.inapppurchase_fullseason_without_lemans_bundle_id_android = in.readString();
        this.inapppurchase_lemans_bundle_id_android = in.readString();
        this.inapppurchase_fullseason_bundle_id_android = in.readString();
        this.bug_report_email = in.readString();
        this.session = in.readParcelable(Session.class.getClassLoader());
        this.recoveryPasswordUrl = in.readString();
        this.wecToken = in.readString();
        this.wecCGU = in.readString();
        this.tyres = new ArrayList<Tyres>();
        in.readList(this.tyres, Tyres.class.getClassLoader());
        this.car_categories = new ArrayList<Category>();
        in.readList(this.car_categories, Category.class.getClassLoader());
        this.current_time = in.readInt();
        this.is_live = in.readInt();
        this.sponsoring = in.readParcelable(Sponsoring.class.getClassLoader());
        this.race = in.readParcelable(RaceInfo.class.getClassLoader());
        this.app_mode = in.readInt();
        this.inapppurchase_video_url = in.readString();
        this.start_grid = in.readString();
        this.ccast = in.readParcelable(Ccast.class.getClassLoader());
        this.tokenAkamai = in.readString();
        this.videoCalendar = in.readString();
        this.best_highlight = in.readLong();
        this.live_status = in.readString();
        this.currentSeason = in.readInt();
        this.replay_available = in.readInt();
        this.replay_ccast_episode_id = in.readLong();
        this.rightCornerAdvert = in.readString();
        this.wecSeasonEndUrl = in.readString();
        // Booleans travel as a byte, where 1 means true and 0 means false.
        this.zaparEnabled = in.readByte() == 1;
        this.geoblockingEnabled = in.readByte() == 1;
        this.tvRightsTextEn = in.readString();
        this.tvRightsTextFr = in.readString();
        this.homeVideoConfig = in.readParcelable(HomeVideoConfig.class.getClassLoader());
        this.displayVideoHomePage = in.readByte() == 1;
        this.radio = in.readParcelable(InitRadio.class.getClassLoader());
        // This one was written with writeInt, so it is read back with readInt, and any positive
        // value means true.
        this.isRadioActivated = in.readInt() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract that the Parcel constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inapppurchase_fullseason_without_lemans_bundle_id_android);
        dest.writeString(this.inapppurchase_lemans_bundle_id_android);
        dest.writeString(this.inapppurchase_fullseason_bundle_id_android);
        dest.writeString(this.bug_report_email);
        dest.writeParcelable(this.session, 0);
        dest.writeString(this.recoveryPasswordUrl);
        dest.writeString(this.wecToken);
        dest.writeString(this.wecCGU);
        dest.writeList(this.tyres);
        dest.writeList(this.car_categories);
        dest.writeInt(this.current_time);
        dest.writeInt(this.is_live);
        dest.writeParcelable(this.sponsoring, 0);
        dest.writeParcelable(this.race, 0);
        dest.writeInt(this.app_mode);
        dest.writeString(this.inapppurchase_video_url);
        dest.writeString(this.start_grid);
        dest.writeParcelable(this.ccast, 0);
        dest.writeString(this.tokenAkamai);
        dest.writeString(this.videoCalendar);
        dest.writeLong(this.best_highlight);
        dest.writeString(this.live_status);
        dest.writeInt(this.currentSeason);
        dest.writeInt(this.replay_available);
        dest.writeLong(this.replay_ccast_episode_id);
        dest.writeString(this.rightCornerAdvert);
        dest.writeString(this.wecSeasonEndUrl);
        dest.writeByte((byte) (zaparEnabled ? 1 : 0));
        dest.writeByte((byte) (geoblockingEnabled ? 1 : 0));
        dest.writeString(this.tvRightsTextEn);
        dest.writeString(this.tvRightsTextFr);
        dest.writeParcelable(homeVideoConfig, flags);
        dest.writeByte((byte) (displayVideoHomePage ? 1 : 0));
        dest.writeParcelable(radio, flags);
        dest.writeInt(isRadioActivated ? 1 : 0);
    }

    /**
     * Lets Android rebuild an Init from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Init> CREATOR = new Parcelable.Creator<Init>() {
        public Init createFromParcel(Parcel in) {
            return new Init(in);
        }

        public Init[] newArray(int size) {
            return new Init[size];
        }
    };

    /**
     * Examples: live_status "" with is_live 1 gives LIVE, "timing" gives LIVE_TIMING_ONLY and
     * "timing_video" gives LIVE. Any other non-empty string gives NONE whatever is_live holds,
     * because is_live is consulted only when the string is empty or null.
     */
    public LIVESTATUS getLiveStatus() {
        if (TextUtils.isEmpty(live_status)) {
            if (is_live == 1)
                return LIVESTATUS.LIVE;
            return LIVESTATUS.NONE;
        }

        // Switching on a null String would throw, but the isEmpty check above already returns for
        // null.
        switch (live_status) {
            case TIMING:
                return LIVESTATUS.LIVE_TIMING_ONLY;
            case TIMING_VIDEO:
                return LIVESTATUS.LIVE;
        }
        return LIVESTATUS.NONE;
    }

    /**
     * Returns epoch milliseconds, or 0 when the input is null or any exception occurs during
     * parsing. A fresh SimpleDateFormat is built on each call, so no formatter instance is shared
     * between threads.
     */
    protected long getTimestamp(final String timestamp, final String format) {
        if (timestamp == null)
            return 0;
        try {
            // a trailing "Z" is replaced by an explicit UTC offset before parsing
            final String time = timestamp.endsWith("Z") ? timestamp.substring(0, timestamp.length() - 1)
               + "+00:00" : timestamp;
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.parse(time).getTime();
        } catch (final Exception ignored) {
            return 0;
        }
    }

    /**
     * Returns true for LIVE and LIVE_TIMING_ONLY, so timing-only sessions also count as live on
     * the home page.
     */
    public boolean isLiveHomePage() {
        return getLiveStatus() == LIVESTATUS.LIVE
                || getLiveStatus() == LIVESTATUS.LIVE_TIMING_ONLY;
    }

    /**
     * A missing key gives an empty string, so this returns false unless the value is exactly
     * "DFP".
     */
    public boolean showHomeCornerDFP() {
        return RIGHT_CORNER_DFP.equals(rightCornerAdvert);
    }

    /**
     * Writes the mode name to the debug log. POST_SEASON has no branch of its own, so it is logged
     * as its number 5, and a missing mode is logged as -1.
     */
    private void log() {
        String appMode;
        if (isPreEvent()) {
            appMode = "PREEVENT";
        } else if(isFreePractice()) {
            appMode = "FREEPRACTICE";
        } else if(isQualif()) {
            appMode = "QUALIFICATION";
        } else if (isRace()) {
            appMode = "RACE";
        } else if (isPostEvent()) {
            appMode = "POSTEVENT";
        } else if(isPostRace()) {
            appMode = "POSTRACE";
        } else {
            appMode = String.valueOf(app_mode);
        }
        Log.d("INIT", "appmode : " + appMode);
    }
}
