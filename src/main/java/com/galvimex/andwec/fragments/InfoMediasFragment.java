/*
 * Shows a timeline event's title, its optional icon and its description in two text views that are
 * looked up once the view exists.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.TimelineEvent;

public class InfoMediasFragment extends MediasFragment {
    private TextView videoTitle;
    private TextView videoDescription;
    private TimelineEvent mEvent;

    public static Fragment newInstance() {
        Bundle bundle = new Bundle();
        InfoMediasFragment fragment = new InfoMediasFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called after onViewCreated, because the text views are null before then. An icon
     * value of -1 means no icon, and the drawables are cleared so that a previous event's icon
     * does not remain.
     */
    public void setEvent(TimelineEvent m) {
        mEvent = m;
        videoTitle.setText(m.getTitle());
        int eventIconResource = m.getEventIcon();
        if (eventIconResource != -1) {
            videoTitle.setCompoundDrawablesWithIntrinsicBounds(eventIconResource, 0, 0, 0);
        } else {
            videoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        videoDescription.setText(m.getDescription());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance supplies an empty bundle, so this is null for fragments created that way.
        mEvent = getArguments().getParcelable("Event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_infos_medias, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoTitle = (TextView) findViewById(R.id.videoTitle);
        videoDescription = (TextView) findViewById(R.id.videoDescription);
    }
}
