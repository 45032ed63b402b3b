/*
 * Signed JSON request to the pipeline path races/_/only_visible_races, using the AppSettings
 * secret. The whole response object becomes a RacesResult, stored as the Parcelable "result" in
 * the caller's own Bundle, which is then returned.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.RacesResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetAllRaces extends SigningBaseJsonObjectWorker {

  /**
   * This is the only query key sent, and getParams always pairs it with RESOLVE_REF_VALUE.
   */
  public static final String RESOLVE_REF = "resolve_ref";
  private final static String RESOLVE_REF_VALUE = "country_id";

  private final static String URL_PATH = "races/_/only_visible_races";

  public GetAllRaces(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(JSONObject json, Bundle parameters) {
    RacesResult result = new RacesResult(mContext, json);
    parameters.putParcelable("result", result);
    return parameters;
  }

  @Override
  public String getBaseUrl(Bundle arg0) {
    return AppSettings.getPipelineUrlByPath(mContext, URL_PATH);
  }

  @Override
  public List<NameValuePair> getParams(Bundle arg0) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair(RESOLVE_REF, RESOLVE_REF_VALUE));
    return params;
  }

  @Override
  public String getSecretKey(Bundle parameters) {
    return AppSettings.getSecret(mContext);
  }
}
