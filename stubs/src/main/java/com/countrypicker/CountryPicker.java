// Stand-in for CountryPicker: a dialog listing the countries java.util.Locale knows, by display name, calling its listener with the chosen alpha-2 code and name.
package com.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;
import java.util.Locale;

public class CountryPicker extends DialogFragment {
    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener mListener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] codes = Locale.getISOCountries();
        Arrays.sort(codes, (a, b) -> displayName(a).compareToIgnoreCase(displayName(b)));
        final String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = displayName(codes[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setItems(names, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onSelectCountry(codes[which], names[which]);
                    }
                })
                .create();
    }

    private static String displayName(String code) {
        return new Locale("", code).getDisplayCountry();
    }
}
