/*
 * Supplies the five pages of an account pager: positions 0 and 3 each build a new subscribe
 * fragment, 1 a login fragment, 2 an account-creation fragment and 4 a confirmation fragment. The
 * adapter keeps the last subscribe fragment it built so that showPayment and setConnected can
 * switch that page's layout. Both of those methods do nothing until getItem has built a subscribe
 * fragment.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andwec.fragments.user.UserConfirmFragment;
import com.galvimex.andwec.fragments.user.UserCreateAccountFragment;
import com.galvimex.andwec.fragments.user.UserLoginFragment;
import com.galvimex.andwec.fragments.user.UserSubscribeFragment;
import com.galvimex.utils.adapter.MelsazaFragmentPagerAdapter;

/**
 * An {@link MelsazaFragmentPagerAdapter} for account pager.
 */
public class UserAdapter extends MelsazaFragmentPagerAdapter {

    Context context;
    /**
     * Last subscribe fragment built by getItem at position 0 or 3; a later call at either position
     * replaces it, so the layout methods act only on the newest one.
     */
    UserSubscribeFragment subscribeFragment;

	public UserAdapter(Context context, FragmentManager fm) {
		super(fm);
        this.context = context;
	}

    public void onCustomActivityResult(int requestCode, int resultCode, Intent data, int fragment) {

    }

    @Override
	public Fragment getItem(int position) {
		switch (position) {
            case 0:
                subscribeFragment = UserSubscribeFragment.newInstance();
                return subscribeFragment;
            case 1:
                return UserLoginFragment.newInstance();
            case 2:
                return UserCreateAccountFragment.newInstance();
            case 3:
                subscribeFragment = UserSubscribeFragment.newInstance();
                return subscribeFragment;
            case 4:
                return UserConfirmFragment.newInstance();
        }

		// Any position outside 0 to 4 gives null.
		return null;
	}

    public void showPayment() {
        if(subscribeFragment != null)
            subscribeFragment.setPaymentLayout();
    }

    public void setConnected() {
        if(subscribeFragment != null)
            subscribeFragment.setLayoutConnected();
    }

    @Override
    public int getCount() {
        return 5;
    }

}
