/*
 * Default move listener: it begins every move but onMove consumes none, so the detector never
 * advances its reference event unless onMove is overridden.
 */
package global.blurphotoeditor.imagetouch;

public class MoveGestureAdapter implements MoveGestureListener {

    @Override
    public boolean onMove(MoveGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onMoveBegin(MoveGestureDetector detector) {
        return true;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
    }

}
