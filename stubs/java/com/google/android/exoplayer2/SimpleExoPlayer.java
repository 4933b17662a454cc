// Stand-in for ExoPlayer's SimpleExoPlayer: a plain player that decodes nothing and makes no sound.
// States: 1 idle, 2 buffering, 3 ready, 4 ended. a(source) (prepare) posts buffering, then ready,
// to the listeners on the player's looper; for a file: Uri or a plain path whose file can't be
// opened it posts an ExoPlaybackException instead, then idle. http(s) is never fetched. The position
// moves with SystemClock.elapsedRealtime() while ready and playing; the duration is unknown
// (TIME_UNSET) unless a test sets it, and then reaching it brings the ended state.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.f;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements f_2 {
    private static final long TIME_UNSET = -9223372036854775807L;
    private static SimpleExoPlayer lastCreated;

    private final Handler handler;
    private final CopyOnWriteArrayList<f_2.a_2> listeners = new CopyOnWriteArrayList<f_2.a_2>();
    private f mediaSource;
    private int state = 1;
    private boolean playWhenReady;
    private boolean released;
    private long durationMs = TIME_UNSET;
    private long basePositionMs;
    private long baseRealtimeMs;

    private final Runnable endAtDuration = new Runnable() {
        @Override
        public void run() {
            if (isAdvancing() && durationMs != TIME_UNSET && g() >= durationMs) {
                freezePosition();
                setState(4);
            } else {
                scheduleEnd();
            }
        }
    };

    SimpleExoPlayer(Looper looper) {
        handler = new Handler(looper);
        synchronized (SimpleExoPlayer.class) {
            lastCreated = this;
        }
    }

    /** addListener. */
    public void a(f_2.a_2 listener) {
        listeners.add(listener);
    }

    /** prepare: buffering, then ready (or an error, then idle), each posted on the player's looper. */
    public void a(final f source) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        mediaSource = source;
        basePositionMs = 0;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaSource == source) {
                    setState(2);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaSource != source) {
                    return;
                }
                // Any scheme but file: becomes ready without loading, where the real player would
                // load it.
                IOException openError = openError(source.getUri());
                if (openError == null) {
                    setState(3);
                } else {
                    ExoPlaybackException error = new ExoPlaybackException(openError);
                    for (f_2.a_2 listener : listeners) {
                        listener.a(error);
                    }
                    setState(1);
                }
            }
        });
    }

    /** setPlayWhenReady: a change is told to the listeners at once, as onPlayerStateChanged. */
    public void a(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        freezePosition();
        this.playWhenReady = playWhenReady;
        for (f_2.a_2 listener : listeners) {
            listener.a(playWhenReady, state);
        }
        scheduleEnd();
    }

    /** getPlayWhenReady. */
    public boolean a() {
        return playWhenReady;
    }

    /** seekTo (ms). Seeking after the end buffers and becomes ready again. */
    public void a(long positionMs) {
        if (released) {
            return;
        }
        long position = Math.max(0, positionMs);
        if (durationMs != TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        basePositionMs = position;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        if (state == 4) {
            final f source = mediaSource;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaSource == source && state == 4) {
                        setState(2);
                        setState(3);
                    }
                }
            });
        }
        scheduleEnd();
    }

    /** stop: to idle at once; the listeners are told on the player's looper. */
    public void c() {
        if (released) {
            return;
        }
        freezePosition();
        handler.removeCallbacksAndMessages(null);
        mediaSource = null;
        state = 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    setState(1);
                }
            }
        });
    }

    /** release: nothing more is told to the listeners. */
    public void d() {
        freezePosition();
        released = true;
        mediaSource = null;
        state = 1;
        handler.removeCallbacksAndMessages(null);
    }

    /** getCurrentPosition (ms). */
    public long g() {
        long position = basePositionMs;
        if (isAdvancing()) {
            position += SystemClock.elapsedRealtime() - baseRealtimeMs;
        }
        if (durationMs != TIME_UNSET && position > durationMs) {
            position = durationMs;
        }
        return position;
    }

    /** getDuration (ms), or TIME_UNSET (-9223372036854775807L) while unknown. */
    public long h() {
        return durationMs;
    }

    /** Test hook: the last player made (by ExoPlayerFactory), or null. */
    public static synchronized SimpleExoPlayer getLastCreatedForTest() {
        return lastCreated;
    }

    /** Test hook: the source last given to prepare (null after stop or release). */
    public f getMediaSourceForTest() {
        return mediaSource;
    }

    /** Test hook: the playback state (1 idle, 2 buffering, 3 ready, 4 ended). */
    public int getStateForTest() {
        return state;
    }

    /** Test hook: makes the duration known, so the position stops there and the state goes to 4. */
    public void setDurationForTest(long durationMs) {
        freezePosition();
        this.durationMs = durationMs;
        scheduleEnd();
    }

    private boolean isAdvancing() {
        return playWhenReady && state == 3 && !released;
    }

    private void freezePosition() {
        basePositionMs = g();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        if (released) {
            return;
        }
        freezePosition();
        state = newState;
        for (f_2.a_2 listener : listeners) {
            if (released) {
                return;
            }
            listener.a(playWhenReady, state);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endAtDuration);
        if (isAdvancing() && durationMs != TIME_UNSET) {
            handler.postDelayed(endAtDuration, Math.max(0, durationMs - g()));
        }
    }

    /** The error opening a file: Uri or plain path would give; null for anything else. */
    private static IOException openError(Uri uri) {
        if (uri == null) {
            return new IOException("no uri");
        }
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = uri.getPath();
        if (path == null) {
            return new IOException("no path in " + uri);
        }
        try {
            new FileInputStream(path).close();
            return null;
        } catch (IOException e) {
            return e;
        }
    }
}
