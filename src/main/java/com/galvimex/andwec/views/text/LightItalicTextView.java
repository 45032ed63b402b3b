/*
 * Text view that applies the typeface from MelsazaApplication.getLightItalique in every
 * constructor. It has no edit-mode check, so the font lookup also runs when the layout editor
 * renders it.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvimex.andwec.MelsazaApplication;

public class LightItalicTextView extends AppCompatTextView {

    public LightItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LightItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LightItalicTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setTypeface(MelsazaApplication.getLightItalique(getContext()));
    }
}
