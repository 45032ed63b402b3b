package com.galvimex.utils.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars of an activity's window.
 * <p>
 * Levels: {@link #LEVEL_LOW_PROFILE} dims the bars, {@link #LEVEL_HIDE_STATUS_BAR} hides the
 * status bar, {@link #LEVEL_LEAN_BACK} hides both bars until the next touch and
 * {@link #LEVEL_IMMERSIVE} hides both until the user swipes from an edge; with
 * {@link #FLAG_IMMERSIVE_STICKY} the bars then show only briefly.
 */
public class SystemUiHelper {

    public static final int LEVEL_LOW_PROFILE = 0;
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    public static final int LEVEL_LEAN_BACK = 2;
    public static final int LEVEL_IMMERSIVE = 3;

    public static final int FLAG_IMMERSIVE_STICKY = 0x2;

    private final View decorView;
    private final int level;
    private final int flags;

    public SystemUiHelper(Activity activity, int level, int flags) {
        this.decorView = activity.getWindow().getDecorView();
        this.level = level;
        this.flags = flags;
    }

    public void hide() {
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (level >= LEVEL_HIDE_STATUS_BAR) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (level >= LEVEL_LEAN_BACK) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (level >= LEVEL_IMMERSIVE) {
            visibility |= (flags & FLAG_IMMERSIVE_STICKY) != 0
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    public void show() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
