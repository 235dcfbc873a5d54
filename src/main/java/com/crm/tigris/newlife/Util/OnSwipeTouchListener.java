/*
 * A GestureDetector fed from onTouch measures each fling; flings that are mostly horizontal, long
 * enough and fast enough call onSwipeRight or onSwipeLeft, which subclasses override.
 */
package com.crm.tigris.newlife.Util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Touch listener that reports horizontal swipes (flings) to onSwipeRight() / onSwipeLeft(). */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final int swipeDistance;
    private final int swipeVelocity;

    public OnSwipeTouchListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Thresholds scale with the device's own touch settings: with a touch slop of 8 px a swipe
        // must move more than 32 px, and must also beat twice the minimum fling speed.
        swipeDistance = configuration.getScaledTouchSlop() * 4;
        swipeVelocity = configuration.getScaledMinimumFlingVelocity() * 2;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without the starting event there is no distance to measure, so the fling is
                // ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Example: 120 px right and 30 px down at enough speed passes, since 120 exceeds
                // both 30 and the distance threshold; a positive diffX means rightwards.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > swipeDistance
                        && Math.abs(velocityX) > swipeVelocity) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    /** Watches the gesture but leaves the touch to the view, so a list still scrolls and takes taps. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
