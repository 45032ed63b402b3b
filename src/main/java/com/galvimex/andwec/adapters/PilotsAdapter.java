/*
 * Binds Pilot items into rows showing a photo, a name, a localized country, an age, a standing
 * position and points, plus optional Twitter, Facebook and website buttons. Child views are cached
 * in a ViewHolder the first time a row is bound, and the four click listeners are attached only
 * then. Each bind stores the current Pilot in the social buttons' tags, so the shared listeners
 * open that pilot's url with an ACTION_VIEW intent. A tap on the standing view opens the standings
 * screen.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Pilot;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.utils.AlphaImageButton;

import java.util.ArrayList;

public class PilotsAdapter extends ArrayListAdapter<Pilot> {
    /**
     * Set once from the context in the constructor, so later language changes are not picked up by
     * this adapter.
     */
    private boolean isFrench = false;

    @Override
    public int getLayoutId() {
        return R.layout.item_pilot;
    }

    public PilotsAdapter(ArrayList<Pilot> data, Context context) {
        super(data);
        isFrench = LocaleHelper.isFrenchDefaultLanguage(context);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, final Pilot item) {
        final ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mCountry = (TextView) convertView.findViewById(R.id.country);
            holder.mAge = (TextView) convertView.findViewById(R.id.age);
            holder.mStanding = (TextView) convertView.findViewById(R.id.standing);
            holder.mPos = (TextView) convertView.findViewById(R.id.pos);
            holder.mPoints = (TextView) convertView.findViewById(R.id.pts);
            holder.mTwitter = (AlphaImageButton) convertView.findViewById(R.id.twitterBtn);
            holder.mFacebook = (AlphaImageButton) convertView.findViewById(R.id.facebookBtn);
            holder.mWebsite = (AlphaImageButton) convertView.findViewById(R.id.websiteBtn);
            holder.mSocial = (ViewGroup) convertView.findViewById(R.id.social);
            holder.mStanding.setOnClickListener(mStandingsListener);
            holder.mTwitter.setOnClickListener(mTwitterListener);
            holder.mFacebook.setOnClickListener(mFacebookListener);
            holder.mWebsite.setOnClickListener(mWebSiteListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(item.picture_url)) {
            Glide.with(convertView.getContext()).load(item.picture_url).centerCrop().into(holder.mImage);
        } else {
            // An empty picture url clears any earlier load and image from the view.
            Glide.with(convertView.getContext()).clear(holder.mImage);
        }
        // Null name parts become empty strings. For example, a surname_id of "A" with a null
        // last_name_id shows "A " with the trailing space from the separator.
        holder.mName.setText((item.surname_id == null ? "" : item.surname_id) + " " + (item.last_name_id == null ? "" : item.last_name_id));
        // A null country gives an empty text. Otherwise isFrench picks the French or the English
        // country name.
        holder.mCountry.setText(item.country == null ? "" : isFrench ? item.country.name_fr : item.country.name_en);
        // Empty standing values clear these text views.
        if (!TextUtils.isEmpty(item.standing_position)) {
            holder.mPos.setText(item.standing_position);
        } else {
            holder.mPos.setText("");
        }
        if (!TextUtils.isEmpty(item.standing_points)) {
            holder.mPoints.setText(item.standing_points);
        } else {
            holder.mPoints.setText("");
        }
        final String age = item.getAge();
        holder.mAge.setText(age);

        // When all three urls are empty, the whole social group is hidden. Otherwise each button
        // shows only when its own url is non-empty, so a pilot with just a website url shows only
        // the website button.
        if (TextUtils.isEmpty(item.twitter_url) && TextUtils.isEmpty(item.facebook_url) && TextUtils.isEmpty(item.web_url)) {
            holder.mSocial.setVisibility(View.GONE);
        } else {
            holder.mSocial.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.twitter_url)) {
                holder.mTwitter.setVisibility(View.VISIBLE);
            } else {
                holder.mTwitter.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.facebook_url)) {
                holder.mFacebook.setVisibility(View.VISIBLE);
            } else {
                holder.mFacebook.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.web_url)) {
                holder.mWebsite.setVisibility(View.VISIBLE);
            } else {
                holder.mWebsite.setVisibility(View.GONE);
            }
        }

        // Tags are refreshed on every bind because the listeners were attached once, and a
        // recycled row must point at the pilot it now shows.
        holder.mTwitter.setTag(item);
        holder.mFacebook.setTag(item);
        holder.mWebsite.setTag(item);
        // The tag is written here rather than in the creation branch, so the check at the top of
        // this method finds a cached holder from the row's next bind onward.
        convertView.setTag(holder);
        return convertView;
    }

    private View.OnClickListener mStandingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getContext().startActivity(IntentActionHelper.getStandingsIntent(v.getContext()));
        }
    };

    /**
     * Reads the Pilot from the clicked button's tag and opens its twitter_url. Any exception from
     * parsing or starting the activity is caught and printed, and the tap then has no other
     * effect.
     */
    private View.OnClickListener mTwitterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Pilot pilot = (Pilot) v.getTag();
            if (pilot != null) {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pilot.twitter_url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same flow as the Twitter listener, using facebook_url.
     */
    private View.OnClickListener mFacebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Pilot pilot = (Pilot) v.getTag();
            if (pilot != null) {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pilot.facebook_url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same flow as the Twitter listener, using web_url.
     */
    private View.OnClickListener mWebSiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Pilot pilot = (Pilot) v.getTag();
            if (pilot != null) {
                try {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pilot.web_url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static final String DASH = "-";
    public static final String FORMAT = "%02d";

    public static class ViewHolder {
        public ImageView mImage;
        public TextView mName;
        public TextView mCountry;
        public TextView mAge;
        public TextView mStanding;
        public TextView mPos;
        public TextView mPoints;
        public AlphaImageButton mTwitter;
        public AlphaImageButton mFacebook;
        public AlphaImageButton mWebsite;
        public ViewGroup mSocial;
    }
}
