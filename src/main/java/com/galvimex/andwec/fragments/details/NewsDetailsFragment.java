/*
 * Shows one news item: its title, a large picture and its content in a WebView. It offers a share
 * action in the options menu. Opening the item logs a "read" event, and sharing logs a "share"
 * event, both with the news title.
 */
package com.galvimex.andwec.fragments.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.utils.Utils;

public class NewsDetailsFragment extends Fragment {

    private News mNews;

    /**
     * Stores the news under the "media" key, which onViewCreated reads back.
     */
    public static NewsDetailsFragment newInstance(News news) {
        NewsDetailsFragment picturesDetails = new NewsDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("media", news);
        picturesDetails.setArguments(args);
        return picturesDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which adds the share item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_picture_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here rather than in onCreate, so mNews stays null until the view exists;
        // onOptionsItemSelected checks for that.
        mNews = getArguments().getParcelable("media");

        TextView tv = (TextView) (view.findViewById(R.id.title));
        tv.setText(mNews.title);

        ImageView iv = (ImageView) view.findViewById(R.id.image);
        AppHelper.loadImage(iv, mNews.picture_large_url);

        final WebView webView = (WebView) view.findViewById(R.id.WebViewPictureDetailsDescription);
        // The helper fills the WebView with the news content, and JavaScript is then turned on.
        ActivityHelper.initWebViewWithContent(webView , mNews);
        webView.getSettings().setJavaScriptEnabled(true);
        // Example: the title "Race report" gives the parameter "news - Race report".
        ActivityHelper.trackEventsActionWithParameter(getActivity(), "read", String.format("news - %s", mNews.title));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_item, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares share_url with the title, and returns true even when mNews is null so the item
        // counts as handled.
        if (item.getItemId() == R.id.menu_share) {
            if (mNews != null) {
                startActivity(Utils.getShareIntent(mNews.share_url, mNews.title, getString(R.string.__share)));
                ActivityHelper.trackEventsActionWithParameter(getActivity(), "share", String.format("news - %s", mNews.title));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
