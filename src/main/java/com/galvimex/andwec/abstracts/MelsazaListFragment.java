/*
 * Base fragment that fills a ListView from a list of data, saves that list across recreation and
 * supports an optional header that changes how empty and loaded states are shown. onViewCreated
 * reattaches an adapter it already holds, restores a saved list through setAdapter, or calls
 * refresh, which runs the subclass makeRequest. Without a header the view switcher toggles between
 * content and no-results. With a header the content is always shown, and the subclass is told
 * through onNoResultRemoveHeader and onResultReceivedAddHeader instead.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.R;

import java.util.ArrayList;

public abstract class MelsazaListFragment extends MelsazaDataFragment implements AdapterView.OnItemClickListener {
	
	protected static final String SAVED_INSTANCE_STATE_LIST = "SAVED_INSTANCE_STATE_LIST";
	
	protected ListView mListView;
	protected ListAdapter mAdapter;
	
	/**
	 * Result of addHeader, stored each time the view is created and read by setAdapter.
	 */
	protected boolean mHasHeader;
	
	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);

		if (mAdapter instanceof ArrayListAdapter<?>) {
			outBundle.putParcelableArrayList(SAVED_INSTANCE_STATE_LIST,
							((ArrayListAdapter) mAdapter).getData());
		}
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		setViewVariables(v);
		
		mListView = (ListView) v.findViewById(R.id.list);
		if (mListView != null) {
			mListView.setOnItemClickListener(this);

			// addHeader is called before any adapter is attached below.
			mHasHeader = addHeader();
			if(mHasHeader){
				// With a header the content is shown at once and the list starts empty.
				Util.switchViewSwitcher(getView());
				mListView.setAdapter(null);
			}

			if (mAdapter != null) {
				mListView.setAdapter(mAdapter);

				if (!mHasHeader) {
					if (mAdapter.getCount() != 0) {
						Util.switchViewSwitcher(getView());
					} else {
						Util.setNoResults(getView());
					}
				} else {
					// With a header, an empty adapter is reported through the hook instead of
					// switching to the no-results view.
					if (mAdapter.getCount() == 0) {
						onNoResultRemoveHeader();
					}
				}
				
			} else if (savedInstanceState != null) {
				ArrayList<?> list = savedInstanceState.getParcelableArrayList(SAVED_INSTANCE_STATE_LIST);
				if (list != null) {
					setAdapter(list);
				} else {
					refresh(false);
					// No data exists yet while the request runs, so a header subclass is told
					// there are no results.
					onNoResultRemoveHeader();
				}
			} else {
				refresh(false);
				onNoResultRemoveHeader();
			}
		}
	}

	public abstract void setViewVariables(View v);
	
	/**
	 * Only ArrayListAdapter instances receive the data; other adapters are left unchanged unless a
	 * subclass overrides this.
	 */
	public void setDataInAdapter(ListAdapter adapter, ArrayList<?> data){
		if (adapter instanceof ArrayListAdapter<?>) {
			((ArrayListAdapter<Object>) adapter).setData((ArrayList<Object>) data);
		}
	}

	public void refresh(boolean resetList) {
		if (resetList) {
			Util.switchViewSwitcher(getView(), 0);
		}
		makeRequest();
	}
	
	public abstract void makeRequest();

	protected void setAdapter(ArrayList<?> list) {
		// A null list and an empty list are handled the same way: the adapter is detached and the
		// empty state shown.
		if (list != null && list.size() != 0) {
			if (mAdapter == null) {
				mAdapter = createAdapter(list);
				mListView.setAdapter(mAdapter);
			} else {
				setDataInAdapter(mAdapter, list);
				// ListView wraps its adapter in a HeaderViewListAdapter when headers exist, so the
				// wrapped adapter is compared; after an earlier setAdapter(null) they differ and
				// mAdapter is attached again.
				ListAdapter current = mListView.getAdapter();
				if (current instanceof HeaderViewListAdapter) {
					current = ((HeaderViewListAdapter) current).getWrappedAdapter();
				}
				if (current != mAdapter) {
					mListView.setAdapter(mAdapter);
				}
			}
			if (mHasHeader) {
				onResultReceivedAddHeader();
			}else{
				Util.switchViewSwitcher(getView());
			}
		} else {
			
			// Both branches detach the adapter, so the next non-empty list reattaches it in the
			// branch above.
			if(mHasHeader){
				onNoResultRemoveHeader();
				mListView.setAdapter(null);
			}else{
				mListView.setAdapter(null);
				Util.setNoResults(getView());
			}
		}
	}

	/**
	 * Return true when a header is used; the default false keeps the plain view-switcher
	 * behaviour.
	 */
	public boolean addHeader() {
		// Add a header if needed.
		return false;
	}
	public abstract ListAdapter createAdapter(ArrayList<?> data);
	
	public void onNoResultRemoveHeader(){
		// You should override if you need do something on no result if you have a header
	}
	
	public void onResultReceivedAddHeader(){
		// You should override if you need do something on result received if you have a header
	}
}
