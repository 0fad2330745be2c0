/*
 * Default rotate listener: any non-sloppy two-finger touch begins, but onRotate consumes nothing,
 * so the reference event stays at the pointer-down positions unless onRotate is overridden.
 */
package global.blurphotoeditor.imagetouch;

public class RotateGestureAdapter implements RotateGestureListener {

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }
}
