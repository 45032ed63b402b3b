/*
 * Hosts a single PhoneHighlightsReplayFragment for the episode id taken from the intent, under the
 * highlights title. The id is read before super.onCreate, so it is ready if the base class calls
 * setContentView during creation; setContentView is where the fragment is added.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.fragments.PhoneHighlightsReplayFragment;

public class HighlightsReplayActivity extends MelsazaDataUpActivity {
    public static final String HIGHLIGHTS_FRAGMENT_TAG = "HIGHLIGHTS_FRAGMENT_TAG";

    private long mEpisodeId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Falls back to -1 when the intent carries no Episode extra.
        mEpisodeId = getIntent().getLongExtra("Episode", -1);
        super.onCreate(savedInstanceState);
        setTitle(R.string.__highlights);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
        // A restored instance already holds the tagged fragment, so the fragment is added only
        // once.
        if (getSupportFragmentManager().findFragmentByTag(HIGHLIGHTS_FRAGMENT_TAG) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, PhoneHighlightsReplayFragment.newInstance(mEpisodeId), HIGHLIGHTS_FRAGMENT_TAG);
            transaction.commit();
        }
    }
}
