/*
 * Loads the live standing of the current session through the signed pipeline, with the URL path
 * built from the session id in MelsazaApplication's Init. Each entry of live_standing.ranks
 * becomes a CarPosition that is given the favourites set for the current competition. The list is
 * stored under "result" in the caller's Bundle, and it is empty when the object or array is
 * missing. writeFile dumps a string to a timestamped file in external storage.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.bo.CarPosition;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarPositions extends SigningBaseJsonObjectWorker {

    private final static String CARS_POSITIONS = "live_standing";
    public final static String RANKS = "ranks";

    private final static String URL_PATH = "live_standings/%s/live";

    /**
     * Holds the constructor's context; this class's methods read this field instead of the
     * inherited field of the same name.
     */
    private Context mContext;

    public GetCarPositions(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle parameters) {
        ArrayList<CarPosition> cars = new ArrayList<CarPosition>();
        JSONObject cps = json.optJSONObject(CARS_POSITIONS);
        if (cps != null) {
            JSONArray array = cps.optJSONArray(RANKS);
            // A missing or empty ranks array returns early and skips the Init and favourites
            // lookup.
            if (array == null || array.length() == 0) {
                parameters.putParcelableArrayList("result", cars);
                return parameters;
            }
            Init init = MelsazaApplication.getInit(mContext);
            // Favourites are read once and shared by every CarPosition built below.
            Set<String> favs = PrefsHelper.getFavorites(mContext, init.getCompetitionName(mContext));
            for (int i = 0; i < array.length(); i++) {
                CarPosition car = new CarPosition(mContext, array.optJSONObject(i), favs);
                cars.add(car);
            }
        }
        parameters.putParcelableArrayList("result", cars);
        return parameters;
    }

    @Override
    public String getBaseUrl(Bundle arg0) {
        Init init = MelsazaApplication.getInit(mContext);
        String sessionId = init.session.id;
        // For session id "123" the path is "live_standings/123/live". This requires an Init that
        // has a session.
        String url_path = String.format(URL_PATH, sessionId);
        return AppSettings.getPipelineUrlByPath(mContext, url_path);
    }

    @Override
    public String getSecretKey(Bundle parameters) {
        return AppSettings.getSecret(mContext);
    }

    public void writeFile(String content) {
        File preference;
        try {
            // Creates only the WECCarPositions folder itself, not any missing parent folders. Each
            // file is named by the current time in seconds followed by ".txt".
            File folder = new File(Environment.getExternalStorageDirectory(), "WECCarPositions");
            if (!folder.exists()) {
                folder.mkdir();
            }
            try {
                preference = new File(folder, TimeAgoHelper.getCurrentTimestampSeconds() + ".txt");
                preference.createNewFile();
            } catch (Exception e) {
                System.out.println("e: " + e);
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            byte[] data = content.getBytes();
            try {
                FileOutputStream fos = new FileOutputStream(preference);
                fos.write(data);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("ex: " + e);
        }
    }
}
