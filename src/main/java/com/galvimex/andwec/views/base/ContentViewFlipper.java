package com.galvimex.andwec.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvimex.andwec.R;

import java.util.Collection;

/**
 * Switches between a loader, a "no data" text and the content. The loader and the text are added
 * here as children 0 and 1; the content is the last child declared in the layout.
 */
public class ContentViewFlipper extends ViewFlipper {

    private static final int CHILD_LOADER = 0;
    private static final int CHILD_NO_CONTENT = 1;

    public ContentViewFlipper(Context context) {
        super(context);
    }

    public ContentViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final ProgressBar loader = new ProgressBar(getContext());
        loader.setIndeterminate(true);
        addView(loader, CHILD_LOADER, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final TextView noContent = new TextView(getContext());
        noContent.setText(R.string.__no_data);
        noContent.setGravity(Gravity.CENTER);
        addView(noContent, CHILD_NO_CONTENT, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only the shown child is measured, so the loader does not take the content's size.
        setMeasureAllChildren(false);
        setDisplayedChild(CHILD_LOADER);
    }

    public void showLoader() {
        setDisplayedChild(CHILD_LOADER);
    }

    public void showNoContent() {
        setDisplayedChild(CHILD_NO_CONTENT);
    }

    public void showContent() {
        setDisplayedChild(getChildCount() - 1);
    }

    /**
     * A null or empty collection shows the "no data" text.
     */
    public void showContentIfNotEmpty(Collection<?> items) {
        if (items == null || items.isEmpty()) {
            showNoContent();
        } else {
            showContent();
        }
    }
}
