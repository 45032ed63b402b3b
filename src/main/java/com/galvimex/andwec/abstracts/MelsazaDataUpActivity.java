/*
 * Base activity that places each subclass layout inside a shared frame with a toolbar, sets a
 * background and makes the toolbar an up-enabled action bar. onCreate calls setContentView()
 * before it looks up activityContainer and toolbar, so those views must exist in the layout set
 * there. The setContentView(int) override loads R.layout.layout_with_up and inflates the given
 * layout into its baseContainer. Pressing the home button navigates to the parent activity, or
 * finishes this one when that fails.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.ActionBarHelper;
import com.galvimex.andwec.views.CustomTitleToolbar;

public abstract class MelsazaDataUpActivity extends MelsazaDataActivityWithMessagesHelper {

    /**
     * Set in onCreate; null when the layout has no toolbar view, which hideBanner checks for.
     */
    protected CustomTitleToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, which need the content view in place.
        setContentView();
        findViewById(R.id.activityContainer).setBackgroundResource(getBackgroundRes());
        toolbar = (CustomTitleToolbar) findViewById(R.id.toolbar);
        // Subclasses that return false from isBannerVisible get the toolbar's banner view hidden.
        if (!isBannerVisible()) {
            hideBanner();
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBarHelper.initActionBar(getSupportActionBar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Looks the toolbar up again instead of reading the field, and does nothing when the layout
     * has none.
     */
    protected void hideToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void hideBanner() {
        if (toolbar != null) {
            toolbar.findViewById(R.id.action_bar_banner).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; returning true marks the item as
        // handled.
        if (item != null && item.getItemId() == android.R.id.home) {
            /**
             * Navigating up fails when no parent activity can be resolved;
             * in that case just finish this one.
             */
            try {
                NavUtils.navigateUpFromSameTask(this);
            } catch (IllegalArgumentException e) {
                Log.d("MelsazaDataUpActivity", "exception navigating back", e);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The shared frame becomes the content first, then layoutResID is inflated and attached to
        // its baseContainer, so every subclass layout sits inside that frame.
        super.setContentView(R.layout.layout_with_up);
        ViewGroup viewGroup = findViewById(R.id.baseContainer);
        LayoutInflater.from(this).inflate(layoutResID, viewGroup, true);
    }


    /**
     * Overridable hooks read once in onCreate: the background drawable and whether the toolbar
     * banner stays visible.
     */
    protected int getBackgroundRes() {
        return R.drawable.ic_background;
    }

    protected boolean isBannerVisible() {
        return true;
    }
}
