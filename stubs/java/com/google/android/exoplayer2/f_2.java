// Stand-in for ExoPlayer's ExoPlayer interface (obfuscated name f_2), holding its EventListener
// (a_2). SimpleExoPlayer calls only a_2.a(boolean, int) (onPlayerStateChanged) and
// a_2.a(ExoPlaybackException) (onPlayerError).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.m;

public interface f_2 {

    interface a_2 {
        /** onTracksChanged. */
        void a(m trackGroups, com.google.android.exoplayer2.f.g trackSelections);

        /** onTimelineChanged. */
        void a(Timeline timeline, Object manifest);

        /** onPositionDiscontinuity. */
        void a();

        /** onLoadingChanged. */
        void a(boolean isLoading);

        /** onPlayerError. */
        void a(ExoPlaybackException error);

        /** onPlaybackParametersChanged. */
        void a(q playbackParameters);

        /** onRepeatModeChanged. */
        void a(int repeatMode);

        /** onPlayerStateChanged; states: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void a(boolean playWhenReady, int playbackState);
    }
}
