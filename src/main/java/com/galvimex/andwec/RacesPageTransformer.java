/*
 * Animates race pages in a ViewPager as they move off centre. It slides parts of the previous,
 * next and second-next race views apart vertically and fades their delimiters. A page or child
 * that is absent is skipped.
 */
package com.galvimex.andwec;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RacesPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        showSmallRace(page.findViewById(R.id.prev_race), position);
        showSmallRace(page.findViewById(R.id.next_race), position);
        showSmallRace(page.findViewById(R.id.second_next_race), position);

        // Delimiters are fully visible at position 0, half visible at ±0.25 and hidden from ±0.5
        // outward; e.g. 0.25 gives 1-0.5 = 0.5.
        float delimAlpha = Math.max(0.f, 1 - Math.abs(position) * 2);

        setDelimAlpha(page.findViewById(R.id.prev_race_delim), delimAlpha);
        setDelimAlpha(page.findViewById(R.id.next_race_delim), delimAlpha);
        setDelimAlpha(page.findViewById(R.id.second_next_race_delim), delimAlpha);

    }

    private void showSmallRace(View race, float position) {
        // The offset is 600 pixels per page of distance, so position 0.5 gives 300. The flag and
        // name move up, while the date and button move down.
        final float translate = SMALL_RACES_AMOUNT_TO_TRANSLATE * Math.abs(position);
        if (race != null) {

            // Only the race view is null-checked, so each race view must contain all five
            // children.
            race.findViewById(R.id.country_flag).setTranslationY(-translate);
            race.findViewById(R.id.country_name).setTranslationY(-translate);

            race.findViewById(R.id.race_day_of_month).setTranslationY(translate);
            race.findViewById(R.id.race_month).setTranslationY(translate);
            race.findViewById(R.id.details_button).setTranslationY(translate);

        }
    }

    private void setDelimAlpha(View delim, float alpha) {
        if (delim != null) {
            delim.setAlpha(alpha);
        }
    }

    private static final int SMALL_RACES_AMOUNT_TO_TRANSLATE = 600;

}
