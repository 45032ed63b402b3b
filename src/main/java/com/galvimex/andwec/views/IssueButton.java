/*
 * Button-like FrameLayout that shows text from setText or from the first attribute of the
 * IssueButton styleable, with its first character upper-cased. The unaltered text is kept for
 * getTextToShare.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.andwec.R;

public class IssueButton extends FrameLayout {

    private TextView textView;
    private CharSequence textToShow;
    private CharSequence textToShare;

    public IssueButton(Context context) {
        super(context);
        init(context, null);
    }

    public IssueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IssueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.view_button_with_arrow, this);
        textView = (TextView) findViewById(R.id.text);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IssueButton);
            String text = a.getString(0);
            // The attribute value is copied out before the TypedArray is recycled. Empty or
            // missing text leaves the inflated label unchanged.
            a.recycle();

            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }
    }

    public void setText(CharSequence text) {
        // Only the display copy is capitalized, so shared text keeps its original case.
        textToShare = text;
        textToShow = text;
        textView.setText(capitalizeFirstLetter(textToShow));
    }

    public CharSequence getTextToShare() {
        return textToShare;
    }

    private String capitalizeFirstLetter(CharSequence text) {
        // A null input returns null and empty text returns "". Otherwise only the first character
        // changes, so "broken link" becomes "Broken link".
        if (text != null) {
            if (text.length() == 0) {
                return text.toString();
            }
            StringBuilder string = new StringBuilder(text);
            string.setCharAt(0, Character.toUpperCase(string.charAt(0)));

            return string.toString();
        }
        return null;
    }
}
