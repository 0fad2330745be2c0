/*
 * Base for detectors that follow two pointers. Each state update stores the vector from pointer 0
 * to pointer 1 in both the reference and the current event, which subclasses turn into a rotation.
 * It also decides, in screen coordinates, whether a touch lies too near the display edges, using
 * the device's scaled edge slop.
 */
package global.blurphotoeditor.imagetouch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    private float lastScale;
    private float maxX;
    private float maxY;
    protected float prevFingerDiffX;
    protected float prevFingerDiffY;
    protected float currFingerDiffX;
    protected float currFingerDiffY;
    private float lastAngle;
    private final float edgeSlop;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        // Edge slop in pixels, already scaled for the screen density.
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * The pointer's position on screen: the view's offset on screen added to its position in the
     * view. Returns 0 when the pointer is missing. Otherwise, for example, getX 100, getRawX 150
     * and getX(1) 300 give 350.
     */
    protected static float getCurrentX(MotionEvent event, int pointerIndex) {
        return (pointerIndex < event.getPointerCount() ? (event.getRawX() - event.getX()) + event.getX(pointerIndex) : 0);
    }

    protected static float getCurrentY(MotionEvent event, int pointerIndex) {
        return (pointerIndex < event.getPointerCount() ? (event.getRawY() - event.getY()) + event.getY(pointerIndex) : 0);
    }

    @Override
    protected void updateStateByEvent(MotionEvent currEvent) {
        super.updateStateByEvent(currEvent);

        final MotionEvent prev = prevEvent;

        lastScale = -1;
        lastAngle = -1;

        // Both events must hold at least two pointers, since index 1 is read from each. For
        // example, pointers at (100,100) and (200,150) give a vector of (100,50).
        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 = prev.getY(1);
        this.prevFingerDiffX = px1 - px0;
        this.prevFingerDiffY = py1 - py0;

        final float cx0 = currEvent.getX(0);
        final float cy0 = currEvent.getY(0);
        final float cx1 = currEvent.getX(1);
        final float cy1 = currEvent.getY(1);
        this.currFingerDiffX = cx1 - cx0;
        this.currFingerDiffY = cy1 - cy0;
    }

    // A gesture is sloppy when either the first or the second pointer lies within the screen's edge slop
    protected boolean isSloppyGesture(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // For example, a display 1080 pixels wide with an edge slop of 24 gives maxX 1056, so a
        // pointer at raw x 1060 is sloppy.
        maxX = metrics.widthPixels - edgeSlop;
        maxY = metrics.heightPixels - edgeSlop;

        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        // With only one pointer down these return 0, which is below any positive edge slop, so the
        // touch counts as sloppy.
        final float mCurrX1 = getCurrentX(event, 1);
        final float mCurrY1 = getCurrentY(event, 1);

        boolean edgeSloppy0 = rawX < edgeSlop || rawY < edgeSlop || rawX > maxX || rawY > maxY;
        boolean edgeSloppy1 = mCurrX1 < edgeSlop || mCurrY1 < edgeSlop || mCurrX1 > maxX || mCurrY1 > maxY;
        return edgeSloppy0 || edgeSloppy1;
    }
}
