/*
 * Shows three paged feeds (news, videos and pictures) one at a time in a RecyclerView, with a
 * floating menu to switch feed and pull-to-refresh to reload. Each feed has its own pagination
 * adapter. currentAdapter and currentWorkerType together name the feed on screen, and loadData
 * always requests a page for that pair. Page 0 is sent with force_refresh so its response replaces
 * the feed's rows, while later pages, requested through the adapters' pagination listener, are
 * appended. Responses are routed by worker type, so each one fills its own adapter whichever feed
 * is showing.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.BasePaginationAdapter;
import com.galvimex.andwec.adapters.MediasPaginationAdapter;
import com.galvimex.andwec.adapters.NewsPaginationAdapter;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.ArrayList;

public class MediasGridFragment extends MelsazaDataFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Column count of the tablet grid; phones use a single vertical list instead.
     */
    private static final int NUMBER_OF_COLUMNS = 3;

    /**
     * Parallel to MENU_ICON_IDS: the same index gives a feed's menu id and its icon.
     */
    private static final int[] MENU_VIEW_IDS = {
            R.id.media_news,
            R.id.media_videos,
            R.id.media_images
    };
    private static final int[] MENU_ICON_IDS = {
            R.drawable.ic_picto_article,
            R.drawable.ic_picto_video,
            R.drawable.ic_picto_image
    };
    /**
     * First page index; loading it marks the request as a full refresh.
     */
    public final int START_PAGE = 0;

    private NewsPaginationAdapter newsAdapter;
    private MediasPaginationAdapter picturesAdapter;
    private MediasPaginationAdapter videosAdapter;
    /**
     * Must always be the adapter that matches currentWorkerType, because loadData takes the page
     * size from this field and the worker type from the other.
     */
    private BasePaginationAdapter currentAdapter;
    private DataService.WORKER_TYPE currentWorkerType;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;

    private FloatingActionMenu floatingMenu;
    private View.OnClickListener menuItemClickListener = new MenuButtonClickListener();
    /**
     * Menu id of the feed on screen; it starts on news to match the adapter chosen in
     * onViewCreated.
     */
    private int currentTypeId = R.id.media_news;

    /**
     * Shared by all three adapters, which call it with the next page to load; that page is always
     * fetched for the current feed.
     */
    private BasePaginationAdapter.OnPaginationListener mOnPaginationListener = new BasePaginationAdapter.OnPaginationListener() {
        @Override
        public void onPagination(int page) {
            loadData(page);
        }
    };

    public static Fragment newInstance() {
        return new MediasGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_medias_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.list);

        newsAdapter = new NewsPaginationAdapter();
        newsAdapter.setPaginationListener(mOnPaginationListener);

        picturesAdapter = new MediasPaginationAdapter();
        picturesAdapter.setPaginationListener(mOnPaginationListener);

        videosAdapter = new MediasPaginationAdapter();
        videosAdapter.setPaginationListener(mOnPaginationListener);

        // News is the starting feed.
        currentAdapter = newsAdapter;
        currentWorkerType = DataService.WORKER_TYPE.GET_NEWS;
        recyclerView.setAdapter(currentAdapter);
        recyclerView.setLayoutManager(getLayoutManager());

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.wec_accent_color);

        floatingMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        // Built before the first load, so the menu shows news as the current feed.
        fillFloatingMenu();

        // Loads page 0 of news.
        forceRefresh();
    }

    private void fillFloatingMenu() {
        floatingMenu.removeAllMenuButtons();

        for (int i = 0; i < MENU_VIEW_IDS.length; i++) {
            // The current feed appears only as the menu's main icon, and the other two become
            // buttons, so each rebuild leaves two buttons in the menu.
            if (MENU_VIEW_IDS[i] == currentTypeId) {
                floatingMenu.getMenuIconView().setImageResource(MENU_ICON_IDS[i]);
            } else {
                FloatingActionButton fab = new FloatingActionButton(floatingMenu.getContext());
                fab.setId(MENU_VIEW_IDS[i]);
                fab.setImageResource(MENU_ICON_IDS[i]);
                fab.setColorNormal(ContextCompat.getColor(getContext(), R.color.app_green));
                fab.setColorPressed(ContextCompat.getColor(getContext(), R.color.app_green));
                fab.setOnClickListener(menuItemClickListener);

                floatingMenu.addMenuButton(fab);
            }
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return ActivityHelper.isTablet(getContext())
                ? new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS)
                : new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    private void loadData(int page) {
        // Posted to the view's queue so that the indicator is set after the current UI pass, for
        // example when called from onViewCreated before layout.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // The page size comes from currentAdapter, so it must already be the adapter of the feed
        // being requested.
        Bundle bundle = RequestManagerHelper.getPageBundle(page, currentAdapter.getLimit());
        if (page == START_PAGE) {
            bundle.putBoolean("force_refresh", true);
        }
        super.loadRequest(getWorkerType(), bundle);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        // Read from the result bundle: true means a page-0 response whose rows replace the
        // adapter's data, and false means the next page, appended to it. A missing key counts as
        // false.
        boolean forceRefresh = result_data.getBoolean("force_refresh", false);
        switch (worker_type) {
            case GET_NEWS:
                ArrayList newsList = result_data.getParcelableArrayList("result");
                // A missing list leaves the adapter untouched; the refresh indicator is still
                // stopped below.
                if (newsList != null) {
                    if (forceRefresh) {
                        newsAdapter.setData(newsList);
                    } else {
                        newsAdapter.addData(newsList);
                    }
                }
                break;

            case GET_PICTURES:
                ArrayList picturesList = result_data.getParcelableArrayList("result");
                if (picturesList != null) {
                    if (forceRefresh) {
                        picturesAdapter.setData(picturesList);
                    } else {
                        picturesAdapter.addData(picturesList);
                    }
                }
                break;

            case GET_VIDEOS:
                ArrayList videosList = result_data.getParcelableArrayList("result");
                if (videosList != null) {
                    if (forceRefresh) {
                        videosAdapter.setData(videosList);
                    } else {
                        videosAdapter.addData(videosList);
                    }
                }
                break;
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        // An error only stops the indicator; the feed keeps its current rows.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private DataService.WORKER_TYPE getWorkerType() {
        return currentWorkerType;
    }

    private void forceRefresh() {
        loadData(START_PAGE);
    }

    @Override
    public void onRefresh() {
        // Shows the indicator at once; loadData sets it again through a post.
        mSwipeRefreshLayout.setRefreshing(true);
        forceRefresh();
    }

    private class MenuButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the feed already shown skips the reload but still closes and rebuilds the
            // menu.
            if (currentTypeId != v.getId()) {
                switch (v.getId()) {
                    case R.id.media_news:
                        currentAdapter = newsAdapter;
                        currentWorkerType = DataService.WORKER_TYPE.GET_NEWS;
                        break;
                    case R.id.media_videos:
                        currentAdapter = videosAdapter;
                        currentWorkerType = DataService.WORKER_TYPE.GET_VIDEOS;
                        break;
                    case R.id.media_images:
                        currentAdapter = picturesAdapter;
                        currentWorkerType = DataService.WORKER_TYPE.GET_PICTURES;
                        break;
                }
                // Runs after currentAdapter and currentWorkerType are switched, so the page size
                // and worker type belong to the new feed. The new adapter is attached afterwards
                // and keeps its old rows until the refresh response replaces them.
                forceRefresh();
                recyclerView.setAdapter(currentAdapter);
            }
            floatingMenu.close(true);
            // Recorded before fillFloatingMenu, which reads it to choose the main icon and the
            // buttons.
            currentTypeId = v.getId();
            fillFloatingMenu();
        }
    }

}
