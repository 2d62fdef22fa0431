// Stand-in for SlideUp (com.mancj.slideup), an animated slide-up panel: this one shows and hides
// the given view at once (its visibility) and tells the listeners, percent 0 = shown, 100 = hidden.
package com.mancj.slideup;

import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideUp {
    public enum State { HIDDEN, SHOWED }

    public interface Listener {
        void onSlide(float percent);

        void onVisibilityChanged(int visibility);
    }

    private final View view;
    private final List<Listener> listeners;

    private SlideUp(Builder builder) {
        view = builder.view;
        listeners = builder.listeners;
        if (builder.startState == State.HIDDEN) hideImmediately();
        else show();
    }

    public boolean isVisible() { return view.getVisibility() == View.VISIBLE; }

    public void show() { change(View.VISIBLE, 0); }

    public void hideImmediately() { change(View.GONE, 100); }

    private void change(int visibility, float percent) {
        view.setVisibility(visibility);
        for (Listener listener : listeners) {
            listener.onSlide(percent);
            listener.onVisibilityChanged(visibility);
        }
    }

    public static class Builder {
        private final View view;
        private final List<Listener> listeners = new ArrayList<>();
        private State startState = State.HIDDEN;

        public Builder(View sliderView) { view = sliderView; }

        public Builder withListeners(Listener... listeners) { this.listeners.addAll(Arrays.asList(listeners)); return this; }

        /** Accepted for the caller's sake: the stand-in does not animate, so the side does not matter. */
        public Builder withStartGravity(int gravity) { return this; }

        /** Accepted for the caller's sake: the stand-in logs nothing. */
        public Builder withLoggingEnabled(boolean enabled) { return this; }

        public Builder withStartState(State state) { startState = state; return this; }

        public SlideUp build() { return new SlideUp(this); }
    }
}
