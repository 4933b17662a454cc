/*
 * Turns each frame's presentation time and the caller's unadjusted release time into a release
 * time in nanoseconds. A caller enables it with a(), passes every frame through a(long, long), and
 * disables it with b(). Vsync snapping never happens before a() runs, because the refresh period
 * stays unset until then. Smoothing keeps a sync frame and, from the sixth distinct frame after
 * it, derives release times from the average frame duration; it drops the sync frame when the
 * caller's times drift too far. One process-wide sampler on its own thread supplies vsync
 * timestamps and counts its enabled users, and a display listener re-reads the refresh period.
 */
package com.google.android.exoplayer2.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.exoplayer2.h.u;

/**
 * Smooths frame release times and snaps them to the display's vsync.
 */
@TargetApi(16)
public final class d {
    // Adjusted presentation time (ns) of the previous frame.
    private long g;
    // Adjusted presentation time (ns) of the most recent frame.
    private long h;
    // Whether a sync frame is established.
    private boolean i;
    // Number of frames since the sync frame.
    private long l;
    /**
     * Display listener; null when there is no WindowManager, on API levels below 17, or when the
     * DisplayManager service is unavailable.
     */
    private final a_2 c;
    // Presentation time (ns) of the sync frame.
    private long k;
    // Unadjusted release time (ns) of the sync frame.
    private long j;
    // Refresh period of the default display (ns).
    private long d_3;
    // Presentation time (us) of the most recent frame.
    private long f;
    /**
     * Shared vsync sampler, or null when there is no WindowManager; every use of it is behind the
     * null check on a.
     */
    private final b_2 b;
    /**
     * Null only when no Context was given; a null value turns off all vsync work, leaving just the
     * smoothing in a(long, long).
     */
    private final WindowManager a;
    // Offset (ns) subtracted from the vsync-snapped release time.
    private long e;

    /**
     * Without a Context there is no sampler and no refresh period, so release times are smoothed
     * but never snapped to vsync.
     */
    public d() {
        this(null);
    }

    public d(Context context) {
        this.a = context == null ? null : (WindowManager) context.getSystemService("window");
        if (this.a != null) {
            this.c = u.a >= 17 ? a(context) : null;
            this.b = b_2.a();
        } else {
            this.c = null;
            this.b = null;
        }
        // Both start at the unset marker that a(long, long) checks before snapping; they get real
        // values only through c().
        this.d_3 = -9223372036854775807L;
        this.e = -9223372036854775807L;
    }

    /**
     * Enabling drops any sync frame, adds one user to the sampler so it starts posting vsync
     * callbacks, registers for display changes, and reads the current refresh period.
     */
    public void a() {
        this.i = false;
        if (this.a != null) {
            this.b.b();
            if (this.c != null) {
                this.c.a();
            }
            c();
        }
    }

    /**
     * Undoes a() in reverse order; the sampler only stops sampling and clears its timestamp when
     * its last user leaves.
     */
    public void b() {
        if (this.a != null) {
            if (this.c != null) {
                this.c.b();
            }
            this.b.c();
        }
    }

