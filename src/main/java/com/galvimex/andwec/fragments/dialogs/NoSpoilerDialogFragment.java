/*
 * A dialog whose description depends on whether Init reports the post-race phase. It shows the
 * race's country and offers homepage, replay, settings and close actions. The replay action
 * follows the same rule as the other dialogs: authorized users go to the replay screen, and
 * everyone else gets the buy dialog. Every action dismisses this dialog, after starting its screen
 * where there is one. onStart darkens what lies behind the dialog.
 */
package com.galvimex.andwec.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

public class NoSpoilerDialogFragment extends DialogFragment {

    public static final String FM_TAG = "NoSpoilerDialogFragment";

    private static final String EXTRA_RACE = "race";

    public static NoSpoilerDialogFragment newInstance(RaceInfo race) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_RACE, race);

        NoSpoilerDialogFragment fragment = new NoSpoilerDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onStart() {
        // The dialog's window exists only from onStart on. Its attributes are read, changed and
        // written back, because setAttributes is what applies them to the window.
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The dim amount runs from 0, no dimming, to 1, fully black; 0.8 leaves the content behind
        // faintly visible.
        windowParams.dimAmount = 0.8f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_spoiler);

        Init init = MelsazaApplication.getInit(getContext());
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.description);
        // isPostRace picks between two fixed strings, one for after the race and one otherwise.
        descriptionTextView.setText(init.isPostRace() ? R.string.no_spoiler_dialog_desc_after_race : R.string.no_spoiler_dialog_desc);

        RaceInfo race = getArguments().getParcelable(EXTRA_RACE);
        // set country name/icon
        TextView countryTextView = (TextView) dialog.findViewById(R.id.country_name);
        ImageView countryImageView = (ImageView) dialog.findViewById(R.id.country_flag);
        // The race is passed on as received, possibly null.
        CountryHelper.setCountry(getContext(), race, countryImageView, countryTextView);

        // The homepage action only closes the dialog, leaving whatever screen is underneath.
        dialog.findViewById(R.id.homepage_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.findViewById(R.id.replay_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityHelper.isAuthorizedReplay(getContext())) {
                    // start action
                    startActivity(IntentActionHelper.getReplayActionIntent(getContext()));
                } else {
                    // The buy dialog goes on the activity's fragment manager, so it stays up when
                    // this dialog is dismissed on the next line.
                    BuyReplayDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), BuyReplayDialogFragment.FM_TAG);
                }
                dismiss();
            }
        });

        dialog.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentActionHelper.getSettingsIntent(getContext()));
                // The settings screen is started before dismissal, while the fragment is still
                // attached.
                dismiss();
            }
        });

        dialog.findViewById(R.id.close_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                NoSpoilerDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

}
