/*
 * Keeps the given bitmap untouched and shows a mutable ARGB_8888 copy of it, which touches erase
 * with a CLEAR stroke. reset swaps in a fresh copy of the original. The copy is drawn at the
 * view's origin without scaling, so touch coordinates are its pixel coordinates.
 */
package global.blurphotoeditor.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a copy of the bitmap at (0,0) and erases it along the finger's path, so whatever lies
 * underneath (the blurred or pixelated image) shows through where the finger went.
 */
public class Drewerview extends View {

    /**
     * Never drawn on; reset copies from it again.
     */
    private Bitmap original;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint erasePaint;
    private Path path;
    private float lastX, lastY;

    public Drewerview(Context context, Bitmap bitmap) {
        super(context);
        this.original = bitmap;
        // A mutable copy is needed to draw on it through a Canvas, and ARGB_8888 gives it the
        // alpha channel that CLEAR makes transparent.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(this.bitmap);
        path = new Path();
        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // Width in bitmap pixels; setPOINTSIZE replaces it.
        erasePaint.setStrokeWidth(50);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setPOINTSIZE(int size) {
        erasePaint.setStrokeWidth(size);
    }

    /**
     * Brings the whole image back: a fresh copy of the original and an empty path.
     */
    public void reset() {
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last two touches with the previous point as
                // control, e.g. from (10,10) to (20,30) it ends at (15,20), which smooths the
                // stroke.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // The whole path so far is drawn again on each move; clearing pixels that are
                // already cleared changes nothing.
                bitmapCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                bitmapCanvas.drawPath(path, erasePaint);
                // Reset after the final draw so the next stroke starts a new path.
                path.reset();
                break;
        }
        invalidate();
        return true;
    }
}
