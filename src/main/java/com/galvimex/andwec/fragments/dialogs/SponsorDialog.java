package com.galvimex.andwec.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Sponsoring;
import com.galvimex.andwec.helpers.AppHelper;

/**
 * Shows the tablet sponsor image of the init; tapping it opens the sponsor link when there is one.
 */
public class SponsorDialog extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Sponsoring sponsoring = MelsazaApplication.getInit(requireContext()).sponsoring;
        final ImageView imageView = new ImageView(requireContext());
        imageView.setAdjustViewBounds(true);
        // The corner art stays when the init carries no sponsor image.
        imageView.setImageResource(R.drawable.home_corner_sponsor);
        if (sponsoring != null && !TextUtils.isEmpty(sponsoring.actionBarImageTablet)) {
            AppHelper.loadImageFitCenter(imageView, sponsoring.actionBarImageTablet);
        }
        if (sponsoring != null && !TextUtils.isEmpty(sponsoring.actionBarRedirectTablet)) {
            imageView.setOnClickListener(v -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsoring.actionBarRedirectTablet)));
                } catch (Exception e) {
                    // no application can open the link
                }
                dismiss();
            });
        }
        return new AlertDialog.Builder(requireContext())
                .setView(imageView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
