/*
 * Turns raw touches into double-tap and swipe callbacks on an OnSwipeListener, and rewrites each
 * event's action so swipes do not reach the views below while single taps still do. The owner
 * passes each MotionEvent to filterTouch, which feeds the GestureDetector; the detector calls back
 * into this class. A confirmed single tap is sent back to the activity with a marker action, which
 * filterTouch then turns into ACTION_UP.
 */
package eu.evvoza.iptv.arabictvlight.LiveTV;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener
{
    interface OnSwipeListener {
        void onDoubleTapped();
        // direction: 1 up, 2 down, 3 left, 4 right
        void onSwipe(int direction);
    }
    /**
     * Pixel and velocity limits for onFling. A swipe must cover more than 100 along its axis, at
     * most 650 on either axis, and move faster than 100.
     */
    private int swipeThreshold = 100;
    private int maxDistance = 650;
    private int minVelocity = 100;
    /**
     * Mode 1 cancels every event, mode 2 cancels only events the detector consumes, and any other
     * value leaves events untouched.
     */
    private int touchMode = 2;
    private Activity activity;
    private OnSwipeListener listener;
    private GestureDetector detector;
    // States
    private boolean enabled = true;
    /**
     * Set by onSingleTapUp; filterTouch clears it once it has turned an unhandled event into
     * ACTION_DOWN.
     */
    private boolean tapPending = false;

    public TouchGestureListener(Activity _activity, OnSwipeListener _listener) {
        activity = _activity;
        detector = new GestureDetector(activity, this);
        listener = _listener;
    }
    public void filterTouch(MotionEvent event)
    {
        if(enabled)
        {
            // Handle gestures
            boolean eventHandled = detector.onTouchEvent(event);
            if(touchMode == 1) // Filter All
                event.setAction(MotionEvent.ACTION_CANCEL);
            else if(touchMode == 2) // Filter Swipe
            {
                // The marker is set in onSingleTapConfirmed. It is checked first so the detector's
                // result can never cancel the re-sent tap.
                if(event.getAction() == -13)
                {
                    // Dispatch Touch
                    event.setAction(MotionEvent.ACTION_UP);
                }
                else if(eventHandled)
                {
                    // Cancel Touch
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                else if(tapPending)
                {
                    // Dispatch Touch
                    event.setAction(MotionEvent.ACTION_DOWN);
                    tapPending = false;
                }
            }
        }
    }
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        listener.onDoubleTapped();
        return true;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        // Returning true marks every event inside a double tap as handled, so filterTouch cancels
        // them in mode 2.
        return true;
    }
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        boolean result = false;
        float distanceX = Math.abs(event1.getX() - event2.getX());
        float distanceY = Math.abs(event1.getY() - event2.getY());
        // For example, moving from x=100 to x=900 gives distanceX 800, which is over 650, so the
        // gesture is ignored however fast it is.
        if(distanceX > maxDistance || distanceY > maxDistance)
            return false;
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);
        // Horizontal is tested first, so with dx 200, dy 150 and both velocities at 300, only a
        // left or right swipe is reported.
        if (absVelocityX > minVelocity && distanceX > swipeThreshold) {
            if (event1.getX() > event2.getX()) { // right to left
                listener.onSwipe(3);
            }
            else {
                listener.onSwipe(4);
            }

            result = true;
        }
        else if (absVelocityY > minVelocity && distanceY > swipeThreshold) {
            if (event1.getY() > event2.getY()) { // bottom to top
                listener.onSwipe(1);
            }
            else {
                listener.onSwipe(2);
            }
            result = true;
        }
        return result;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        if(touchMode == 2)
        {
            e.setAction(-13);
            activity.dispatchTouchEvent(e);
        }
        return false;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        tapPending = true;
        return false;
    }
}
