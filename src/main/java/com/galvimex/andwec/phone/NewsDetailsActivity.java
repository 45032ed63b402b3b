/*
 * Pages through news items passed in the "medias" parcelable list extra, starting at the
 * "position" extra, with a title taken from the extras.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.pageradapters.details.NewsDetailsPagerAdapter;

import java.util.ArrayList;

public class NewsDetailsActivity extends MelsazaDataUpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ArrayList medias = getIntent().getParcelableArrayListExtra("medias");
		final int firstPosition = getIntent().getIntExtra("position", 0);

		// The title is a string resource id from the extras, falling back to the news title when
		// it is absent.
		setTitle(getIntent().getIntExtra("title_activity", R.string.__news));

		final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new NewsDetailsPagerAdapter(getSupportFragmentManager(), medias));
		// Set after the adapter so the pager has pages to move to; a missing position opens the
		// first item.
		viewPager.setCurrentItem(firstPosition);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_media_details_pager);
	}
}
