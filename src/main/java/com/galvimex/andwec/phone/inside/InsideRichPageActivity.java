/*
 * Shows one stored page, chosen by the "page_id" int extra, in a RichPageFragment inside the
 * fragment container, with the title in French or English according to LocaleHelper.
 */
package com.galvimex.andwec.phone.inside;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarUpActivity;
import com.galvimex.andwec.bo.insidewec.Page;
import com.galvimex.andwec.bo.insidewec.PagesResponse;
import com.galvimex.andwec.fragments.insidewec.RichPageFragment;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;

public class InsideRichPageActivity extends AbsSponsoringActionBarUpActivity {
    private Page page;

    @Override
    protected String getActionBarTitle() {
        return page == null ? "" : LocaleHelper.isFrenchDefaultLanguage(this) ? page.getTitleFr() : page.getTitleEn();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_fragment_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView();
        // The extra defaults to 0; the page stays null if PrefsHelper holds no pages or none has
        // this id.
        final int pageId = getIntent().getIntExtra("page_id", 0);
        final PagesResponse response = PrefsHelper.getInsideWecPages(this);
        page = response != null ? response.findPageById(pageId) : null;
        // page is assigned first, so getActionBarTitle already has it if the title is read during
        // super.onCreate.
        super.onCreate(savedInstanceState);

        if (page == null) {
            // Without a page, the container stays empty and the title is an empty string.
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, RichPageFragment.newInstance(page))
                .commit();
    }
}
