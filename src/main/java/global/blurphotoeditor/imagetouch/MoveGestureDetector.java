/*
 * Tracks the average position of all pointers and reports how far it moves. ACTION_DOWN stores a
 * copy of the event as the reference, and the next ACTION_MOVE only asks the listener to begin.
 * Later moves compute focusDelta against the reference, which advances only when the listener's
 * onMove returns true. ACTION_UP or ACTION_CANCEL ends the gesture and recycles the copies.
 */
package global.blurphotoeditor.imagetouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector {
    /**
     * Shared zero delta returned when the pointer count changes, so callers of getFocusDelta must
     * not modify the point they get.
     */
    private static final PointF EMPTY_POINT = new PointF();
    private final MoveGestureListener listener;
    private PointF focusTotal = new PointF();
    private PointF focusDelta = new PointF();
    private PointF currFocus;
    private PointF prevFocus;

    public MoveGestureDetector(Context context,
                               MoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    private PointF calculateFocus(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        float sumFocusX = 0;
        float sumFocusY = 0;
        for (int i = 0; i < pointerCount; i++) {
            sumFocusX += event.getX(i);
            sumFocusY += event.getY(i);
        }
        // For example, pointers at (100,200) and (300,400) give (200,300).
        return new PointF(sumFocusX / pointerCount, sumFocusY / pointerCount);
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                resetState();
                this.prevEvent = MotionEvent.obtain(event);
                this.timeDelta = 0;

                // prevEvent and currEvent are copies of the same event here, so the first delta is
                // zero.
                updateStateByEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                inProgress = listener.onMoveBegin(this);
                break;
            }
        }
    }

    public PointF getFocusDelta() {
        return this.focusDelta;
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);
                // onMove is skipped when pressure drops to 67% or less of the reference. For
                // example, 0.5 over 0.9 is about 0.56, so the reference stays and the next delta
                // spans both events.
                final boolean updatePrevious = currPressure / prevPressure > 0.67f;
                if (updatePrevious && listener.onMove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                listener.onMoveEnd(this);
                resetState();
                break;
            }
        }
    }

    @Override
    protected void updateStateByEvent(MotionEvent curr) {
        super.updateStateByEvent(curr);

        final MotionEvent prev = this.prevEvent;

        currFocus = calculateFocus(curr);
        prevFocus = calculateFocus(prev);

        // a change in pointer count would make the focus jump, so no delta is reported then
        boolean mSkipNextMoveEvent = prev.getPointerCount() != curr.getPointerCount();
        focusDelta = mSkipNextMoveEvent ? EMPTY_POINT : new PointF(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);
        focusTotal.x += focusDelta.x;
        focusTotal.y += focusDelta.y;
    }
}
