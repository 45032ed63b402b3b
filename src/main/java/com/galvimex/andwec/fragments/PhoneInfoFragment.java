/*
 * Shows the title, optional icon and description of a single TimelineEvent passed in through the
 * arguments. The event is read in onCreate and drawn into two TextViews in onViewCreated. No
 * request results are handled: both data callbacks are empty.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;

public class PhoneInfoFragment extends MelsazaDataFragment {

    private TimelineEvent mEvent;

    /**
     * The event travels as a Parcelable under "Event", which onCreate reads back.
     */
    public static Fragment newInstance(TimelineEvent event) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("Event", event);
        PhoneInfoFragment result = new PhoneInfoFragment();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreate runs before onViewCreated, where mEvent is dereferenced;
        // arguments without "Event" would leave it null.
        mEvent = (TimelineEvent) getArguments().getParcelable("Event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_phone_infos, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) findViewById(R.id.videoTitle);
        TextView description = (TextView) findViewById(R.id.videoDescription);

        title.setText(mEvent.getTitle());
        int icon = mEvent.getEventIcon();
        // -1 means the event has no icon. Passing 0 for all four sides removes any compound
        // drawable from the title.
        if (icon != -1) {
            title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        description.setText(mEvent.getDescription());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle resultData) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
    }
}
