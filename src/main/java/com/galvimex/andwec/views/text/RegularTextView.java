/*
 * Letter-spacing text view that applies the typeface from MelsazaApplication.getRegular after the
 * parent constructor has handled letter spacing. The font is skipped inside the layout editor,
 * where the default typeface shows.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andwec.MelsazaApplication;

public class RegularTextView extends LetterSpacingTextView {

  public RegularTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (!isInEditMode()) {
      init(context);
    }
  }

  public RegularTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      init(context);
    }
  }

  public RegularTextView(Context context) {
    super(context);
    if (!isInEditMode()) {
      init(context);
    }
  }

  private void init(Context context) {
    setTypeface(MelsazaApplication.getRegular(getContext()));
  }
}
