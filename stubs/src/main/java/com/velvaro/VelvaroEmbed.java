// Stand-in for the Velvaro AR embed (a camera AR scanner): it reports every device incompatible, so there is no scanner screen.
package com.velvaro;

import android.app.Activity;
import android.content.Context;

public class VelvaroEmbed {

    public static boolean isCompatible(Context context) {
        return false;
    }

    public static Class<? extends Activity> getZapcodeClassForIntent() {
        throw new UnsupportedOperationException("No AR scanner: the device is incompatible");
    }
}
