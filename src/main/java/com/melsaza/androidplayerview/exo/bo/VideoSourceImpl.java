/*
 * Describes a video source by its URI and a user agent string.
 */
package com.melsaza.androidplayerview.exo.bo;

import android.net.Uri;

public interface VideoSourceImpl {
    Uri getUri();

    String getUserAgent();
}
