/*
 * Models one timeline entry built from a JSON object or restored from a Parcel, holding an
 * optional evsContent block and an optional externalContent block. Most of its helpers scan the
 * evsContent keyword list, matching type and value strings case-insensitively. They use those
 * matches to classify the event (stream, live, home, section, highlight kind) and to pick its
 * icon. Video, thumbnail and photo URLs are built by splitting a nine-or-more character media name
 * into a three-level folder path under base URLs from the application's Init object. The parcel
 * writer and the Parcel constructor must keep the same field order.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.AkamaiTokenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TimelineEvent implements Parcelable {
    /**
     * Separators used when assembling media URLs of the form
     * base/abc/def/ghi/name_profile.extension.
     */
    private static final String DOT = ".";
    private static final String SLASH = "/";
    private static final String UNDERSCORE = "_";
    /**
     * JSON keys read by the JSON constructor.
     */
    private static final String ID = "id";
    private static final String SHOWASRELATEDONLY = "showAsRelatedOnly";
    private static final String STATUS = "status";
    private static final String RELATEDEVENTS = "relatedEvents";
    private static final String EVSCONTENT = "evsContent";
    private static final String EXTERNALCONTENT = "externalContent";
    private static final String TCINDATE = "tcInDate";
    private static final String TCINTIME = "tcInTime";

    /**
     * Category keyword values that getCategoryTrad maps to localized strings, compared without
     * regard to case.
     */
    private static final String TEAM = "Team";
    private static final String AFFICHE = "Affiche";
    private static final String BACKSTAGE = "Backstage";
    private static final String AMBIANCE = "Ambiance";
    private static final String SEANCE_AUTOGRAPHE = "Seance-d-autographe";
    private static final String CARTE_POSTALE = "Carte-postale";
    private static final String CEREMONIE_PRIX = "Ceremonie-de-Remise-des-prix";
    private static final String CONFERENCE_PRESSE = "Conference-de-presse";
    private static final String DEPART = "Depart";
    private static final String FAN_AREA = "Fan-area";
    private static final String GRID_GIRL = "Grid-girl";
    private static final String GRILLE_DEPART = "Grille-de-depart";
    private static final String PIT_WALK = "Pit-walk";
    private static final String HIGHLIGHTS = "Highlights";
    private static final String HEURE_PAR_HEURE = "Heure-par-heure";
    private static final String INTERVIEW = "Interview";
    private static final String MINUTE_TECHNIQUE = "La-minute-technique";
    private static final String ON_BOARD = "On-Board";
    private static final String PIT_LANE = "Pit-lane";
    private static final String RAVITAILLEMENT = "Ravitaillement";
    private static final String INSOLITE = "Insolite";
    private static final String PODIUM = "Podium";
    private static final String PORTRAIT = "Portrait";
    private static final String REPLAY = "Replay";
    private static final String METEO = "Meteo";
    private static final String EXCLUSIF = "Exclusif";
    public static final String CATEGORIE = "Categorie";

    /**
     * Keyword values and types tested by the stream, live, home, monocam and section helpers.
     */
    public static final String VALUE_LIVE_VIDEO = "Live";
    public static final String VALUE_HOME_VIDEO = "Homevideo";
    public static final String STREAM_TYPE = "StreamType";
    public static final String CAR = "Car";
    public static final String EVENT = "Event";
    public static final String MONOCAM = "MONOCAM";
    public static final String SECTION = "SECTION";
    public static final String NATURE = "Nature";

    /**
     * Keyword type and values whose pairing decides the highlight icon in getEventIcon.
     */
    public static final String OBJET = "Objet";
    public static final String ACCIDENT = "Accident";
    public static final String DEPART_OBJET = "Depart-Objet";
    public static final String ARRIVEE = "Arrivee";
    public static final String DEPASSEMENT = "Depassement";
    public static final String PENALITE = "Penalite";
    public static final String RAVITAILLEMENT_OBJET = "Ravitaillement-Objet";
    public static final String GARAGE = "Garage";
    public static final String SAFETY_CAR = "Safety-Car";

    /**
     * Set once by either constructor; evsContent and externalContent stay null when their JSON
     * block is absent.
     */
    public final long id;
    public final String status;
    public final String relatedEvents;
    public final TimelineContent evsContent;
    public final TimelineExternalContent externalContent;
    public final String tcInDate;
    public final String tcInTime;
    public final boolean showAsRelatedOnly;

    /**
     * The only mutable flag; it starts true for a newly parsed event and is carried across
     * parceling.
     */
    public boolean is_new = true;
    /**
     * Caches the first thumbnail URL that getThumbUrl builds; it is not parceled, so an unparceled
     * event rebuilds it on demand.
     */
    private String thumbUrl;

    /**
     * Date formats for tcInDate alone and for tcInDate plus a space plus tcInTime, where tcInTime
     * is the HHmmssSS digits.
     */
    public SimpleDateFormat mDateInputFormat = new SimpleDateFormat("MM/dd/yyyy");
    public SimpleDateFormat mComparatorFormat = new SimpleDateFormat("MM/dd/yyyy HHmmssSS");

    /**
     * Drawable resource id for the highlight kind, or -1 when no highlight keyword matches.
     */
    public final int event_icon_id;

    /**
     * Reads the scalar fields and then builds each content block only when its key holds a JSON
     * object; is_video is forwarded to TimelineContent unchanged.
     */
    public TimelineEvent(JSONObject input, boolean is_video) {
        showAsRelatedOnly = DataUtil.manageBoolean(input, SHOWASRELATEDONLY, false);
        id = DataUtil.manageLong(input, ID);
        status = DataUtil.manageString(input, STATUS);
        relatedEvents = DataUtil.manageString(input, RELATEDEVENTS);
        // evsContent receives the already-parsed id, so id must be read before this point.
        JSONObject jsonObject = input.optJSONObject(EVSCONTENT);
        if (jsonObject != null) {
            evsContent = new TimelineContent(id, jsonObject, is_video);
        } else {
            evsContent = null;
        }
        jsonObject = input.optJSONObject(EXTERNALCONTENT);
        if (jsonObject != null) {
            externalContent = new TimelineExternalContent(jsonObject);
        } else {
            externalContent = null;
        }
        tcInDate = DataUtil.manageString(input, TCINDATE);
        tcInTime = DataUtil.manageString(input, TCINTIME);
        // Must stay last because getEventIcon scans evsContent's keywords, which are only set just
        // above.
        event_icon_id = getEventIcon();
    }

    /**
     * Maps a category keyword to its localized label by case-insensitive comparison; EVENT yields
     * the "no selection" filter label, and any unknown name returns null.
     */
    public static String getCategoryTrad(Context context, String categoryName) {
        Resources resources = context.getResources();
        if (categoryName.equalsIgnoreCase(EVENT)) return resources.getString(R.string._nature_filter_no_selection);
        if (categoryName.equalsIgnoreCase(AFFICHE))
            return resources.getString(R.string.__nature_affiche);
        else if (categoryName.equalsIgnoreCase(BACKSTAGE))
            return resources.getString(R.string.__nature_backstage);
        else if (categoryName.equalsIgnoreCase(AMBIANCE))
            return resources.getString(R.string.__nature_ambiance);
        else if (categoryName.equalsIgnoreCase(SEANCE_AUTOGRAPHE))
            return resources.getString(R.string.__nature_seance_d_autographe);
        else if (categoryName.equalsIgnoreCase(CARTE_POSTALE))
            return resources.getString(R.string.__nature_carte_postale);
        else if (categoryName.equalsIgnoreCase(CEREMONIE_PRIX))
            return resources.getString(R.string.__nature_ceremonie_de_remise_des_prix);
        else if (categoryName.equalsIgnoreCase(CONFERENCE_PRESSE))
            return resources.getString(R.string.__nature_conference_de_presse);
        else if (categoryName.equalsIgnoreCase(DEPART))
            return resources.getString(R.string.__nature_depart);
        else if (categoryName.equalsIgnoreCase(FAN_AREA))
            return resources.getString(R.string.__nature_fan_area);
        else if (categoryName.equalsIgnoreCase(GRID_GIRL))
            return resources.getString(R.string.__nature_grid_girl);
        else if (categoryName.equalsIgnoreCase(GRILLE_DEPART))
            return resources.getString(R.string.__nature_grille_de_depart);
        else if (categoryName.equalsIgnoreCase(PIT_WALK))
            return resources.getString(R.string.__nature_pit_walk);
        else if (categoryName.equalsIgnoreCase(HIGHLIGHTS))
            return resources.getString(R.string.__nature_highlights);
        else if (categoryName.equalsIgnoreCase(HEURE_PAR_HEURE))
            return resources.getString(R.string.__nature_heure_par_heure);
        else if (categoryName.equalsIgnoreCase(INTERVIEW))
            return resources.getString(R.string.__nature_interview);
        else if (categoryName.equalsIgnoreCase(MINUTE_TECHNIQUE))
            return resources.getString(R.string.__nature_la_minute_technique);
        else if (categoryName.equalsIgnoreCase(ON_BOARD))
            return resources.getString(R.string.__nature_on_board);
        else if (categoryName.equalsIgnoreCase(PIT_LANE))
            return resources.getString(R.string.__nature_pit_lane);
        else if (categoryName.equalsIgnoreCase(RAVITAILLEMENT))
            return resources.getString(R.string.__nature_ravitaillement);
        else if (categoryName.equalsIgnoreCase(INSOLITE))
            return resources.getString(R.string.__nature_insolite);
        else if (categoryName.equalsIgnoreCase(PODIUM))
            return resources.getString(R.string.__nature_podium);
        else if (categoryName.equalsIgnoreCase(PORTRAIT))
            return resources.getString(R.string.__nature_portrait);
        else if (categoryName.equalsIgnoreCase(REPLAY))
            return resources.getString(R.string.__nature_replay);
        else if (categoryName.equalsIgnoreCase(METEO))
            return resources.getString(R.string.__nature_meteo);
        else if (categoryName.equalsIgnoreCase(EXCLUSIF))
            return resources.getString(R.string.__nature_exclusif);
        else if (categoryName.equalsIgnoreCase(TEAM)) return resources.getString(R.string.__nature_team);
        else return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses tcInDate as MM/dd/yyyy and formats it with weekday and date through the platform's
     * locale-aware formatter; a null or malformed tcInDate returns null.
     */
    public String getDate(Context context) {
        try {
            Date date = mDateInputFormat.parse(tcInDate);

            String result = DateUtils.formatDateTime(context, date.getTime(),
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins date and time into one string so that events can be compared down to the time digits;
     * for example, a date in MM/dd/yyyy form plus a tcInTime such as 143005 followed by two more
     * digits is parsed as one instant.
     */
    public Date getDayDate() {
        try {
            StringBuilder builder = new StringBuilder(tcInDate);
            builder.append(" ");
            builder.append(tcInTime);
            Date date = mComparatorFormat.parse(builder.toString());
            return date;
        } catch (Exception e) {
            // Any parse failure falls back to the epoch, so broken events sort before valid ones
            // instead of throwing.
            return new Date(0);
        }
    }

    private long parseDate() {
        return 0l;
    }

    /**
     * Prefers the evsContent title and falls back to the external content title; it returns null
     * when neither block exists.
     */
    public String getTitle() {
        if (evsContent != null) return evsContent.title;
        if (externalContent != null) return externalContent.title;
        else return null;
    }

    /**
     * Only evsContent supplies a description; external-only events return null.
     */
    public String getDescription() {
        if (evsContent != null) return evsContent.description;
        return null;
    }



    /**
     * Checks the highlight kinds in a fixed priority order and returns the first match. An event
     * tagged both Accident and Depart-Objet therefore gets the accident icon.
     */
    public int getEventIcon() {
    	if (isAccident()) return R.drawable.highlight_accident;
    	else if (isDepart()) return R.drawable.highlight_depart;
    	else if (isArrivee()) return R.drawable.highlight_arrivee;
    	else if (isDepassement()) return R.drawable.highlight_depassement;
    	else if (isRavitaillement()) return R.drawable.highlight_ravitaillement;
    	else if (isPenalite()) return R.drawable.highlight_penalite;
    	else if (isGarage()) return R.drawable.highlight_garage;
    	else if (isSafetyCar()) return R.drawable.highlight_safety_car;
    	else return -1;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them; reordering either
     * side would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showAsRelatedOnly ? 1 : 0));
        dest.writeLong(id);
        dest.writeString(status);
        dest.writeString(relatedEvents);
        dest.writeParcelable(evsContent, 0);
        dest.writeParcelable(externalContent, 0);
        dest.writeString(tcInDate);
        dest.writeString(tcInTime);
        // Booleans use two encodings here: showAsRelatedOnly is a byte and is_new is an int. The
        // reader must match each encoding.
        dest.writeInt(is_new ? 1 : 0);
        dest.writeInt(event_icon_id);
    }

    public static final Parcelable.Creator<TimelineEvent> CREATOR = new Parcelable.Creator<TimelineEvent>() {
        @Override
        public TimelineEvent createFromParcel(Parcel s) {
            return new TimelineEvent(s);
        }

        @Override
        public TimelineEvent[] newArray(int size) {
            return new TimelineEvent[size];
        }
    };

    /**
     * Restores the fields in writeToParcel order, without recomputing the icon id. Nested content
     * comes back through each class's own CREATOR, located through its class loader.
     */
    public TimelineEvent(Parcel source) {
        showAsRelatedOnly = source.readByte() == 1;
        id = source.readLong();
        status = source.readString();
        relatedEvents = source.readString();
        evsContent = source.readParcelable(TimelineContent.class.getClassLoader());
        externalContent = source.readParcelable(TimelineExternalContent.class.getClassLoader());
        tcInDate = source.readString();
        tcInTime = source.readString();
        is_new = source.readInt() == 1;
        event_icon_id = source.readInt();
    }

    //----------------------------------------------------------------------
    //----------------------------------------------------------------------
    //------------------------Event helper------------------------------------
    //----------------------------------------------------------------------
    //----------------------------------------------------------------------

    public boolean isMonocam() {
        // Treats an evsContent with an empty type as monocam as well; the MONOCAM check is
        // case-sensitive, and an event without evsContent is never monocam.
        return evsContent != null && (TextUtils.isEmpty(evsContent.type) || evsContent.type.equals(MONOCAM));
    }

    /**
     * True when any keyword has the StreamType type, whatever its value.
     */
    public boolean isStream() {
        if (evsContent != null && evsContent.keywordList != null && evsContent.keywordList.size() > 0) {
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.type.equalsIgnoreCase(STREAM_TYPE)) return true;
            }
        }
        return false;
    }

    /**
     * Matches on the keyword value, not the type, so any keyword whose value is Live in any case
     * qualifies.
     */
    public boolean isLive() {
        if (evsContent != null && evsContent.keywordList != null && !evsContent.keywordList.isEmpty()) {
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.value != null && VALUE_LIVE_VIDEO.equalsIgnoreCase(timelineKeyword.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHome() {
        if (evsContent != null && evsContent.keywordList != null && !evsContent.keywordList.isEmpty()) {
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.value != null && VALUE_HOME_VIDEO.equalsIgnoreCase(timelineKeyword.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a StreamType keyword and a Car keyword anywhere in the list, not necessarily the same
     * entry; it returns as soon as both have been seen.
     */
    public boolean isLiveOnBoard() {
        if (evsContent != null && evsContent.keywordList != null && evsContent.keywordList.size() > 0) {
            boolean hasStream = false;
            boolean hasCar = false;
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.type.equalsIgnoreCase(STREAM_TYPE)) hasStream = true;
                if (timelineKeyword.type.equalsIgnoreCase(CAR)) hasCar = true;
                if (hasStream && hasCar) return true;
            }
        }
        return false;
    }

    /**
     * Sections always count as available; other events need at least one camera in evsContent.
     */
    public boolean isAvailable() {
        if (isSection()) {
            return true;
        }
        if (evsContent == null || evsContent.cameras == null || evsContent.cameras.size() == 0) {
            return false;
        }
        return true;
    }

    public String getVideoUrl(Context context, Episode episode) {
        return getVideoUrl(context, episode, 0);
    }

    /**
     * Returns evsContent's own video URL after passing it through the token helper, without the
     * folder-path building used for on-demand video.
     */
    public String getLiveVideoUrl(Context context) {
        if(evsContent != null) {
            return AkamaiTokenHelper.addToken(context, evsContent.videoUrl);
        }
        return null;
    }

    /**
     * Needs the episode's video format and the Init object's ccast settings; if either is missing
     * it returns null, and otherwise it builds the path under the ccast video base URL.
     */
    public String getVideoUrl(Context context, Episode episode, int index) {
        EpisodeFormat videoFormat = episode != null ? episode.getVideoFormat() : null;
        Init init = MelsazaApplication.getInit(context);
        if (videoFormat != null && init != null && init.ccast != null) {
            return getVideoUrl(init.ccast.c_cast_url_video, videoFormat.profile, videoFormat.extension, index);
        }
        return null;
    }

    public String getVideoUrl(String base_url, String profile, String extension) {
        return getVideoUrl(base_url, profile, extension, 0);
    }

    /**
     * Splits the camera's video name into three-character folders. For example, name ABCDEFGHIJ,
     * profile hd and extension mp4 give base + ABC/DEF/GHI/ABCDEFGHIJ_hd.mp4. An out-of-range
     * index returns null. A name shorter than nine characters or a missing video throws and is
     * caught, also giving null.
     */
    public String getVideoUrl(String base_url, String profile, String extension, int index) {
        try {
            return evsContent != null && evsContent.cameras != null && index < evsContent.cameras.size() ? base_url
                    + evsContent.cameras.get(index).video.name.substring(0, 3)
                    + SLASH
                    + evsContent.cameras.get(index).video.name.substring(3, 6)
                    + SLASH
                    + evsContent.cameras.get(index).video.name.substring(6, 9)
                    + SLASH
                    + evsContent.cameras.get(index).video.name + UNDERSCORE + profile + DOT
                    + extension : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any failure, such as no evsContent, no cameras or a bad index, yields null instead of an
     * exception.
     */
    public String getCamId(int index) {
        try {
            return evsContent.cameras.get(index).id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same null-on-failure behavior as getCamId, returning the whole Camera entry.
     */
    public Camera getCamera(int index) {
        try {
            return evsContent.cameras.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the thumbnail URL from evsContent.thumbName split into three-character folders under
     * the ccast thumbs base URL, using the episode's thumb image format. Exceptions, such as a
     * thumbName shorter than nine characters, are swallowed and give null without filling the
     * cache.
     */
    public String getThumbUrl(Context context, Episode episode) {
        try {
            // Once cached, the URL is returned for every later call, even if a different episode
            // with another thumb format is passed.
            if(!TextUtils.isEmpty(thumbUrl)) return thumbUrl;
            Init init = MelsazaApplication.getInit(context);
            if (init != null && init.ccast != null && episode != null && evsContent != null && !TextUtils.isEmpty(evsContent.thumbName)) {
                EpisodeFormat format = episode.getThumbImageFormat();
                thumbUrl = init.ccast.c_cast_url_thumbs + evsContent.thumbName.substring(0, 3)
                        + SLASH + evsContent.thumbName.substring(3, 6) + SLASH + evsContent.thumbName.substring(6, 9)
                        + SLASH + evsContent.thumbName + UNDERSCORE + format.profile + DOT + format.extension;
                return thumbUrl;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Although it is guarded by a non-empty thumbName, the path comes from the camera's video
     * name, under the thumbs base URL with the episode's image format. A null episode or a missing
     * camera list ends in the catch and returns null.
     */
    public String getPhotoUrl(Context context, Episode episode, int index) {
        try {
            if (evsContent != null && !TextUtils.isEmpty(evsContent.thumbName) && index < evsContent.cameras.size()) {
                Init init = MelsazaApplication.getInit(context);
                EpisodeFormat imageFormat = episode.getImageFormat();
                String cameraName = evsContent.cameras.get(index).video.name;
                if (imageFormat != null && cameraName != null && init != null && init.ccast != null) {
                    return init.ccast.c_cast_url_thumbs
                            + cameraName.substring(0, 3)
                            + SLASH + cameraName.substring(3, 6)
                            + SLASH + cameraName.substring(6, 9)
                            + SLASH + cameraName + UNDERSCORE + imageFormat.profile + DOT + imageFormat.extension;
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Section detection relies only on the external content type, compared case-sensitively.
     */
    public boolean isSection() {
        return externalContent != null && externalContent.type.equals(SECTION);
    }

    public boolean isAccident() {
    	return hasKeyword(OBJET, ACCIDENT);
    }

    public boolean isDepart() {
    	return hasKeyword(OBJET, DEPART_OBJET);
    }

    public boolean isArrivee() {
    	return hasKeyword(OBJET, ARRIVEE);
    }

    public boolean isDepassement() {
    	return hasKeyword(OBJET, DEPASSEMENT);
    }

    public boolean isRavitaillement() {
    	return hasKeyword(OBJET, RAVITAILLEMENT_OBJET);
    }

    public boolean isPenalite() {
    	return hasKeyword(OBJET, PENALITE);
    }

    public boolean isGarage() {
    	return hasKeyword(OBJET, GARAGE);
    }

    public boolean isSafetyCar() {
    	return hasKeyword(OBJET, SAFETY_CAR);
    }

    public boolean hasKeywordType(String type) {
        if (evsContent != null && evsContent.keywordList != null && evsContent.keywordList.size() > 0) {
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.type.equalsIgnoreCase(type)) return true;
            }
        }
        return false;
    }

    /**
     * Requires a single keyword whose type and value both match, ignoring case.
     */
    public boolean hasKeyword(String type, String value) {
        if (evsContent != null && evsContent.keywordList != null && evsContent.keywordList.size() > 0) {
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.type.equalsIgnoreCase(type) && timelineKeyword.value.equalsIgnoreCase(value)) return true;
            }
        }
        return false;
    }

    public String getNature() {
        return getKeyword(NATURE);
    }

    /**
     * Returns the value of the first keyword whose type matches ignoring case, or null when there
     * is none; later keywords of the same type are ignored.
     */
    public String getKeyword(String type) {
        if (evsContent != null && evsContent.keywordList != null && evsContent.keywordList.size() > 0) {
            for (TimelineKeyword timelineKeyword : evsContent.keywordList) {
                if (timelineKeyword.type.equalsIgnoreCase(type)) return timelineKeyword.value;
            }
        }
        return null;
    }

    /**
     * The category label for getCategoryTrad comes from the first Categorie keyword.
     */
    public String getCategory() {
        return getKeyword(CATEGORIE);
    }
}
