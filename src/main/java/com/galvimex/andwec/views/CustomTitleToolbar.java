/*
 * Redirects toolbar titles into a custom TextView with the id action_bar_title, which the
 * toolbar's layout must contain. The built-in title is set to empty so that it does not show. If
 * the view is absent, the title is dropped.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvimex.andwec.R;

public class CustomTitleToolbar extends Toolbar {

    public CustomTitleToolbar(Context context) {
        super(context);
    }

    public CustomTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        TextView textView = (TextView) findViewById(R.id.action_bar_title);
        if (textView != null) {
            textView.setText(title);
            // The selected state lets a marquee ellipsize scroll long titles, if the layout
            // configures one.
            textView.setSelected(true);
        }
    }
}
