/*
 * Pages through pictures passed in the "medias" parcelable list extra, starting at the "position"
 * extra, under a fixed medias title.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.pageradapters.details.PicturesDetailsPagerAdapter;

import java.util.ArrayList;

public class PictureDetailsActivity extends MelsazaDataUpActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ArrayList medias = getIntent().getParcelableArrayListExtra("medias");
		final int firstPosition = getIntent().getIntExtra("position", 0);

		setTitle(R.string.__medias);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PicturesDetailsPagerAdapter(getSupportFragmentManager(), medias));
		// A missing position extra defaults to 0, which opens the first picture.
		viewPager.setCurrentItem(firstPosition);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_media_details_pager);
	}

	/**
	 * The home (up) button simply finishes this activity and returns to the screen that started
	 * it. Other items, and a null item, fall through to the superclass handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			if (item.getItemId() == android.R.id.home) {
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
