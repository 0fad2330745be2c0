/*
 * onRotateBegin's result starts the gesture, and onRotate's result decides whether the reference
 * event advances.
 */
package global.blurphotoeditor.imagetouch;

public interface RotateGestureListener {
    boolean onRotate(RotateGestureDetector detector);

    boolean onRotateBegin(RotateGestureDetector detector);

    void onRotateEnd(RotateGestureDetector detector);
}