    /**
     * Example: sync frame k = 0 ns, j = 1,000,000,000 ns; a frame at 200,000 us with l = 6 gives
     * an average of 200,000,000 / 6 = 33,333,333 ns. With g = 166,666,666 that makes an adjusted
     * frame time of 199,999,999 and a release time of 1,000,000,000 + 199,999,999 − 0 =
     * 1,199,999,999 ns, before snapping.
     */
    public long a(long framePresentationTimeUs, long unadjustedReleaseTimeNs) {
        long framePresentationTimeNs = 1000 * framePresentationTimeUs;
        long adjustedFrameTimeNs;
        long adjustedReleaseTimeNs;
        if (this.i) {
            // A repeated presentation time (the same frame asked again) neither advances the count
            // nor shifts the previous adjusted time.
            if (framePresentationTimeUs != this.f) {
                this.l++;
                this.g = this.h;
            }
            // Averaging starts only after at least six distinct frames since the sync frame;
            // earlier frames pass through unchanged.
            if (this.l >= 6) {
                long averageFrameDurationNs = (framePresentationTimeNs - this.k) / this.l;
                adjustedFrameTimeNs = this.g + averageFrameDurationNs;
                // On drift the sync frame is dropped and this frame's own times are used; the
                // block at the bottom then makes this frame the new sync frame.
                if (b(adjustedFrameTimeNs, unadjustedReleaseTimeNs)) {
                    this.i = false;
                    adjustedReleaseTimeNs = unadjustedReleaseTimeNs;
                    adjustedFrameTimeNs = framePresentationTimeNs;
                } else {
                    adjustedReleaseTimeNs = this.j + adjustedFrameTimeNs - this.k;
                }
            } else {
                // Drift is still checked during the first frames, so a jump restarts the sync
                // frame at once.
                if (b(framePresentationTimeNs, unadjustedReleaseTimeNs)) {
                    this.i = false;
                }
                adjustedReleaseTimeNs = unadjustedReleaseTimeNs;
                adjustedFrameTimeNs = framePresentationTimeNs;
            }
        } else {
            adjustedReleaseTimeNs = unadjustedReleaseTimeNs;
            adjustedFrameTimeNs = framePresentationTimeNs;
        }
        // Runs when no sync frame existed or one was just dropped, so the current frame always
        // becomes the new sync frame.
        if (!this.i) {
            this.k = framePresentationTimeNs;
            this.j = unadjustedReleaseTimeNs;
            this.l = 0L;
            this.i = true;
        }
        this.f = framePresentationTimeUs;
        this.h = adjustedFrameTimeNs;
        // Snapping needs both a known refresh period and a live vsync sample; the sample is
        // cleared whenever the sampler has no users.
        if (this.b != null && this.d_3 != -9223372036854775807L) {
            long sampledVsyncTimeNs = this.b.a;
            if (sampledVsyncTimeNs != -9223372036854775807L) {
                // Subtracting 80% of a vsync period makes the returned time land ahead of the
                // vsync it was snapped to.
                adjustedReleaseTimeNs = a(adjustedReleaseTimeNs, sampledVsyncTimeNs, this.d_3) - this.e;
            }
        }
        return adjustedReleaseTimeNs;
    }

    @TargetApi(17)
    private a_2 a(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        if (displayManager == null) {
            return null;
        }
        return new a_2(displayManager);
    }

    // Whether the release time drifted more than 20 ms from the expected one.
    private boolean b(long frameReleaseTimeNs, long unadjustedReleaseTimeNs) {
        // Compares the release time elapsed since the sync frame with the presentation time
        // elapsed since it. Example: k = 0, j = 1,000,000,000, frame time 100,000,000 and
        // unadjusted 1,125,000,000 give |125,000,000 − 100,000,000| = 25 ms, which is over the
        // limit.
        long expectedDelayNs = frameReleaseTimeNs - this.k;
        return Math.abs(unadjustedReleaseTimeNs - this.j - expectedDelayNs) > 20000000L;
    }

    // Returns the vsync time closest to releaseTime.
    private static long a(long releaseTime, long sampledVsyncTime, long vsyncDuration) {
        // Integer division truncates toward zero, so this value can fall on either side of
        // releaseTime. Example: sampled 1000, period 16, release 1040 gives 1032; release 990
        // gives 1000.
        long snappedAfterNs = (releaseTime - sampledVsyncTime) / vsyncDuration * vsyncDuration + sampledVsyncTime;
        long snappedBeforeNs;
        if (releaseTime <= snappedAfterNs) {
            snappedBeforeNs = snappedAfterNs - vsyncDuration;
        } else {
            snappedBeforeNs = snappedAfterNs;
            snappedAfterNs += vsyncDuration;
        }
        // On a tie the earlier vsync wins. Example: release 1040 between 1032 and 1048 is 8 from
        // each, so 1032 is returned; release 990 between 984 and 1000 returns 984.
        return snappedAfterNs - releaseTime >= releaseTime - snappedBeforeNs ? snappedBeforeNs : snappedAfterNs;
    }

