// Stand-in for the Cast framework's CastContext (the served one needs Google Play services): one shared context that finds no cast device.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sInstance;

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CastContext();
        }
        return sInstance;
    }
}
