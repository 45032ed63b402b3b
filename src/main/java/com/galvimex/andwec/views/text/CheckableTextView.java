/*
 * Extends LightTextView with a checked flag, available through CheckableInterface. While the flag
 * is set, the view adds utils_state_checked to its drawable state, so state-list drawables and
 * colours can react to it.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.CheckableInterface;

public class CheckableTextView extends LightTextView implements CheckableInterface {

  private boolean isChecked = false;

  public static final int[] STATE_CHECKED = { R.attr.utils_state_checked };

  public CheckableTextView(Context context) {
    super(context);
  }

  public CheckableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean getChecked() {
    return isChecked;
  }

  @Override
  public void setChecked(boolean isChecked) {
    // Only a real change calls refreshDrawableState, which in turn rebuilds the state through
    // onCreateDrawableState below.
    if (isChecked != this.isChecked) {
      this.isChecked = isChecked;
      refreshDrawableState();
    }
  }

  @Override
  public void toggleChecked() {
    setChecked(!getChecked());
  }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot more than the caller asked for is reserved, so mergeDrawableStates has room to
        // append the single checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }

}
