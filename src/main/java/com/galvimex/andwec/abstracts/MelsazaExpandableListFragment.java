/*
 * Base fragment that fills an ExpandableListView from a list of data and keeps that list across
 * recreation. onViewCreated picks the source in order: an adapter the fragment already holds, else
 * the list saved in the state bundle, else a new request through makeRequest. setAdapter creates
 * the adapter once with createAdapter, afterwards passes new data to setDataInAdapter, and then
 * switches the view to the content or to the no-results state.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.R;

import java.util.ArrayList;

public abstract class MelsazaExpandableListFragment extends MelsazaDataFragment implements ExpandableListView.OnChildClickListener {
	
	protected static final String SAVED_INSTANCE_STATE_LIST = "SAVED_INSTANCE_STATE_LIST";
	
	protected ExpandableListView mListView;
	protected ExpandableListAdapter mAdapter;

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);

		// Only ArrayListAdapter data is saved; other adapters save nothing, so a recreated view
		// without an adapter falls back to refresh.
		if (mAdapter instanceof ArrayListAdapter<?>) {
			outBundle.putParcelableArrayList(SAVED_INSTANCE_STATE_LIST,
					((ArrayListAdapter) mAdapter).getData());
		}
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		setViewVariables(v);
		mListView = (ExpandableListView) v.findViewById(R.id.list);
		if (mListView != null) {
			mListView.setOnChildClickListener(this);

			// An adapter kept from an earlier view of this fragment is reattached without making a
			// new request.
			if (mAdapter != null) {
				addHeader();
				mListView.setAdapter(mAdapter);
				if (mAdapter.getGroupCount() != 0) {
					Util.switchViewSwitcher(getView());
				} else {
					Util.setNoResults(getView());
				}
			} else if (savedInstanceState != null) {
				ArrayList<?> list = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_STATE_LIST);
				if (list != null) {
					setAdapter(list);
				} else {
					refresh(false);
				}
			} else {
				refresh(false);
			}
		}
	}

	public abstract void setViewVariables(View v);

	/**
	 * With resetList true, the view switcher returns to its first child before the request is
	 * made.
	 */
	public void refresh(boolean resetList) {
		if (resetList) {
			Util.switchViewSwitcher(getView(), 0);
		}
		makeRequest();
	}

	public abstract void makeRequest();

	protected void setAdapter(ArrayList<?> list) {
		if (list != null) {
			if (mAdapter == null) {
				mAdapter = createAdapter(list);
				addHeader();
				mListView.setAdapter(mAdapter);
			} else {
				setDataInAdapter(mAdapter, list);
			}

			// The empty check uses the list size, not the adapter's group count.
			if (list.size() != 0) {
				Util.switchViewSwitcher(getView());
			} else {
				Util.setNoResults(getView());
			}
		} else {
			Util.setNoResults(getView());
		}
	}

	/**
	 * Called just before each setAdapter on the list view; the default adds nothing.
	 */
	public void addHeader() {
		// Add a header if needed.
	}

	public abstract ExpandableListAdapter createAdapter(ArrayList<?> data);

	public abstract void setDataInAdapter(ExpandableListAdapter adapter, ArrayList<?> data);
}
