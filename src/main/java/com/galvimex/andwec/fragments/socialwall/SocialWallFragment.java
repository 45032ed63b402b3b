/*
 * A fragment that shows a paged social wall of Facebook, Instagram and Twitter posts in a
 * staggered grid. It has a floating menu to pick the network and opens a tapped post in
 * WebActivity. Each load goes through loadData, which sends the page, limit and current filter to
 * the GET_SOCIAL_WALL worker. onRequestFinishedSuccess parses the result and hands it to onLoaded.
 * The forceRefresh, nextPageRequested and hasNewPosts fields carry state between a request and its
 * result. That state decides whether the result replaces the list or is merged into it, and
 * whether scrolling may ask for more pages.
 */
package com.galvimex.andwec.fragments.socialwall;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.BaseRecyclerAdapter;
import com.galvimex.andwec.abstracts.BaseRecyclerFragment;
import com.galvimex.andwec.adapters.BaseViewHolder;
import com.galvimex.andwec.bo.socialwall.FacebookPost;
import com.galvimex.andwec.bo.socialwall.PostItem;
import com.galvimex.andwec.bo.socialwall.TwitterPost;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.phone.WebActivity;
import com.galvimex.andwec.workers.socialwall.GetSocialWall;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class SocialWallFragment extends BaseRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener {
    private FloatingActionMenu floatingMenu;
    /**
     * The menu entry whose id equals currentTypeId becomes the menu's own icon. The other entries
     * become buttons only when their show flag is true. Instagram's flag is false when
     * AppSettings.is24hLeMansMode() returns true.
     */
    private final static MenuItem[] MENU_ITEMS = {new MenuItem(R.id.social_all, R.drawable.ic_fab_all_white, true),
            new MenuItem(R.id.social_facebook, R.drawable.ic_fb_logo_white, true),
            new MenuItem(R.id.social_instagram, R.drawable.ic_instagram_logo_white, !AppSettings.is24hLeMansMode()),
            new MenuItem(R.id.social_twitter, R.drawable.ic_twitter_logo_white, true)
    };
    private static final int POST_ITEM_LIMIT = 20;
    /**
     * Becomes false when a requested next page adds nothing new. Scroll paging then stops until a
     * forced refresh sets it back to true.
     */
    private boolean hasNewPosts = true;
    private boolean nextPageRequested = false;
    private int currentTypeId = R.id.social_all;
    /**
     * Sent to the worker as the "Filter" argument. It is empty for all networks, otherwise it
     * holds a content type string that matches the cases in PostItemView.
     */
    private String currentFilter = "";
    private View.OnClickListener menuItemClickListener = new MenuButtonClickListener();
    private boolean forceRefresh = false;
    private ArrayList<PostItem> postItemList = new ArrayList<>();
    private H2SocialWallAdapter adapter;
    private BaseRecyclerAdapter.OnItemClickListener<BaseViewHolder> itemClickListener = new BaseRecyclerAdapter.OnItemClickListener<BaseViewHolder>() {
        @Override
        public void onClick(Context context, BaseViewHolder holder, int position) {
            Object model = holder.compoundView.getModel();
            PostItem postItem = (PostItem) model;
            switch (postItem.getContentType()) {
                case "facebook":

                    FacebookPost facebookPost = (FacebookPost) model;
                    String link;
                    if (!TextUtils.isEmpty(facebookPost.getFacebookId())) {
                        // The id is formatted into the string resource. Without an id the post's
                        // own link is used, if it has one.
                        link = String.format(Locale.ENGLISH, getContext().getString(R.string.feed_url_facebook), facebookPost.getFacebookId());
                    } else {
                        link = postItem.getLink();
                    }
                    if (!TextUtils.isEmpty(link)) {
                        startActivity(WebActivity.getLaunchIntent(getContext(), link));
                    }
                    break;
                case "instagram":
                    if (!TextUtils.isEmpty(postItem.getLink())) {
                        startActivity(WebActivity.getLaunchIntent(getContext(), postItem.getLink()));
                    }
                    break;
                // The tweet URL is built from the author id and the tweet id. Nothing opens when
                // the tweet id is empty.
                case "twitter":
                    TwitterPost twitterPost = (TwitterPost) model;
                    if (!TextUtils.isEmpty(twitterPost.getTwitterId())) {
                        startActivity(WebActivity.getLaunchIntent(getContext(), String.format(Locale.ENGLISH, getContext().getString(R.string.feed_url_twitter), twitterPost.getFrom().getId(), twitterPost.getTwitterId())));
                    }
                    break;
            }
        }
    };

    public static Fragment newInstance() {
        return new SocialWallFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new H2SocialWallAdapter(itemClickListener);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a refresh is showing, no further pages are requested, so a fast scroll
                // cannot start overlapping page loads.
                if (!getRefreshLayout().isRefreshing()) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = recyclerView.getChildCount();
                    int totalItemCount = staggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);//or call getSpanCount() and create array
                    // Only the first span's first visible position is used, which is exact for the
                    // single-column phone layout.
                    int pastVisibleItems = firstVisibleItems[0];

                    if (hasNewPosts) {
                        if (totalItemCount > 0) {
                            // The load starts near the end of the list. For example, with 20
                            // items, 6 on screen and the first visible at 11, 20 - 6 = 14 <= 11 +
                            // 3, so the next page loads.
                            if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + 3)) {
                                getRefreshLayout().setRefreshing(true);
                                // The page index is the number of loaded items divided by the page
                                // size, so 40 items request page 2 with a limit of 20. The flag is
                                // set after loadData because loadData clears it.
                                loadData((postItemList.size() / POST_ITEM_LIMIT), POST_ITEM_LIMIT);
                                nextPageRequested = true;
                            }
                        }
                    }
                }
            }
        });

        floatingMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fillFloatingMenu();
        // On the first load the limit is one page. If the list already holds items, it asks for
        // all of them in one page so the earlier pages are fetched again.
        loadData(0, postItemList.size() == 0 ? POST_ITEM_LIMIT : postItemList.size());
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
        // The scroll listener casts to StaggeredGridLayoutManager, so it depends on this manager.
        // Tablets get 3 columns and other devices get 1.
        int span = ActivityHelper.isTablet(getContext()) ? 3 : 1;
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL));
    }

    private void fillFloatingMenu() {
        // The menu is rebuilt from scratch each time, so the current selection moves to the main
        // icon and leaves the button list.
        floatingMenu.removeAllMenuButtons();
        for (MenuItem item : MENU_ITEMS) {
            if (item.id != currentTypeId) {
                if (item.show) {
                    FloatingActionButton menuItem = new FloatingActionButton(floatingMenu.getContext());
                    menuItem.setId(item.id);
                    menuItem.setImageResource(item.iconRes);
                    menuItem.setColorNormal(ContextCompat.getColor(getContext(), R.color.app_green));
                    menuItem.setColorPressed(ContextCompat.getColor(getContext(), R.color.app_green));
                    menuItem.setOnClickListener(menuItemClickListener);
                    floatingMenu.addMenuButton(menuItem);
                }
            } else {
                floatingMenu.getMenuIconView().setImageResource(item.iconRes);
            }
        }
    }

    private static class MenuItem {
        private int id;
        private int iconRes;
        private boolean show;

        public MenuItem(final int id, final int iconRes, final boolean show) {
            this.id = id;
            this.iconRes = iconRes;
            this.show = show;
        }
    }

    private class MenuButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The filter changes and a forced reload runs only when a different entry is picked.
            // The menu is closed and rebuilt in every case.
            if (currentTypeId != view.getId()) {
                switch (view.getId()) {
                    case R.id.social_all:
                        currentFilter = "";
                        break;
                    case R.id.social_facebook:
                        currentFilter = "facebook";
                        break;
                    case R.id.social_instagram:
                        currentFilter = "instagram";
                        break;
                    case R.id.social_twitter:
                        currentFilter = "twitter";
                        break;
                }
                forceRefresh();
            }
            floatingMenu.close(true);
            currentTypeId = view.getId();
            fillFloatingMenu();
        }
    }

    public void loadData(int page, int limit, boolean forceRefresh) {
        // Stores the request's mode for onLoaded to read when the result arrives. It also clears
        // nextPageRequested, so only the scroll listener, which sets the flag after this call,
        // marks a request as a next page.
        this.forceRefresh = forceRefresh;
        nextPageRequested = false;
        invalidateRequest(DataService.WORKER_TYPE.GET_SOCIAL_WALL);

        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("limit", limit);
        // The key is "Filter" with a capital F, unlike "page" and "limit".
        args.putString("Filter", currentFilter);

        loadRequest(DataService.WORKER_TYPE.GET_SOCIAL_WALL, args);
    }

    public void loadData(int page, int limit) {
        loadData(page, limit, false);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        super.onRequestFinishedSuccess(workerType, resultData);
        if (workerType == DataService.WORKER_TYPE.GET_SOCIAL_WALL) {
            String data = resultData.getString("result");
            // A null or empty result leaves the list as it is and does not call showContent.
            if (data != null && !data.isEmpty()) {
                List<PostItem> items = GetSocialWall.parseInData(data);
                onLoaded(items);
            }
        }
    }

    private void onLoaded(List<PostItem> newItems) {
        if (newItems == null) {
            return;
        }
        ArrayList<PostItem> resultList = new ArrayList<>();
        // A forced load replaces the whole list, re-enables paging and scrolls back to the top
        // when there are posts.
        if (forceRefresh) {
            postItemList.clear();
            postItemList.addAll(newItems);
            hasNewPosts = true;
            adapter.setData(postItemList);
            if (!postItemList.isEmpty()) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        } else {
            boolean added = mergeItems(newItems, postItemList, resultList);
            // Only a next-page result can turn paging off. A plain refresh that brings nothing new
            // leaves hasNewPosts as it was.
            if (nextPageRequested) {
                hasNewPosts = added;
            }

            postItemList.clear();
            postItemList.addAll(resultList);
            adapter.setData(postItemList);
        }
        showContent();
    }

    /**
     * return has new items
     */
    private boolean mergeItems(List<PostItem> newItems, List<PostItem> oldItems, List<PostItem> mergedList) {
        if (newItems.size() == 0) {
            mergedList.addAll(oldItems);
            return false;
        }

        // Old items come first in their existing order, and new items not already present are
        // added at the end. Duplicates are detected through PostItem's equals and hashCode. For
        // example, old [A, B] and new [B, C] give [A, B, C] and return true. An empty newItems
        // copies the old list and returns false.
        LinkedHashSet<PostItem> resultSet = new LinkedHashSet<>();
        boolean hasNewPosts = false;

        resultSet.addAll(oldItems);
        for (PostItem item : newItems) {
            if (!resultSet.contains(item)) {
                hasNewPosts = true;
            }
            resultSet.add(item);
        }

        mergedList.addAll(resultSet);
        return hasNewPosts;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        super.onRequestFinishedError(workerType, resultData);
        if (workerType == DataService.WORKER_TYPE.GET_SOCIAL_WALL) {
            showNoContent();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reloads from page 0 with a limit equal to the current list size, or 20
        // when empty. The result is merged, not replaced, because forceRefresh is false.
        loadData(0, postItemList.size() == 0 ? POST_ITEM_LIMIT : postItemList.size());
    }

    private void forceRefresh() {
        // Shows the spinner and reloads the first page with forceRefresh set, so onLoaded drops
        // the posts of the previous filter.
        getRefreshLayout().setRefreshing(true);
        loadData(0, POST_ITEM_LIMIT, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_social_wall;
    }
}
