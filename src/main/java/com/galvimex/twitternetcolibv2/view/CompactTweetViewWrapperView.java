/*
 * Wraps the tweet-ui CompactTweetView in an inflated layout that adds a retweet header and a bar
 * of answer, retweet and favorite buttons with counts. The constructor inflates the layout and
 * finds the child views. It then reads colors and icon resources from the theme and XML attributes
 * and calls applyTheme to tint and color the views. setTweet fills the header, counts and button
 * states, and it creates the inner tweet card on its first call. Clicks on the three buttons go
 * through one shared listener to the TwitterActionButtonHandler, if one was set.
 */
package com.galvimex.twitternetcolibv2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galvimex.twitternetcolibv2.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CompactTweetView;

/**
 * Class for a custom Twitter action bar. Styleable from xml.
 * Contains urlclickable Twitter card from tweetui
 *
 */
public class CompactTweetViewWrapperView extends LinearLayout {
    /**
     * Null until setActionButtonHandler is called. While it is null, button clicks do nothing.
     */
    protected TwitterActionButtonHandler mActionButtonHandler;
    private CompactTweetView mTweetView;
    /**
     * Holds the last tweet passed to setTweet. The click listener hands this outer tweet to the
     * handler even when the card shows its retweeted status.
     */
    private Tweet mTweet;
    private View mRetweetedStatusContainer;
    private ImageView mRetweetedStatusIcon;
    private TextView mRetweetedStatus;
    private View mButtonBar;
    private TextView mAnswerText;
    private TextView mRetweetText;
    private TextView mFavoriteText;
    protected View mAnswer;
    protected View mRetweet;
    protected View mFavorite;
    /**
     * Style resource that addTwitterView passes to CompactTweetView when it builds the card.
     */
    protected int mCompactViewStyle;

    private int mTextColor;
    private int mButtonTintColor;
    private int mBackgroundColor;

    private int mAnswerIconResId;
    private int mRetweetIconResId;
    private int mFavoriteIconResId;


    public CompactTweetViewWrapperView(final Context context) {
        this(context, null);
    }

