/*
 * onMoveBegin's result starts the gesture, and onMove's result decides whether the reference event
 * advances.
 */
package global.blurphotoeditor.imagetouch;

public interface MoveGestureListener {
    boolean onMove(MoveGestureDetector detector);

    boolean onMoveBegin(MoveGestureDetector detector);

    void onMoveEnd(MoveGestureDetector detector);
}
