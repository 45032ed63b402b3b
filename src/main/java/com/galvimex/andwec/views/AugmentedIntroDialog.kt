/*
 * Shows an intro dialog with three controls that close it. Closing it through this fragment's
 * dismiss also starts the activity from IntentActionHelper.getZaparScreenIntent.
 */
package com.galvimex.andwec.views

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.galvimex.andwec.R
import com.galvimex.andwec.helpers.IntentActionHelper

class AugmentedIntroDialog : AppCompatDialogFragment() {

    companion object {

        /**
         * The class name is used as the fragment tag, so every shown instance shares one tag.
         */
        @JvmStatic
        fun show(ft: FragmentManager) = AugmentedIntroDialog()
            .show(ft, AugmentedIntroDialog::class.java.name)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated without a parent and is only attached when setView places it in the
        // AlertDialog.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_augment_intro, null, false)
        view.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.close_text).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.buttonOk).setOnClickListener { dismiss() }
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    /**
     * All three click listeners route through this override. Cancelling with back or an outside
     * tap dismisses the Dialog directly and does not call this method.
     */
    override fun dismiss() {
        super.dismiss()
        startActivity(IntentActionHelper.getZaparScreenIntent(requireContext()))
    }
}
