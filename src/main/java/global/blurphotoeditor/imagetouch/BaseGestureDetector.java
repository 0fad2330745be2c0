/*
 * Shared base for the move and two-finger detectors. onTouchEvent strips the pointer index from
 * the action and routes it to handleStart until a subclass sets inProgress, then to
 * handleInProgress. Subclasses keep a copy of the gesture's reference event in prevEvent and call
 * updateStateByEvent, which replaces currEvent with a copy of the new event and records the time
 * gap and both pressures. resetState recycles both copies and ends the gesture.
 */
package global.blurphotoeditor.imagetouch;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    protected final Context context;
    protected boolean inProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    protected void resetState() {
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.inProgress = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (this.inProgress) {
            handleInProgress(action, event);
        } else {
            handleStart(action, event);
        }

        // Reports every event as consumed, whatever the subclass did with it.
        return true;
    }

    protected abstract void handleStart(int action, MotionEvent event);

    protected abstract void handleInProgress(int action, MotionEvent event);

    protected void updateStateByEvent(MotionEvent currEvent) {
        // prevEvent must already be set before this method runs, because it is read here without a
        // null check.
        final MotionEvent prev = prevEvent;

        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.currEvent = MotionEvent.obtain(currEvent);

        this.timeDelta = currEvent.getEventTime() - prev.getEventTime();

        this.currPressure = currEvent.getPressure(currEvent.getActionIndex());
        this.prevPressure = prev.getPressure(prev.getActionIndex());
    }
}
