/*
 * A dialog for a moment with no live session that points the user to the replay. It shows the race
 * title and country in a layout inflated into an AlertDialog. The watch button either opens the
 * replay screen, for users whose purchases authorize replay, or shows the buy dialog instead. Both
 * buttons dismiss the dialog.
 */
package com.galvimex.andwec.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;

public class NoLiveGoReplayDialogFragment extends DialogFragment {

    public static final String FM_TAG = "NoLiveGoReplayDialogFragment";

    private static final String EXTRA_RACE = "race";
    private static final String EXTRA_SESSION = "session";

    public static NoLiveGoReplayDialogFragment newInstance(RaceInfo race, Session session) {
        NoLiveGoReplayDialogFragment dialog = new NoLiveGoReplayDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_SESSION, session);
        arguments.putParcelable(EXTRA_RACE, race);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the AlertDialog supplies the parent, so the layout's root
        // layout_ attributes are not applied.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fgt_no_live_go_replay, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        RaceInfo race = getArguments().getParcelable(EXTRA_RACE);
        // set country name/icon
        TextView countryTextView = (TextView) dialogView.findViewById(R.id.country_name);
        ImageView countryImageView = (ImageView) dialogView.findViewById(R.id.country_flag);
        CountryHelper.setCountry(getContext(), race, countryImageView, countryTextView);
        boolean isFrenchLanguage = LocaleHelper.isFrenchDefaultLanguage(getContext());
        // A missing race leaves the title as the layout defines it.
        if (race != null) {
            ((TextView) dialogView.findViewById(R.id.race_title)).setText(race.getName(isFrenchLanguage));
        }
        dialogView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoLiveGoReplayDialogFragment.this.dismiss();
            }
        });
        dialogView.findViewById(R.id.watch_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first keeps this dialog from staying behind the replay screen or the
                // buy dialog.
                NoLiveGoReplayDialogFragment.this.dismiss();
                if (ActivityHelper.isAuthorizedReplay(getContext())) {
                    Intent intent = IntentActionHelper.getReplayActionIntent(getContext());
                    // setFlags replaces any flags already set. CLEAR_TOP brings an existing replay
                    // activity forward and drops those above it, and NO_ANIMATION suppresses the
                    // transition.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                } else {
                    // Shown on the activity's fragment manager because this dialog's own fragment
                    // is being dismissed.
                    BuyReplayDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(),
                            BuyReplayDialogFragment.FM_TAG);
                }
            }
        });
        return builder.create();
    }

}
