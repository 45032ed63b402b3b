/*
 * Builds the five fixed tutorial pages of a ViewPager, each from its own layout with
 * HTML-formatted texts. instantiateItem picks the layout through getPageRes, adds it to the
 * container and fills its texts through setTexts. On the no-spoiler page it also wires a switch to
 * the stored preference. The adapter itself is that switch's listener, so each toggle writes the
 * new state straight back through PrefsHelper.
 */
package com.galvimex.andwec.pageradapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.PrefsHelper;

public class TutorialPagerAdapter extends PagerAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Must match the number of page constants below, which run from 0 to 4.
     */
    private static final int PAGES_COUNT = 5;
    private static final int PAGE_LIVE_AND_REPLAY = 0;
    private static final int PAGE_LIVETIMING = 1;
    private static final int PAGE_NO_SPOILER = 2;
    private static final int PAGE_FAVORITES = 3;
    private static final int PAGE_GREEN_FLAG = 4;

    /**
     * Used to read string resources and to read and write the no-spoiler preference.
     */
    private Context context;

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(getPageRes(position), container, false);
        // The page is attached before the switch lookup below, which searches the container rather
        // than rootView.
        container.addView(rootView);
        setTexts(rootView, position);

        if (position == PAGE_NO_SPOILER) {
            SwitchCompat switcher = (SwitchCompat) container.findViewById(R.id.no_spoiler_switch);
            // The listener is attached before setChecked. Restoring the stored value therefore
            // fires onCheckedChanged whenever it differs from the layout's default, which writes
            // that same value back.
            switcher.setOnCheckedChangeListener(this);
            switcher.setChecked(PrefsHelper.isNoSpoilerModeEnabled(context));
        }

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void setTexts(View rootView, int position) {
        // Positions outside 0 to 4 match no case and leave the page texts as the layout defines
        // them.
        switch (position) {
            case PAGE_LIVE_AND_REPLAY:
                setHtmlForTextView(rootView, R.id.live_and_replay_title, R.string.tutorial_live_and_replay_title);
                setHtmlForTextView(rootView, R.id.live_and_replay_desc, R.string.tutorial_live_and_replay_desc_text_2);
                break;
            case PAGE_LIVETIMING:
                setHtmlForTextView(rootView, R.id.live_timing_desc, R.string.tutorial_live_timing_title);
                break;
            case PAGE_NO_SPOILER:
                setHtmlForTextView(rootView, R.id.no_spoiler_title, R.string.tutorial_no_spoiler_title);
                break;
            case PAGE_FAVORITES:
                setHtmlForTextView(rootView, R.id.favorites_title, R.string.tutorial_favorites_title);
                break;
            case PAGE_GREEN_FLAG:
                setHtmlForTextView(rootView, R.id.green_flag_desc, R.string.tutorial_green_flag_desc);
                break;
        }
    }

    /**
     * Html.fromHtml turns markup in the string resource into styled text. The view with resId must
     * be a TextView present in the inflated page.
     */
    private void setHtmlForTextView(View rootView, int resId, int stringId) {
        ((TextView) rootView.findViewById(resId)).setText(Html.fromHtml(context.getString(stringId)));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        PrefsHelper.setNoSpoilerMode(context, checked);
    }

    /**
     * PAGE_NO_SPOILER is served by the default branch, so any unknown position also gets the
     * no-spoiler layout.
     */
    private @LayoutRes
    int getPageRes(int position) {
        switch (position) {
            case PAGE_LIVETIMING:
                return R.layout.view_tutorial_livetiming;
            case PAGE_FAVORITES:
                return R.layout.view_tutorial_favorites;
            case PAGE_GREEN_FLAG:
                return R.layout.view_tutorial_green_flag;
            case PAGE_LIVE_AND_REPLAY:
                return R.layout.view_tutorial_live_and_replay;
            default:
                return R.layout.view_tutorial_no_spoiler_mode;
        }
    }
}
