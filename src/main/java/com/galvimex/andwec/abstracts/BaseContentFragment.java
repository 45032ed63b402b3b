/*
 * Wraps a subclass layout in a shared frame whose ViewFlipper switches between a loading bar, an
 * empty-state text and the content. onCreateView appends the subclass layout to the flipper.
 * onViewCreated then finds the three views, sets the default empty text and starts on the loader,
 * and subclasses call the show methods as their data arrives.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.widget.ContentLoadingProgressBar;

import com.galvimex.andwec.R;

public abstract class BaseContentFragment extends MelsazaDataFragment {

    private ContentLoadingProgressBar progress;
    private ViewFlipper contentSwitcher;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        final ViewGroup contentContainer = rootView.findViewById(R.id.content_switcher);
        // Appended after the flipper's existing children; showContent displays index 2, so
        // fragment_base is expected to supply the loader and empty views at 0 and 1.
        contentContainer.addView(inflater.inflate(getLayoutResId(), null));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentSwitcher = view.findViewById(R.id.content_switcher);
        progress = view.findViewById(R.id.content_loading_progress);
        emptyText = view.findViewById(R.id.empty);
        emptyText.setText(getNoDataText());
        showLoader();
    }

    protected
    @LayoutRes
    abstract int getLayoutResId();

    protected String getNoDataText() {
        return getString(R.string.__no_data);
    }

    protected int getNoDataImage() {
        return 0;
    }

    /**
     * These show methods need onViewCreated to have run; before that the switcher and progress
     * fields are null.
     */
    protected void showLoader() {
        contentSwitcher.setDisplayedChild(0);
        // show is posted rather than called directly, so it runs after the current call, such as
        // onViewCreated, has returned.
        progress.post(new Runnable() {
            @Override
            public void run() {
                progress.show();
            }
        });
    }

    protected void showNoContent() {
        contentSwitcher.setDisplayedChild(1);
        progress.hide();
    }

    protected void showNoContent(int stringResId) {
        emptyText.setText(stringResId);
        contentSwitcher.setDisplayedChild(1);
        progress.hide();
    }

    protected void showContent() {
        contentSwitcher.setDisplayedChild(2);
        progress.hide();
    }

    protected void setNoContentText(@StringRes int stringRes) {
        // Before onViewCreated emptyText is null and the text is dropped, and onViewCreated would
        // overwrite it with getNoDataText anyway.
        if (emptyText != null) {
            emptyText.setText(stringRes);
        }
    }

    protected void setNoContentText(CharSequence text) {
        if (emptyText != null) {
            emptyText.setText(text);
        }
    }

    public View getProgressView() {
        return contentSwitcher.getChildAt(0);
    }

    public View getEmptyView() {
        return contentSwitcher.getChildAt(1);
    }
}
