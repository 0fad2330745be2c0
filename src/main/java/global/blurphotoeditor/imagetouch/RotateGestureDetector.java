/*
 * Measures how far the line between the first two pointers turns. A second finger going down
 * starts tracking, but the gesture begins only once neither pointer lies in the screen's edge
 * slop, rechecked on each move until then. During the gesture, moves report rotation against a
 * reference event that advances when onRotate returns true. A pointer lifting or a cancel ends it.
 */
package global.blurphotoeditor.imagetouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

    private final RotateGestureListener listener;
    private boolean rotateSloppy;

    public RotateGestureDetector(Context context,
                                RotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void resetState() {
        super.resetState();
        rotateSloppy = false;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                resetState();

                this.prevEvent = MotionEvent.obtain(event);
                this.timeDelta = 0;

                // Same event as prevEvent, so both finger vectors match and the rotation starts at
                // zero.
                updateStateByEvent(event);
                rotateSloppy = isSloppyGesture(event);
                if(!rotateSloppy) {
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The reference event is not updated here, so once the gesture begins, the first
                // rotation is measured from the pointer-down positions.
                if(rotateSloppy) {
                    rotateSloppy = isSloppyGesture(event);
                    if(!rotateSloppy) {
                        inProgress = listener.onRotateBegin(this);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if(rotateSloppy) {
                    break;
                }

                break;
            }
        }
    }

    public float getRotation() {
        // Angles of the two finger vectors in degrees, previous minus current. For example,
        // (100,0) then (0,100) gives 0 − 90 = −90. The difference is not wrapped, so a turn from
        // 179° to −179° gives 358.
        return (float) ((Math.atan2(prevFingerDiffY, prevFingerDiffX) - Math.atan2(currFingerDiffY, currFingerDiffX)) * 180 / Math.PI);
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);
                // Same pressure rule as the move detector: a drop to 67% or less of the reference
                // skips onRotate and keeps the reference.
                final boolean updatePrevious = currPressure / prevPressure > 0.67f;
                if (updatePrevious && listener.onRotate(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if(!rotateSloppy) {
                    listener.onRotateEnd(this);
                }
                resetState();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                updateStateByEvent(event);
                if(!rotateSloppy) {
                    listener.onRotateEnd(this);
                }
                resetState();
                break;
            }
        }
    }
}
