/*
 * Binds a list of RaceInfo items into summary rows. Each row shows a localized race name, a
 * countdown image loaded from a url, the full start date and a button that opens live timing for
 * that race. Rows reuse a ViewHolder stored in the row's tag, and the language choice is read once
 * when the adapter is built.
 */
package com.galvimex.andwec.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithMessagesHelper;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class LiveTimingSummaryAdapter extends ArrayListAdapter<RaceInfo> {
    public static final String FORMAT = "%02d";

    private Activity activity;

    private boolean isFrench;

    @Override
    public int getLayoutId() {
        return R.layout.item_live_timing_summary;
    }

    /**
     * The French-or-English choice is fixed here, so a language change after construction shows
     * only in a newly created adapter.
     */
    public LiveTimingSummaryAdapter(Activity activity, ArrayList<RaceInfo> data) {
        super(data);
        this.activity = activity;
        isFrench = LocaleHelper.isFrenchDefaultLanguage(activity);
    }

    @Override
    public View doGetView(final int position, View convertView, final ViewGroup parent, final RaceInfo item) {
        final ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mRaceName = (TextView) convertView.findViewById(R.id.raceName);
            holder.mRaceMap = (AsyncImageView) convertView.findViewById(R.id.raceMap);
            holder.mRaceButton = convertView.findViewById(R.id.raceButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mRaceName.setText(isFrench ? item.name_fr : item.name_en);
        holder.mRaceMap.setUrl(item.countdown_image_url);
        holder.mDate.setText("" + item.getFullStartDate(holder.mDate.getContext()));
        // A new listener is set on every bind so that it captures this position's item, and a
        // recycled row's button opens the race it now shows.
        holder.mRaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Activity passed to the constructor must be a
                // MelsazaDataActivityWithMessagesHelper, or this cast throws on click.
                activity.startActivity(IntentActionHelper.getLiveTimingIntent((MelsazaDataActivityWithMessagesHelper) activity, item.id, true));
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public TextView mDate;
        public TextView mRaceName;
        public AsyncImageView mRaceMap;
        public View mRaceButton;
    }
}
