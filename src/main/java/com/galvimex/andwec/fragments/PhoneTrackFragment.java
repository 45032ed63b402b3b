/*
 * Adds a category filter spinner to TrackFragment on phones. onViewCreated builds the choices from
 * a copy of the application's car categories, with an "All" entry in front and a "Favorites" entry
 * at the end. onItemSelected rebuilds the track view's filters from the chosen entry. In full
 * screen the header is hidden.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.adapters.CategoriesSpinnerAdapter;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.RaceInfo;

import java.util.ArrayList;

public class PhoneTrackFragment extends TrackFragment implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private CategoriesSpinnerAdapter categoriesSpinnerAdapter;
    private ArrayList<Category> mCategories;

    public static Fragment newInstance(RaceInfo item) {
        Fragment fragment = new PhoneTrackFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinner = (Spinner) findViewById(R.id.filters);
        // Layouts without the spinner skip all filter setup.
        if (spinner == null)
            return;
        // clone makes a shallow copy, so adding the two extra entries does not change the shared
        // category list.
        mCategories = (ArrayList<Category>) MelsazaApplication.getInit(getActivity()).car_categories
                .clone();
        // The "All" entry must stay at index 0, because onItemSelected treats position 0 as
        // "remove every filter".
        mCategories.add(0, new Category(getString(R.string.__all_filter), 0, ""));
        mCategories.add(new Category(getString(R.string.__favorites), getResources().getColor(
                R.color.category_favorites), FAVORITE_FILTER));
        categoriesSpinnerAdapter = new CategoriesSpinnerAdapter(mCategories);
        spinner.setAdapter(categoriesSpinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Filters are always cleared first. For any other position, a filter is added for every
        // category id that differs from the selected one. Example: with [All, A, B, Favorites] and
        // B selected, filters are added for All, A and Favorites.
        if (position == 0) {
            mTrackView.removeFilters();
        } else {
            mTrackView.removeFilters();
            Category category = (Category) categoriesSpinnerAdapter.getItem(position);
            if (category != null) {
                for (Category cat : mCategories) {
                    // Ids are compared with equals, so entries are matched by value.
                    if (!cat.id.equals(category.id)) {
                        mTrackView.addFilter(cat.id);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // INVISIBLE hides the header but keeps its space in the layout, so the content does not
        // shift when toggling.
        super.setFullScreen(isFullScreen);
        if (isFullScreen) {
            findViewById(R.id.header).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
        }
    }
}
