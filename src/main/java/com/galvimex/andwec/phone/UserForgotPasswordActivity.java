/*
 * Hosts the forgot-password fragment in the single container. It is added on first creation only
 * and recovered by tag on recreation.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.fragments.user.UserForgotPasswordFragment;

public class UserForgotPasswordActivity extends MelsazaDataUpActivity {

    private static final String FORGOT_PASSWORD_FRAGMENT_TAG = "FORGOT_PASSWORD_FRAGMENT_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping the add when the tag is found avoids a second fragment over the one the manager
        // restored.
        if (getSupportFragmentManager().findFragmentByTag(FORGOT_PASSWORD_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, UserForgotPasswordFragment.newInstance(), FORGOT_PASSWORD_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }
}
