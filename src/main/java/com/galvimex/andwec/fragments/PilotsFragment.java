/*
 * Lists the pilots of one car. setCar stores the car, issues a GET_PILOTS request keyed by the car
 * number and hands the root view to Util.setLoadingViewSwitcher. The success callback fills the
 * list from the PilotsResult; a null result or an error sets a null adapter. On phones
 * onViewCreated calls setCar with the car from the arguments; on tablets nothing loads until
 * setCar is called.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.adapters.PilotsAdapter;
import com.galvimex.andwec.bo.Car;
import com.galvimex.andwec.bo.PilotsResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.ArrayList;

public class PilotsFragment extends MelsazaListFragment {

    protected Car mCar;

    public static Fragment newInstance() {
        Fragment fragment = new PilotsFragment();
        return fragment;
    }

    /**
     * The car travels as a Parcelable under "car", which onViewCreated reads on phones.
     */
    public static Fragment newInstance(Car car) {
        Bundle args = new Bundle();

        args.putParcelable("car", car);

        Fragment fragment = new PilotsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle imState) {
        View view = inflater.inflate(R.layout.fgt_pilots, container, false);
        return view;
    }

    @Override
    public ListAdapter createAdapter(ArrayList data) {
        return new PilotsAdapter(data, getContext());
    }

    @Override
    public void setViewVariables(View rootView) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // Only phones load automatically here; tablets skip it.
        if (!ActivityHelper.isTablet(getContext())) {
            setCar((Car) getArguments().getParcelable("car"));
        }
    }

    /**
     * car must be non-null, since its number is read to build the request. getView() is passed on,
     * so the call belongs after the view exists.
     */
    public void setCar(Car car) {
        this.mCar = car;
        loadRequest(DataService.WORKER_TYPE.GET_PILOTS,
                RequestManagerHelper.getPilotByCar(this.mCar.number));

        Util.setLoadingViewSwitcher(getView());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle data) {
        switch (requestType) {
            case GET_PILOTS:
                // A null result and an error both end in setAdapter(null), so a failed load gives
                // the same list state as a missing result.
                PilotsResult pilots = (PilotsResult) (data.getParcelable("result"));
                if (pilots != null) {
                    setAdapter(pilots.pilots);
                } else {
                    setAdapter(null);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case GET_PILOTS:
                setAdapter(null);
                break;
        }
    }

    @Override
    public void makeRequest() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
