/*
 * Text view that uses the typeface from MelsazaApplication.getBoldItalique. Each constructor runs
 * the base constructor and then init, except inside the layout editor.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvimex.andwec.MelsazaApplication;

public class BoldItalicTextView extends AppCompatTextView {

    public BoldItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The font lookup through MelsazaApplication is skipped in the layout editor, where only the
        // default typeface is shown.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BoldItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BoldItalicTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * Because this runs after the base constructor has finished, this typeface replaces any
     * typeface the base constructor applied.
     */
    private void init(Context context) {
        setTypeface(MelsazaApplication.getBoldItalique(getContext()));
    }
}
