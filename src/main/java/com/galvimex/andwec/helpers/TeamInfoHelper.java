/*
 * Fills a team and car detail view from one Team and one Car: number, tyres, model, brand, engine,
 * country, category badge, car picture, logo or name, and a row of link icons with separators.
 * None of the passed views is null-checked, and team and car are dereferenced directly. Some
 * fields are only written when data exists, so a reused view can keep an earlier car's tyre text,
 * picture or country.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Car;
import com.galvimex.andwec.bo.Team;
import com.galvimex.asyncimageview.AsyncImageView;

public class TeamInfoHelper {

    /**
     * The leading space and two-digit padding make car 7 render as the car label followed by "
     * #07"; numbers of 100 or more print in full.
     */
    public static final String FORMAT = " #%02d";

    public static void onCarSelected(Context context, Team team, Car car,
                                     TextView numberText, TextView tyreText, TextView modelText, TextView brandText, TextView engineText,
                                     TextView nameText, AsyncImageView logoImage, View linksLayout, View webIcon, View twitterIcon,
                                     View facebookIcon, View viewWebFace, View viewWebTwitter, AsyncImageView carImage,
                                     TextView categoryText, TextView countryText) {

        // A number of -1 means unknown, and then only the label is shown.
        if (car.number != -1) {
            numberText.setText(context.getString(R.string.__car)
                    + String.format(FORMAT, car.number));
        } else {
            numberText.setText(R.string.__car);
        }

        if (car.participation != null) {
            carImage.setUrl(car.participation.picture_url);
        }

        if (!TextUtils.isEmpty(car.tyres)) {
            tyreText.setText(car.tyres.toUpperCase());
        }

        modelText.setText(car.model);
        brandText.setText(car.brand != null ? car.brand.name_id : "");

        engineText.setText(car.getEngine(context));
        nameText.setText(team.name_id);

        // A French locale shows name_fr and any other locale shows name_en; with no country,
        // countryText keeps its previous text.
        if (ActivityHelper.isFrench(context) && team.country != null) {
            countryText.setText(team.country.name_fr);
        } else if (team.country != null) {
            countryText.setText(team.country.name_en);
        }
        // A missing category hides the badge with GONE, so it takes no layout space.
        if (car.category != null) {
            categoryText.setText(car.category.name);
            categoryText.setBackgroundColor(car.category.getColor());
            categoryText.setVisibility(View.VISIBLE);
        } else {
            categoryText.setVisibility(View.GONE);
        }

        // Logo and text name are mutually exclusive: a logo URL hides the name, otherwise the name
        // is shown and the logo hidden.
        if (!TextUtils.isEmpty(team.getLogoUrl())) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setUrl(team.getLogoUrl());
            nameText.setVisibility(View.GONE);
        } else {
            logoImage.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(team.web_url) || !TextUtils.isEmpty(team.twitter_url) || !TextUtils.isEmpty(team.facebook_url)) {

            linksLayout.setVisibility(View.VISIBLE);

            boolean isWeb = false;
            boolean isTwitter = false;
            boolean isFacebook = false;

            if (!TextUtils.isEmpty(team.web_url)) {
                webIcon.setVisibility(View.VISIBLE);
                isWeb = true;
            } else {
                webIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(team.twitter_url)) {
                twitterIcon.setVisibility(View.VISIBLE);
                isTwitter = true;
            } else {
                twitterIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(team.facebook_url)) {
                facebookIcon.setVisibility(View.VISIBLE);
                isFacebook = true;
            } else {
                facebookIcon.setVisibility(View.GONE);
            }

            // Both separators are reset to hidden, then shown according to which icons are
            // present. viewWebFace serves both the twitter+facebook and the web+facebook pairs, so
            // with web and facebook only, viewWebFace shows and viewWebTwitter stays hidden.
            viewWebFace.setVisibility(View.GONE);
            viewWebTwitter.setVisibility(View.GONE);

            if (isTwitter && isFacebook) {
                viewWebFace.setVisibility(View.VISIBLE);
            }

            if (isTwitter && isWeb) {
                viewWebTwitter.setVisibility(View.VISIBLE);
            }

            if (isFacebook && isWeb) {
                viewWebFace.setVisibility(View.VISIBLE);
            }
        } else {
            linksLayout.setVisibility(View.GONE);
        }
    }
}
