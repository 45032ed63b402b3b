/*
 * Shows media items as a list. makeRequest loads GET_MEDIAS, and a successful response is both
 * kept in mMedias and bound to the list. A tap opens the media details screen with the whole list
 * and the tapped position. A failed request empties the list through setAdapter(null).
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.adapters.MediasAdapter;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.IntentActionHelper;

import java.util.ArrayList;

public class MediasFragment extends MelsazaListFragment {

    /**
     * Set only by a successful response; item clicks read their rows from here, not from the
     * adapter.
     */
    private ArrayList<Media> mMedias;

    public static Fragment newInstance() {
        return new MediasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_medias, container, false);
    }

    @Override
    public ListAdapter createAdapter(ArrayList list) {
        return new MediasAdapter(list);
    }

    @Override
    public void setViewVariables(View v) {

    }

    @Override
    public void makeRequest() {
        loadRequest(DataService.WORKER_TYPE.GET_MEDIAS, null);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        switch (worker_type) {
            case GET_MEDIAS:
                // A response without a list yields null, which setAdapter receives unchanged.
                mMedias = result_data.getParcelableArrayList("result");
                setAdapter(mMedias);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        switch (worker_type) {
            case GET_MEDIAS:
                setAdapter(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mMedias != null) {
            // The position indexes mMedias directly, which relies on the adapter showing the list
            // in the same order.
            Intent intent = IntentActionHelper.getMediaDetailsIntent(getActivity(), mMedias, i);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
