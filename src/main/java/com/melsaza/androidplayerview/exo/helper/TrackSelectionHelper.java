package com.melsaza.androidplayerview.exo.helper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Forces the track a renderer plays through selection overrides on the track selector.
 */
public class TrackSelectionHelper {

    private final DefaultTrackSelector selector;

    public TrackSelectionHelper(DefaultTrackSelector selector, SimpleExoPlayer player,
                                AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
    }

    /**
     * The video format with the most pixels among the current video tracks, or null when there is
     * none.
     */
    public Format getBestFormatByResolution() {
        final MappingTrackSelector.MappedTrackInfo info = selector.getCurrentMappedTrackInfo();
        final int renderer = getVideoRendererIndex(info);
        if (renderer == C.INDEX_UNSET) {
            return null;
        }
        Format best = null;
        final TrackGroupArray groups = info.getTrackGroups(renderer);
        for (int g = 0; g < groups.length; g++) {
            final TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                final Format format = group.getFormat(t);
                if (best == null || (long) format.width * format.height > (long) best.width * best.height) {
                    best = format;
                }
            }
        }
        return best;
    }

    /**
     * Makes the video renderer play the track of this format.
     */
    public void changeVideoOverride(Format format) {
        final int renderer = getVideoRendererIndex(selector.getCurrentMappedTrackInfo());
        if (renderer != C.INDEX_UNSET) {
            changeOvveride(renderer, format);
        }
    }

    /**
     * Makes the renderer play the track of this format; a null format, or one the renderer has no
     * track of, gives the renderer back its default selection.
     */
    public void changeOvveride(int rendererIndex, Format format) {
        final MappingTrackSelector.MappedTrackInfo info = selector.getCurrentMappedTrackInfo();
        if (info == null || rendererIndex < 0 || rendererIndex >= info.getRendererCount()) {
            return;
        }
        final TrackGroupArray groups = info.getTrackGroups(rendererIndex);
        for (int g = 0; format != null && g < groups.length; g++) {
            final int t = groups.get(g).indexOf(format);
            if (t != C.INDEX_UNSET) {
                selector.setParameters(selector.buildUponParameters().setSelectionOverride(rendererIndex, groups,
                        new DefaultTrackSelector.SelectionOverride(g, t)));
                return;
            }
        }
        selector.setParameters(selector.buildUponParameters().clearSelectionOverrides(rendererIndex));
    }

    private static int getVideoRendererIndex(MappingTrackSelector.MappedTrackInfo info) {
        if (info != null) {
            for (int i = 0; i < info.getRendererCount(); i++) {
                if (info.getRendererType(i) == C.TRACK_TYPE_VIDEO && info.getTrackGroups(i).length > 0) {
                    return i;
                }
            }
        }
        return C.INDEX_UNSET;
    }
}
