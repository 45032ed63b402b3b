package com.galvimex.andwec.phone;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.pageradapters.TutorialPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Tutorial pages with a dot indicator. Once opened, Home no longer starts it by itself.
 */
public class TutorialActivity extends MelsazaDataUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TutorialPagerAdapter(this));
        // The indicator needs a pager that already has its adapter.
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        PrefsHelper.setUserSeenTutorial(this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_tutorial);
    }
}
