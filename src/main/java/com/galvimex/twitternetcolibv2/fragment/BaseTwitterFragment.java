/*
 * Base fragment that chooses between a login screen and content, starts the first load, and
 * refreshes on a timer. A ViewSwitcher shows child 0, the login button, or child 1, the content.
 * Subclasses decide through forceLogin whether a user login is required, and they implement
 * loadData and onAutoRefresh. The view is wired in onViewCreated, the timer runs only between
 * onResume and onPause, and onActivityResult hands login results to the button.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class BaseTwitterFragment extends Fragment {

    /**
     * Created in onViewCreated, so onResume and onPause rely on that having run first.
     */
    private AutoRefreshTimer mTimer;
    protected ViewSwitcher mSwitcher;
    protected TwitterLoginButton mLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTimer = new AutoRefreshTimer(TwitterUtil.REFRESH_PERIOD);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.tw_content_switcher);
        mLoginButton = (TwitterLoginButton) view.findViewById(R.id.tw_login_button);
        // After a user login, the content is shown and loaded. A failed login leaves the login
        // screen as it is.
        mLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                mSwitcher.setDisplayedChild(1);
                loadData();
            }

            @Override
            public void failure(TwitterException exception) {

            }
        });
        // If login is forced and no user is logged in, only the login screen shows. Otherwise
        // content loads at once when a session exists, or after a guest login when none does.
        if (forceLogin() && !TwitterUtil.isLogin()) {
            mSwitcher.setDisplayedChild(0);
        } else {
            mSwitcher.setDisplayedChild(1);
            if (TwitterUtil.hasActiveSession()) {
                loadData();
            } else {
                loginGuest();
            }
        }
    }

    private void loginGuest() {
        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {
                loadData();
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed guest login is only logged, so nothing is loaded.
                Log.e("TwitterUtil", "fail to loginguest", exception);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimer.start();

        // Catches a login finished while the fragment was paused: if the login screen is still up
        // but a user is now logged in, the fragment switches to content and loads.
        if (forceLogin() && mSwitcher.getDisplayedChild() == 0 && TwitterUtil.isLogin()) {
            mSwitcher.setDisplayedChild(1);
            loadData();
        }
    }

    @Override
    public void onPause() {
        mTimer.cancel();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the login button receive the sign-in result and call the callback set in
        // onViewCreated.
        mLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    protected boolean forceLogin() {
        return false;
    }

    protected void loadData() {

    }

    protected void onAutoRefresh() {

    }

    /**
     * Wraps a CountDownTimer that calls onAutoRefresh once per refresh interval for as long as it
     * runs.
     */
    private class AutoRefreshTimer {

        private CountDownTimer mTimer;
        private boolean mSkipFirstTick;

        public AutoRefreshTimer(long refreshIntervalMillis) {
            // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days, which fits in an int. After
            // that the timer finishes, onFinish does nothing, and ticks stop until the next start.
            mTimer = new CountDownTimer(3 * 24 * 60 * 60 * 1000, refreshIntervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // CountDownTimer calls onTick right after start, so skipping that first tick
                    // stops each resume from refreshing at once.
                    if (mSkipFirstTick) {
                        mSkipFirstTick = false;
                        return;
                    }

                    // When login is forced, refreshes wait until a user is logged in.
                    if (!forceLogin() || TwitterUtil.isLogin()) {
                        onAutoRefresh();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }

        public void start() {
            synchronized (mTimer) {
                mSkipFirstTick = true;
                mTimer.start();
            }
        }

        public void cancel() {
            synchronized (mTimer) {
                mTimer.cancel();
            }
        }

    }
}
