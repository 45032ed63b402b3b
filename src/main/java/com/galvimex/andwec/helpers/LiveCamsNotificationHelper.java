/*
 * Shows highlight notifications over the live cams player through a LiveCamsActivityInterface,
 * which holds the notification container, the "back to live" view, the Handler and the map of
 * timeline events per episode. initLayoutForNotification installs the container and places the
 * back-to-live view in it, and createNotification adds its rows to that container.
 * updateNotifications stores the first batch of events in a new map, and later batches are handed
 * to HightlightNoticationRunnable. Each notification posts a delayed close message carrying its
 * highlight id to the activity's Handler. toggleFullscreen re-anchors the notification scroll view
 * to the player or to its anchor view.
 */
package com.galvimex.andwec.helpers;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveCamsActivityInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.tasks.HightlightNoticationRunnable;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveCamsNotificationHelper {
    public static final int PERIOD_REFRESH_HIGHLIGHT = 20000;
    /**
     * Milliseconds a notification stays before its close message is delivered: 20000 ms, or 20 s.
     */
    public static final int PERIOD_DISPLAY_NOTIFICATION = 20000;
    /**
     * The what code of the delayed close message; its obj holds the highlight id.
     */
    public static final int MESSAGE_CLOSE_NOTIFICATION = 124;
    public static final int ADD_NOTIFICATION = 125;

    /**
     * A new default LayoutTransition on each call, so adding and removing rows in the container is
     * animated.
     */
    public static LayoutTransition getLayoutTransition() {
        final LayoutTransition layoutTransition = new LayoutTransition();
        return layoutTransition;
    }

    //region public methods
    public static void updateNotifications(final Context context,
                                           final LiveCamsActivityInterface liveCamsActivity,
                                           final ArrayList<TimelineEvent> newHighLightEvents,
                                           final Episode episode) {
        // Update notification
        if (newHighLightEvents != null) {
            // A null map marks the first batch: the map is created, and the events are only
            // stored, not passed to HightlightNoticationRunnable.
            if (liveCamsActivity.getMapTimelineEventByEpisode() == null) {
                liveCamsActivity.setMapTimelineEventByEpisode(new HashMap<>());
                // Calling run() instead of start() executes the Runnable on the current thread, so
                // the map is filled before this method returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        liveCamsActivity.putIntoMapTimelineEventByEpisode(episode, newHighLightEvents);
                    }

                }).run();
            } else {
                // Later batches are processed synchronously as well, against the activity's
                // Handler and the existing map.
                new HightlightNoticationRunnable(context, liveCamsActivity.getHandler(), newHighLightEvents, episode, liveCamsActivity.getMapTimelineEventByEpisode()).run();
            }
        }
    }

    public static void initLayoutForNotification(LiveCamsActivityInterface lcai, Activity activity) {
        // View to display "Back to live" view if needed
        lcai.setViewComeBackToLive((ViewGroup) activity.getLayoutInflater().inflate(R.layout.item_back_to_live, null, false));
        // Hidden at first; lcai itself is the click listener.
        lcai.getViewComeBackToLive().setVisibility(View.GONE);
        lcai.getViewComeBackToLive().setOnClickListener(lcai);

        // Add container to display Notification Highlight
        final float dpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                  LinearLayout.LayoutParams.WRAP_CONTENT);

        titleParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.player);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, R.id.player);
        titleParams.rightMargin = (int) dpi;

        // The activity layout must contain LayoutLiveCamsNotifContainer, since the next line uses
        // the container straight away.
        lcai.setNotificationContainer((ViewGroup) activity.findViewById(R.id.LayoutLiveCamsNotifContainer));
        lcai.getNotificationContainer().addView(lcai.getViewComeBackToLive(), titleParams);

        lcai.getNotificationContainer().setLayoutTransition(getLayoutTransition());
    }

    public static void createNotification(final LiveCamsActivityInterface lcai,
                                          final View.OnClickListener listener,
                                          final Activity activity,
                                          String idHightlight,
                                          String highlightName) {
        final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 6 dp converted to pixels for the left margin of each notification row.
        final float dpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, activity.getResources().getDisplayMetrics());
        titleParams.leftMargin = (int) dpi;
        final View view = activity.getLayoutInflater().inflate(R.layout.item_notification_hightlight, null, false);
        // The row and its Watch view both carry the highlight id as tag, so the click listener can
        // tell which highlight was chosen from the clicked view.
        view.setTag(idHightlight);
        ((TextView) view.findViewById(R.id.TextViewNotificationHightlight)).setText(highlightName);
        view.findViewById(R.id.TextViewNotificationHightlightWatch).setTag(idHightlight);
        view.findViewById(R.id.TextViewNotificationHightlightWatch).setOnClickListener(listener);
        lcai.getNotificationContainer().addView(view, titleParams);

        // obj carries the same id as the row's tag, so whatever handles MESSAGE_CLOSE_NOTIFICATION
        // knows which notification the message targets.
        Message m = Message.obtain();
        m.obj = idHightlight;
        m.what = MESSAGE_CLOSE_NOTIFICATION;
        lcai.getHandler().sendMessageDelayed(m, PERIOD_DISPLAY_NOTIFICATION);
    }

    public static void toggleFullscreen(Activity activity, boolean isfullscreen) {
        // Change rule about notification highlight
        final ScrollView scrollView = (ScrollView) activity.findViewById(R.id.ScrollViewLiveCamsNotifContainer);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // addRule replaces any earlier subject for the same verb, so switching between player and
        // playerAnchor does not pile up rules.
        if (isfullscreen) {
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.player);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.player);
        } else {
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.playerAnchor);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.playerAnchor);
        }
        scrollView.setLayoutParams(params);
        scrollView.requestLayout();
    }
    //endregion

}
