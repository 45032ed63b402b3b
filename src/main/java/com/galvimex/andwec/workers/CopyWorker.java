/*
 * Downloads the URL given under "url" into the app's private files and records success as the
 * boolean "result" in the same Bundle it returns. The file name is the URL-encoded URL, so each
 * URL maps to one file, and a file already present counts as done without any request. All the
 * work happens in start.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.Worker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CopyWorker implements Worker {

    public static final String UTF_8 = "UTF-8";
    private Context mContext;

    public CopyWorker(Context context) {
        mContext = context;
    }

    @Override
    public Bundle start(Bundle parameters) {
        InputStream is = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;

        try {
            String url = parameters.getString("url");
            String filename = getFileName(url);
            if(filename == null) {
                parameters.putBoolean("result", false);
                return parameters;
            }
            File preference = new File(mContext.getFilesDir(), filename);
            if(preference.exists()) {
                parameters.putBoolean("result", true);
                return parameters;
            }
            // The file exists from this point on, so every later failure leaves a file that the
            // finally block has to delete.
            out = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            URL urlai = new URL(url);
            connection = (HttpURLConnection) urlai.openConnection();
            connection.connect();
            int httpCode = connection.getResponseCode();
            if (httpCode != HttpURLConnection.HTTP_OK) {
                parameters.putBoolean("result", false);
                return parameters;
            }
            is = connection.getInputStream();
            byte b[] = new byte[4096];
            int nread;
            while ((nread = is.read(b)) != -1) {
            	out.write(b, 0, nread);
            }
            parameters.putBoolean("result", true);
        } catch(Exception e) {
            e.printStackTrace();
            parameters.putBoolean("result", false);
        } finally {
            try {
                if(out != null) {
                    out.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch(IOException e){}
            // The file is removed only when this run opened it and failed. A file cached by an
            // earlier run is never deleted, and a partial download is not later treated as cached.
            if(out != null && !parameters.getBoolean("result")) {
                mContext.deleteFile(getFileName(parameters.getString("url")));
            }
            if(connection != null) {
                connection.disconnect();
            }
        }
        return parameters;
    }

    @Override
    public String getUrl(Bundle arg0) {
        return null;
    }

    @Override
    public Bundle parseJson(String response, Bundle parameters) {
        return null;
    }

    public static String getFileName(String sourceUrl) {
        try {
            return URLEncoder.encode(sourceUrl, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
