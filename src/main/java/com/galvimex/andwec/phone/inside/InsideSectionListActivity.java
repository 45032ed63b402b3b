/*
 * Shows the child pages of a stored section, chosen by the "page_id" int extra, as tabs or as a
 * list inside the fragment container, with the title in French or English according to
 * LocaleHelper.
 */
package com.galvimex.andwec.phone.inside;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarUpActivity;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.insidewec.Page;
import com.galvimex.andwec.bo.insidewec.PageType;
import com.galvimex.andwec.bo.insidewec.PagesResponse;
import com.galvimex.andwec.fragments.insidewec.SectionsListFragment;
import com.galvimex.andwec.fragments.insidewec.SectionsTabsFragment;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;

public class InsideSectionListActivity extends AbsSponsoringActionBarUpActivity {
    private Page section;

    @Override
    protected String getActionBarTitle() {
        return section == null ? "" : LocaleHelper.isFrenchDefaultLanguage(this) ? section.getTitleFr() : section.getTitleEn();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_fragment_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final int pageId = getIntent().getIntExtra("page_id", 0);
        final PagesResponse response = PrefsHelper.getInsideWecPages(this);
        // Null when PrefsHelper holds no pages or none has this id; the extra defaults to 0. It is
        // set before super.onCreate, so the title getter can already use it.
        section = response != null ? response.findPageById(pageId) : null;
        super.onCreate(savedInstanceState);

        if (section == null) {
            // Without a section, no fragment is added and the title stays empty.
            return;
        }

        final MelsazaDataFragment contentFragment;
        // Tabs are used only for TABS sections on phones; tablets and every other page type get
        // the list fragment, which is also passed the page type.
        if (section.getPageType() == PageType.TABS && !mIsTablet) {
            contentFragment = SectionsTabsFragment.newInstance(section.getChildren());
        } else {
            contentFragment = SectionsListFragment.newInstance(section.getChildren(), section.getPageType());
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, contentFragment)
                .commit();
    }
}
