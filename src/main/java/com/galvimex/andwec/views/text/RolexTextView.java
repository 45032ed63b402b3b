/*
 * Letter-spacing text view using the typeface from MelsazaApplication.getRolexGothicLight, with
 * text passed to setText converted to lower case before display.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andwec.MelsazaApplication;

public class RolexTextView extends LetterSpacingTextView {
  public RolexTextView(Context context) {
    super(context);
    init(getContext());
  }

  public RolexTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(getContext());
  }

  public RolexTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(getContext());
  }

  protected void init(Context context) {
    setTypeface(MelsazaApplication.getRolexGothicLight(context));
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    // Converting to a String before lower-casing drops any spans, and toLowerCase follows the
    // default locale. A null text is passed on unchanged.
    if (text != null) {
      super.setText(text.toString().toLowerCase(), type);
    } else {
      super.setText(text, type);
    }
  }
}
