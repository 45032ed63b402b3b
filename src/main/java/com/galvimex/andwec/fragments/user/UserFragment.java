/*
 * Hosts the account flow in a ViewPager whose pages come from UserAdapter. Three radio buttons
 * mark the current step, and a header is shown only from page 2 on. Child fragments and the
 * activity move the flow by calling homeUserPage, createAccount, paySubscribtion, confirmedAccount
 * and userLogged. Activity results are forwarded to the adapter together with the current page.
 * The first page is taken from the "mode" argument that newInstance stores.
 */
package com.galvimex.andwec.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.UserAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;

public class UserFragment extends MelsazaDataFragment {

    public static final String FM_TAG = "UserFragment";

    // Pager pages: 0 connect, 1 user home, 2 create account, 3 payment, 4 confirmation
    private ViewPager pager;
    private UserAdapter adapter;
    private RadioButton radio_registration;
    private RadioButton radio_payment;
    private RadioButton radio_confirm;

    /**
     * currentItem is stored under "mode" and becomes the first pager page in onViewCreated. For
     * example, newInstance(2) opens on the create account page.
     */
    public static UserFragment newInstance(int currentItem) {
        UserFragment userFragment = new UserFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", currentItem);

        userFragment.setArguments(arguments);
        return userFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        adapter = new UserAdapter(getContext(), getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(0);

        radio_registration = (RadioButton) findViewById(R.id.radio_registration);
        radio_payment = (RadioButton) findViewById(R.id.radio_payment);
        radio_confirm = (RadioButton) findViewById(R.id.radio_confirm);

        final View headerUser = findViewById(R.id.header_user);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Pages 0 and 1 hide the header, and pages 2 to 4 show it. Page 2 leaves the radio
                // selection as it is, because createAccount marks registration before moving
                // there.
                if (position < 2) {
                    headerUser.setVisibility(View.GONE);
                } else {
                    headerUser.setVisibility(View.VISIBLE);
                }
                if (position == 3) {
                    selectRadioButton(radio_payment);
                }
                if (position == 4) {
                    selectRadioButton(radio_confirm);
                }

            }


            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // With mode 0 and a user already connected, the pager stays on its current page. Any other
        // mode is applied, including 0 when no one is connected.
        if (getArguments() != null) {
            final int currentItem = getArguments().getInt("mode");
            if (currentItem == 0
                    && PrefsNsapiHelper.isConnected(getContext())) {
                return;
            }

            pager.setCurrentItem(currentItem);
        }
    }

    public void homeUserPage() {
        pager.setCurrentItem(1);
    }

    public void createAccount() {
        selectRadioButton(radio_registration);
        pager.setCurrentItem(2);
    }

    public void paySubscribtion() {
        selectRadioButton(radio_payment);
        pager.setCurrentItem(3);
        adapter.showPayment();
    }

    public void confirmedAccount() {
        selectRadioButton(radio_confirm);
        pager.setCurrentItem(4);
    }

    /**
     * Called once a login finishes. If ActivityHelper.isAuthorized accepts the current Init, the
     * whole activity is finished. Otherwise the payment step is marked, the pager returns to page
     * 0 and the adapter switches to its connected state.
     */
    public void userLogged() {
        final Init init = MelsazaApplication.getInit(getContext());
        if (ActivityHelper.isAuthorized(getContext(), init)) {
            getActivity().finish();
        } else {
            selectRadioButton(radio_payment);
            pager.setCurrentItem(0);
            adapter.setConnected();
        }
    }

    /**
     * Clears all three radio buttons before selecting the given one, so only that button stays
     * selected.
     */
    private void selectRadioButton(View button) {
        radio_registration.setSelected(false);
        radio_payment.setSelected(false);
        radio_confirm.setSelected(false);

        button.setSelected(true);
    }

    /**
     * Does nothing before onViewCreated has built the adapter. Otherwise the current page number
     * is passed along with the result.
     */
    public void onCustomActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (adapter != null) {
            adapter.onCustomActivityResult(requestCode, resultCode, data, pager.getCurrentItem());
        }
    }
}
