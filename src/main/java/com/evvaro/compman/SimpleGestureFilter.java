package com.evvaro.compman;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events that a quiz screen feeds it from dispatchTouchEvent into swipes. A swipe
 * from right to left reports 3 (next), one from left to right reports 4 (previous); each is given
 * both to this filter's own onSwipe and to the listener. Taps are left to the screen's views.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public interface SimpleGestureListener {
        void onSwipe(int direction);
        void onDoubleTap();
    }

    private static final int SWIPE_LEFT = 3;
    private static final int SWIPE_RIGHT = 4;
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    public void onSwipe(int direction) {
    }

    public void onDoubleTap() {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) return false;
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY
                || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) return false;
        int direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
        onSwipe(direction);
        listener.onSwipe(direction);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTap();
        listener.onDoubleTap();
        return true;
    }
}
