/*
 * Builder setters only store values, and build() hands the builder to the private constructor,
 * which copies them, starts count at minRange and wires both views through bind. A tap calls step
 * once. A long press posts a runnable on a main-looper Handler that steps and re-posts itself, and
 * releasing or cancelling the touch removes it. Both views share the one count and listener.
 */
package com.ralrenex.simpleintervaltimer;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a count that steps up or down once per tap on its two views, and every counterDelay ms
 * while one of them is held down. Past either end of the range it wraps when isCycle is set, and
 * stays at the end otherwise. Every step is reported to the listener with the pressed view.
 */
public class CounterHandler {

    public interface CounterListener {
        void onIncrement(View view, long count);

        void onDecrement(View view, long count);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long minRange, maxRange, counterDelay, counterStep;
    private final boolean isCycle;
    private final CounterListener listener;
    private long count;

    private CounterHandler(Builder builder) {
        minRange = builder.minRange;
        maxRange = builder.maxRange;
        isCycle = builder.isCycle;
        counterDelay = builder.counterDelay;
        counterStep = builder.counterStep;
        listener = builder.listener;
        count = minRange;
        // Both views must be set before build, since bind calls their setters with no null check.
        bind(builder.incrementalView, true);
        bind(builder.decrementalView, false);
    }

    private void bind(final View view, final boolean up) {
        // Each view gets its own Runnable, so removeCallbacks on one view's release stops only
        // that view's repeat.
        final Runnable repeat = new Runnable() {
            @Override
            public void run() {
                step(view, up);
                handler.postDelayed(this, counterDelay);
            }
        };
        view.setOnClickListener(v -> step(v, up));
        // Returns post's result, true once queued, which marks the long click as handled so the
        // release does not also fire the click listener.
        view.setOnLongClickListener(v -> handler.post(repeat));
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // ACTION_CANCEL is handled too, or a gesture taken away from the view would leave the
            // runnable re-posting without end.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(repeat);
            }
            // Returning false leaves the event to the view, which still needs it to detect clicks
            // and long clicks.
            return false;
        });
    }

    private void step(View view, boolean up) {
        count += up ? counterStep : -counterStep;
        // An overshooting step jumps straight to the other end rather than by the remainder: with
        // range 0..60, step 5 and count 58, the count becomes 63, then 0 when cycling or 60 when
        // not.
        if (count > maxRange) {
            count = isCycle ? minRange : maxRange;
        } else if (count < minRange) {
            count = isCycle ? maxRange : minRange;
        }
        // The listener is called with no null check, so it must be set; the callback follows the
        // direction pressed even when a wrap moved the count the other way.
        if (up) {
            listener.onIncrement(view, count);
        } else {
            listener.onDecrement(view, count);
        }
    }

    public static class Builder {
        private View incrementalView, decrementalView;
        private long minRange, maxRange, counterDelay, counterStep;
        private boolean isCycle;
        private CounterListener listener;

        public Builder incrementalView(View view) {
            incrementalView = view;
            return this;
        }

        public Builder decrementalView(View view) {
            decrementalView = view;
            return this;
        }

        public Builder minRange(long minRange) {
            this.minRange = minRange;
            return this;
        }

        public Builder maxRange(long maxRange) {
            this.maxRange = maxRange;
            return this;
        }

        public Builder isCycle(boolean isCycle) {
            this.isCycle = isCycle;
            return this;
        }

        public Builder counterDelay(long counterDelay) {
            this.counterDelay = counterDelay;
            return this;
        }

        public Builder counterStep(long counterStep) {
            this.counterStep = counterStep;
            return this;
        }

        public Builder listener(CounterListener listener) {
            this.listener = listener;
            return this;
        }

        public CounterHandler build() {
            return new CounterHandler(this);
        }
    }
}
