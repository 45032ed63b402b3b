/*
 * Fills the base content frame with a RecyclerView inside a SwipeRefreshLayout and keeps the
 * pull-to-refresh spinner in step with the loader, empty and content states. onViewCreated wires
 * both views after the parent has found its own, and subclasses override setupRecyclerView and
 * onRefresh.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.AppHelper;

/**
 * Fragment that contains a RecyclerView inside a SwipeRefreshLayout
 */
public class BaseRecyclerFragment extends BaseContentFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent's onViewCreated calls showLoader, which lands in this class's override while
        // refreshLayout is still null; hideRefreshLayout's null check covers that.
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        AppHelper.initSwipeRefresh(refreshLayout, this);
        recyclerView = view.findViewById(R.id.recycler);
        setupRecyclerView(recyclerView);
    }

    protected void setupRecyclerView(RecyclerView recycler) {
        // Default is a vertical list; override to set another layout manager.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void showContent() {
        super.showContent();
        hideRefreshLayout();
    }

    @Override
    protected void showNoContent() {
        // Switches to the empty view only when an attached adapter holds zero items; otherwise the
        // current child stays, but refreshing still stops.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0)
            super.showNoContent();
        hideRefreshLayout();
    }

    @Override
    protected void showLoader() {
        super.showLoader();
        hideRefreshLayout();
    }

    protected void hideRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected
    @LayoutRes
    int getLayoutResId() {
        return R.layout.fragment_recycler_view;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
