/*
 * Fetches the Inside WEC pages through the data service and shows them in a SectionsListFragment,
 * with a ViewSwitcher toggling between a loader and the content. onCreate starts the request. The
 * success and error callbacks, filtered by worker type, swap the loader out, and a successful
 * result is also saved to preferences.
 */
package com.galvimex.andwec.phone.inside;

import android.os.Bundle;
import android.widget.ViewSwitcher;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.bo.insidewec.PageType;
import com.galvimex.andwec.bo.insidewec.PagesResponse;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.insidewec.SectionsListFragment;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;

public class InsideHomeActivity extends AbsSponsoringActionBarDrawerActivity {

    /**
     * Child indices in the ViewSwitcher; the layout must declare the loader first and the content
     * second.
     */
    private static final int SWITCH_LOADER_POS = 0;
    private static final int SWITCH_CONTENT_POS = 1;

    private ViewSwitcher viewSwitcher;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__inside_wec);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewSwitcher = findViewById(R.id.view_switcher);
        loadData();
    }

    private void showLoader() {
        viewSwitcher.setDisplayedChild(SWITCH_LOADER_POS);
    }

    private void showContent() {
        viewSwitcher.setDisplayedChild(SWITCH_CONTENT_POS);
    }

    private void loadData() {
        showLoader();
        loadRequest(DataService.WORKER_TYPE.GET_INSIDE_WEC_PAGES, null);
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle resultData) {
        if (type == DataService.WORKER_TYPE.GET_INSIDE_WEC_PAGES) {
            showContent();
            final ArrayList result = resultData.getParcelableArrayList("result");
            // The pages are saved before the null check below, so this runs for a null result as
            // well.
            PrefsHelper.setInsideWecPages(this, new PagesResponse(result));
            if (result != null) {
                // The result can arrive after the activity has saved its state, when a plain
                // commit would throw; this variant commits anyway.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, SectionsListFragment.newInstance(result, PageType.LIST_WITH_IMAGES, true))
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle resultData) {
        // On failure the loader is hidden and the container is left empty; no retry is started.
        if (type == DataService.WORKER_TYPE.GET_INSIDE_WEC_PAGES) {
            showContent();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_inside_home);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_inside_wec;
    }
}
