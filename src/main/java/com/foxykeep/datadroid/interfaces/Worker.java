package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * A unit of work run synchronously: it builds its request from the given parameters and returns
 * the result bundle, or null when it failed.
 */
public interface Worker {

    Bundle start(Bundle params);

    String getUrl(Bundle params);

    Bundle parseJson(String response, Bundle params);
}
