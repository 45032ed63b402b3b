/*
 * Hosts UserFragment for the account screens, starting on the page given by the "mode" int extra,
 * which is 0 when the extra is absent. Results of activities started from here are forwarded to
 * that fragment after the base handling.
 */
package com.galvimex.andwec.phone;

import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.fragments.user.UserFragment;

/**
 * Account screens; "mode" is the first page of UserFragment (0 subscribe, 1 login).
 */
public class UserActivity extends MelsazaDataUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FM_TAG is used both for the add and for the lookups here, so the fragment is created
        // once and found again after recreation.
        if (getSupportFragmentManager().findFragmentByTag(UserFragment.FM_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, UserFragment.newInstance(getIntent().getIntExtra("mode", 0)), UserFragment.FM_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no fragment is found under the tag, the result is dropped after the base handling.
        UserFragment fragment = (UserFragment) getSupportFragmentManager().findFragmentByTag(UserFragment.FM_TAG);
        if (fragment != null) {
            fragment.onCustomActivityResult(requestCode, resultCode, data);
        }
    }
}
