/*
 * Shows one photo with its title. The photo's height is set from its measured width before the
 * image is loaded. The description WebView of the layout is hidden. Opening the photo logs a
 * "watch" event, and the share item sends the photo link and logs a "share" event.
 */
package com.galvimex.andwec.fragments.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.utils.Utils;

public class PicturesDetailsFragment extends Fragment {

    private Media mMedia;

    public static PicturesDetailsFragment newInstance(Media media) {
        PicturesDetailsFragment picturesDetails = new PicturesDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("media", media);
        picturesDetails.setArguments(args);
        return picturesDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_picture_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads back the "media" key set by newInstance.
        mMedia = getArguments().getParcelable("media");

        TextView tv = (TextView) (view.findViewById(R.id.title));
        tv.setText(mMedia.title);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);

        // The width is zero until layout, so sizing waits for the first global layout pass.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imageWidth = imageView.getWidth();
                ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                // Height is three quarters of the width, using integer division: a width of 1080
                // gives 810, and 1001 gives 9009 / 12 = 750.
                final int height = 9 * imageWidth / 12;
                imageParams.height = height;

                // Removed before setLayoutParams, which triggers another layout; otherwise this
                // listener would run again on every pass.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageView.setLayoutParams(imageParams);

                // Loaded after sizing, so fit-center scales the image to the final bounds.
                AppHelper.loadImageFitCenter(imageView, mMedia.url);
            }
        });

        View webView = view.findViewById(R.id.WebViewPictureDetailsDescription);
        // This screen does not use the description view; INVISIBLE keeps its space in the layout,
        // unlike GONE.
        webView.setVisibility(View.INVISIBLE);
        ActivityHelper.trackEventsActionWithParameter(getActivity(), "watch", String.format("photo - %s", mMedia.title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // Shares url when it is set and falls back to share_url when url is null.
            startActivity(Utils.getShareIntent(mMedia.url != null ? mMedia.url : mMedia.share_url, mMedia.title, getString(R.string.__share)));
            ActivityHelper.trackEventsActionWithParameter(getActivity(), "share", String.format("photo - %s", mMedia.title));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the share item handled in onOptionsItemSelected.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_item, menu);
    }
}
