/*
 * Home card that shows a teaser next to clocks. It replaces the parent's layout with its own and,
 * after the parent's onViewCreated has run, hands the layout's WebView to
 * AppHelper.setupClockWebActivity. newInstance stores an image id under ICON, which this class
 * never reads back.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.AppHelper;

public class HomeTeaserAndClockFragment extends HomeVideoFragment {

  public static final String ICON = "icon";

  public static HomeTeaserAndClockFragment newInstance(final int image) {
    final Bundle bundle = new Bundle();
    bundle.putInt(ICON, image);
    final HomeTeaserAndClockFragment homeTeaserAndClockFragment = new HomeTeaserAndClockFragment();
    homeTeaserAndClockFragment.setArguments(bundle);
    return homeTeaserAndClockFragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Inflated unattached, since the fragment system adds the returned view itself.
    return inflater.inflate(R.layout.layout_teaser_and_clocks , container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final WebView webClockView = view.findViewById(R.id.clocks_web_view);
    AppHelper.setupClockWebActivity(webClockView);
  }
}
