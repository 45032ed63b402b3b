/*
 * Text view that keeps its own letter-spacing value, read from XML or set in code. Any value other
 * than NORMAL becomes one fixed platform spacing. Text changes reach checkAndApply through
 * onTextChanged, which records the text and applies the spacing again. Switching back to NORMAL
 * clears the platform spacing and restores the recorded text as spannable.
 */
package com.galvimex.andwec.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvimex.andwec.R;

public class LetterSpacingTextView extends AppCompatTextView {
  public LetterSpacingTextView(Context context) {
    super(context);
    init(context, null);
  }

  public LetterSpacingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private static final float API_21_LETTER_SPACING = 0.22f;
  private float letterSpacing = LetterSpacing.NORMAL;
  private CharSequence originalText = "";
  private CharSequence reworkedText = "";

  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
      // Index 0 is the styleable's first attribute. Without that attribute the spacing stays
      // NORMAL and the work below is skipped.
      letterSpacing = a.getFloat(0, LetterSpacing.NORMAL);
      a.recycle();
      if (letterSpacing != LetterSpacing.NORMAL) {
        checkAndApply(getText());
        applyLetterSpacing();
      }
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    checkAndApply(text);
  }

  private void checkAndApply(CharSequence text) {
    // Text equal to the text this class last set itself is skipped, so restoring it does not start
    // another pass.
    if (text != null && letterSpacing != LetterSpacing.NORMAL && (reworkedText == null || !reworkedText.toString().equals(text.toString()))) {
      originalText = text;
      applyLetterSpacing();
    }
  }

  @Override
  public float getLetterSpacing() {
    // Returns the stored value, such as LARGE, not the 0.22 em passed to the platform.
    return letterSpacing;
  }

  @Override
  public void setLetterSpacing(float letterSpacing) {
    this.letterSpacing = letterSpacing;
    applyLetterSpacing();
  }

  private void applyLetterSpacing() {
    if (letterSpacing != LetterSpacing.NORMAL) {
      super.setLetterSpacing(API_21_LETTER_SPACING);
    } else {
      // The text is rewritten only when spacing was actually on, so setting NORMAL on an unspaced
      // view leaves the text alone.
      boolean wasSpaced = super.getLetterSpacing() != LetterSpacing.NORMAL;
      super.setLetterSpacing(LetterSpacing.NORMAL);
      if (wasSpaced) {
        reworkedText = originalText;
        super.setText(reworkedText, TextView.BufferType.SPANNABLE);
      }
    }
  }

  /**
   * Puts a no-break space between each pair of characters and narrows each inserted space with a
   * ScaleXSpan of (spacing + 1) / 10. For "abc" with LARGE, the spaces land at indices 1 and 3,
   * each scaled by 1.1.
   */
  private SpannableString addSpacesAfterCharacters(CharSequence text) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      sb.append(text.charAt(i));
      if (i + 1 < text.length()) {
        sb.append("\u00A0");
      }
    }

    SpannableString finalText = new SpannableString(sb.toString());
    if (sb.toString().length() > 1) {
      for (int i = 1; i < sb.toString().length(); i += 2) {
        finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return finalText;
  }

  public class LetterSpacing {
    public final static float NORMAL = 0f;
    public final static float LARGE = 10f;
  }
}