    /**
     * Example: at 60 Hz the period is 1e9 / 60 = 16,666,666 ns and the offset is 16,666,666 × 80 /
     * 100 = 13,333,332 ns. With no default display, the previous values stay.
     */
    private void c() {
        Display display = this.a.getDefaultDisplay();
        if (display != null) {
            this.d_3 = (long) (1E09 / display.getRefreshRate());
            this.e = (this.d_3 * 80L) / 100L;
        }
    }

    /**
     * Samples vsync times from a Choreographer owned by a dedicated thread.
     */
    private static final class b_2 implements Handler.Callback, Choreographer.FrameCallback {
        /**
         * Created when the class is first used, which starts its thread; all instances of the
         * outer class share it.
         */
        private static final b_2 b = new b_2();
        private Choreographer e;
        /**
         * Number of enabled users; it is changed only on the handler thread, where messages run
         * one at a time.
         */
        private int f;
        /**
         * Latest vsync timestamp in ns. It is volatile because the handler thread writes it and
         * the frame-processing thread reads it.
         */
        public volatile long a = -9223372036854775807L;
        private final HandlerThread d = new HandlerThread("ChoreographerOwner:Handler");
        private final Handler c;

        public static b_2 a() {
            return b;
        }

        private b_2() {
            this.d.start();
            this.c = new Handler(this.d.getLooper(), this);
            // Message 0 is queued before any enable or disable message, so the Choreographer is
            // obtained on this looper thread before it is used.
            this.c.sendEmptyMessage(0);
        }

        public void b() {
            this.c.sendEmptyMessage(1);
        }

        public void c() {
            this.c.sendEmptyMessage(2);
        }

        @Override // android.view.Choreographer.FrameCallback
        public void doFrame(long vsyncTimeNs) {
            this.a = vsyncTimeNs;
            // Posting again with a 500 ms delay samples vsync about twice a second instead of
            // every frame, until f() removes the callback.
            this.e.postFrameCallbackDelayed(this, 500L);
        }

        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    d();
                    return true;
                case 1:
                    e();
                    return true;
                case 2:
                    f();
                    return true;
                default:
                    return false;
            }
        }

        private void d() {
            this.e = Choreographer.getInstance();
        }

        private void e() {
            this.f++;
            // Only the first user starts the callback chain; later users just raise the count.
            if (this.f == 1) {
                this.e.postFrameCallback(this);
            }
        }

        private void f() {
            this.f--;
            // The last user stops sampling and clears the timestamp, which makes a(long, long)
            // skip snapping.
            if (this.f == 0) {
                this.e.removeFrameCallback(this);
                this.a = -9223372036854775807L;
            }
        }
    }

    /**
     * Re-reads the refresh rate when the default display changes.
     */
    @TargetApi(17)
    private final class a_2 implements DisplayManager.DisplayListener {
        private final DisplayManager b;

        public a_2(DisplayManager displayManager) {
            this.b = displayManager;
        }

        public void a() {
            // With a null handler, callbacks arrive on the calling thread's looper.
            this.b.registerDisplayListener(this, null);
        }

        public void b() {
            this.b.unregisterDisplayListener(this);
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public void onDisplayAdded(int displayId) {
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public void onDisplayRemoved(int displayId) {
        }

        @Override // android.hardware.display.DisplayManager.DisplayListener
        public void onDisplayChanged(int displayId) {
            // Only changes to the default display (id 0) re-read the refresh period, through the
            // enclosing instance.
            if (displayId == 0) {
                d.this.c();
            }
        }
    }
}