    public CompactTweetViewWrapperView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.tw_compactTwitterViewStyle);
    }

    public CompactTweetViewWrapperView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, 0);
        // Inflation must come first, because every findViewById below looks up a child of this
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.twitter_compact_tweet_view_wrapper, this);
        mRetweetedStatusIcon = (ImageView) findViewById(R.id.tw_retweeted_status_icon);
        mRetweetedStatusContainer = findViewById(R.id.tw_retweeted_status_container);
        mAnswerText = (TextView) findViewById(R.id.tw_answer_text);
        mRetweetText = (TextView) findViewById(R.id.tw_retweet_text);
        mFavoriteText = (TextView) findViewById(R.id.tw_favorite_text);
        final CompactTweetViewWrapperView.OnButtonClickListener listener = new CompactTweetViewWrapperView.OnButtonClickListener();
        mButtonBar = findViewById(R.id.button_bar);
        mAnswer = findViewById(R.id.tw_answer);
        mAnswer.setOnClickListener(listener);
        mRetweet = findViewById(R.id.tw_retweet);
        mRetweet.setOnClickListener(listener);
        mFavorite = findViewById(R.id.tw_favorite);
        mFavorite.setOnClickListener(listener);
        mRetweetedStatus = (TextView) findViewById(R.id.tw_retweeted_status);
        // Read before the styled attributes so that the theme's colorAccent can serve as the
        // default button tint.
        int accentColor = getAccentColor();

        // Resolves defStyleAttr against the theme to get the style for the inner card, falling
        // back to TwitterViewStyle when the theme does not set it.
        final TypedArray superAttr = context.getTheme().obtainStyledAttributes(new int[]{defStyleAttr});
        mCompactViewStyle = superAttr.getResourceId(0, R.style.TwitterViewStyle);
        superAttr.recycle();

        final TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.CompactTweetViewWrapperView, defStyleAttr, R.style.TwitterViewStyle);
        mTextColor = attr.getColor(R.styleable.CompactTweetViewWrapperView_tw__primary_text_color, Color.BLACK);
        mBackgroundColor = attr.getColor(R.styleable.CompactTweetViewWrapperView_tw__container_bg_color, Color.BLACK);
        mAnswerIconResId = attr.getResourceId(R.styleable.CompactTweetViewWrapperView_tw_answer_icon,
                R.drawable.ic_twitter_answer);
        mRetweetIconResId = attr.getResourceId(R.styleable.CompactTweetViewWrapperView_tw_retweet_icon,
                R.drawable.ic_twitter_retweet);
        mFavoriteIconResId = attr.getResourceId(R.styleable.CompactTweetViewWrapperView_tw_favorite_icon,
                R.drawable.ic_twitter_favorite);
        mButtonTintColor = attr.getColor(R.styleable.CompactTweetViewWrapperView_tw_button_tint_color, accentColor);
        attr.recycle();

        // Runs last because it needs both the views and the colors and icon ids read above.
        applyTheme();
    }

    /**
     * Reads colorAccent from the current theme and defaults to black. The finally block recycles
     * the TypedArray even if getColor throws.
     */
    private int getAccentColor() {
        int accentColor;
        final TypedArray colorAccent = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        try {
            accentColor = colorAccent.getColor(0, Color.BLACK);
        } finally {
            colorAccent.recycle();
        }
        return accentColor;
    }

    private void applyTheme() {
        mRetweetedStatusIcon.setImageDrawable(getTintedDrawable(mRetweetIconResId, mButtonTintColor));
        mRetweetedStatusContainer.setBackgroundColor(mBackgroundColor);
        mRetweetedStatus.setTextColor(mTextColor);
        mButtonBar.setBackgroundColor(mBackgroundColor);

        mAnswerText.setTextColor(mTextColor);
        mAnswerText.setCompoundDrawablesWithIntrinsicBounds(getTintedDrawable(mAnswerIconResId, mButtonTintColor), null, null, null);

        mRetweetText.setTextColor(mTextColor);
        mRetweetText.setCompoundDrawablesWithIntrinsicBounds(getTintedDrawable(mRetweetIconResId, mButtonTintColor), null, null, null);

        mFavoriteText.setTextColor(mTextColor);
        mFavoriteText.setCompoundDrawablesWithIntrinsicBounds(getTintedDrawable(mFavoriteIconResId, mButtonTintColor), null, null, null);
    }

    private Drawable getTintedDrawable(int resId, int accentColor) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. applyTheme loads the retweet icon twice, once
        // for the header and once for the button.
        Drawable tintedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), resId)).mutate();
        DrawableCompat.setTint(tintedDrawable, accentColor);
        return tintedDrawable;
    }

    public void setTweet(final Tweet tweet) {
        mTweet = tweet;
        // The card is built only on the first call. Later calls just rebind it through setTweet,
        // so one wrapper can be reused for different tweets.
        if (mTweetView == null) {
            mTweetView = addTwitterView(tweet);
        }
        // For a retweet, the header names the retweeting user from tweet.user, while the card
        // shows the original tweet.
        if (tweet.retweetedStatus != null) {
            mRetweetedStatus.setText(getResources().getString(R.string.tw_retweeted_status, tweet.user.name));
            mRetweetedStatusContainer.setVisibility(View.VISIBLE);
            mTweetView.setTweet(tweet.retweetedStatus);
        } else {
            mRetweetedStatusContainer.setVisibility(View.GONE);
            mTweetView.setTweet(tweet);
        }
        // A count is shown only when it is positive. For example, favoriteCount 3 shows 3, while 0
        // leaves the label blank beside its icon.
        if (tweet.favoriteCount > 0) {
            mFavoriteText.setText(String.valueOf(tweet.favoriteCount));
        } else {
            mFavoriteText.setText("");
        }
        if (tweet.retweetCount > 0) {
            mRetweetText.setText(String.valueOf(tweet.retweetCount));
        } else {
            mRetweetText.setText("");
        }
        // The activated state marks whether the current user has already favorited or retweeted
        // this tweet.
        mFavorite.setActivated(tweet.favorited);
        mRetweet.setActivated(tweet.retweeted);
    }

    public void setActionButtonHandler(final TwitterActionButtonHandler actionButtonHandler) {
        mActionButtonHandler = actionButtonHandler;
    }

    /**
     * Inserts the card at index 1 of the container, after its first child. addView throws
     * IndexOutOfBoundsException if the container has no children yet.
     */
    protected CompactTweetView addTwitterView(final Tweet tweet) {
        final ViewGroup container = (ViewGroup) findViewById(R.id.container);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final CompactTweetView compactTweetView = new CompactTweetView(getContext(), tweet, mCompactViewStyle);
        compactTweetView.setLayoutParams(lp);
        container.addView(compactTweetView, 1);
        return compactTweetView;
    }

    public void setButtonBarVisible(final boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so the hidden bar takes up no space.
        mButtonBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * One instance is shared by all three buttons and dispatches on the clicked view's id.
     */
    private class OnButtonClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            // Clicks are dropped while no handler is set. A click before the first setTweet would
            // pass null to the handler.
            if (mActionButtonHandler != null) {
                if (v.getId() == R.id.tw_answer) {
                    mActionButtonHandler.onAnswer(mTweet);
                } else if (v.getId() == R.id.tw_retweet) {
                    mActionButtonHandler.onRetweet(mTweet);
                } else if (v.getId() == R.id.tw_favorite) {
                    mActionButtonHandler.onFavorite(mTweet);
                }
            }
        }
    }
}
