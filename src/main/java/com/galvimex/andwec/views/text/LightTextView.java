/*
 * A text view whose three constructors each end in init. init sets the application's light
 * typeface unless the view runs in the layout editor.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvimex.andwec.MelsazaApplication;

/**
 * Text view in the light typeface. The font lookup is skipped in the layout editor.
 */
public class LightTextView extends AppCompatTextView {

    public LightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // This runs after the super constructor has applied the XML attributes, so the light
        // typeface replaces any typeface set there.
        if (!isInEditMode()) {
            setTypeface(MelsazaApplication.getLight(getContext()));
        }
    }
}
