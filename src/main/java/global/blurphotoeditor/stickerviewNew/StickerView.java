package global.blurphotoeditor.stickerviewNew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import global.blurphotoeditor.R;

/**
 * One sticker drawn through a matrix. The view fills the editor frame; only touches on the
 * sticker itself (or on the handles while in edit) are taken, all others pass to the views below.
 * In edit mode a border is drawn with a delete handle at the top-left corner and a
 * resize-and-turn handle at the bottom-right corner.
 */
public class StickerView extends ImageView {

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap mBitmap;
    private Bitmap deleteBitmap;
    private Bitmap resizeBitmap;
    /**
     * Maps bitmap coordinates to view coordinates. Everything drawn and every hit test goes
     * through it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The matrix as it was at the resize down. Each resize step starts again from this copy, so
     * steps don't compound.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    // The four sticker corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
    private final float[] points = new float[8];
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Paint borderInnerPaint;
    private boolean isInEdit;
    /**
     * Set when the image arrives before the view has a size. onSizeChanged then does the centring.
     */
    private boolean needCenter;
    private OperationListener operationListener;

    private int mode = MODE_NONE;
    private float lastX, lastY;
    private float centerX, centerY;
    private float downDistance, downAngle;
    private float downWidth, downHeight;
    private float minSize;

    public StickerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * density);

        borderInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderInnerPaint.setStyle(Paint.Style.STROKE);
        borderInnerPaint.setColor(getResources().getColor(R.color.custom_main));
        borderInnerPaint.setStrokeWidth(1.5f * density);

        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        // The smallest side length while resizing, 16 dp. At density 3 that is 48 px.
        minSize = 16 * density;
    }

    /**
     * Keeps ImageView's resource, and also decodes the bitmap this view draws. The sticker is
     * placed in the centre as soon as the view has a size.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Ends any drag in progress so it doesn't continue on the new bitmap.
        mode = MODE_NONE;
        matrix.reset();
        needCenter = true;
        if (getWidth() > 0 && getHeight() > 0) {
            centerSticker();
        }
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needCenter) {
            centerSticker();
        }
    }

    /**
     * Natural size in the middle of the view, scaled down when the bitmap is bigger than half the
     * view in either direction.
     */
    private void centerSticker() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        needCenter = false;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float bitmapWidth = mBitmap.getWidth();
        float bitmapHeight = mBitmap.getHeight();
        float scale = 1f;
        if (bitmapWidth > viewWidth / 2f || bitmapHeight > viewHeight / 2f) {
            // For example, a 1000x800 view and a 600x200 bitmap: 600 > 500, so scale =
            // min(500/600, 400/200) = 0.83 and the sticker shows at 500x167.
            scale = Math.min(viewWidth / 2f / bitmapWidth, viewHeight / 2f / bitmapHeight);
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f, (viewHeight - bitmapHeight * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own drawing is skipped, the sticker is drawn through the matrix only.
        if (mBitmap == null) {
            return;
        }
        // super.onDraw is never called, so ImageView's own drawable is not drawn.
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            // The corners are remapped on every draw because the matrix may have changed since the
            // last one.
            mapCorners();
            drawBorder(canvas, borderPaint);
            // The thin coloured stroke sits over the wider white one, so the border shows on both
            // light and dark photos.
            drawBorder(canvas, borderInnerPaint);
            drawHandle(canvas, deleteBitmap, points[0], points[1]);
            drawHandle(canvas, resizeBitmap, points[4], points[5]);
        }
    }

    private void mapCorners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        points[0] = 0;
        points[1] = 0;
        points[2] = w;
        points[3] = 0;
        points[4] = w;
        points[5] = h;
        points[6] = 0;
        points[7] = h;
        matrix.mapPoints(points);
    }

    private void drawBorder(Canvas canvas, Paint paint) {
        for (int i = 0; i < 4; i++) {
            // The modulo wraps corner 3 back to corner 0, which closes the outline.
            int j = (i + 1) % 4;
            canvas.drawLine(points[2 * i], points[2 * i + 1], points[2 * j], points[2 * j + 1], paint);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f, bitmapPaint);
    }

    /**
     * The hit box is the handle bitmap's size, centred on the corner and kept axis-aligned even
     * when the sticker is turned.
     */
    private boolean onHandle(Bitmap handle, float x, float y, float handleX, float handleY) {
        return Math.abs(x - handleX) <= handle.getWidth() / 2f
                && Math.abs(y - handleY) <= handle.getHeight() / 2f;
    }

    private boolean isInSticker(float x, float y) {
        // A matrix scaled to zero can't be inverted; such a sticker can't be hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corners must be current before the handle tests below.
                mapCorners();
                // Handles only respond in edit mode. Delete is tested first, then resize, then the
                // body, so a handle wins where it overlaps the sticker.
                if (isInEdit && onHandle(deleteBitmap, x, y, points[0], points[1])) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // The gesture is kept with mode NONE, so its moves change nothing.
                    return true;
                }
                if (isInEdit && onHandle(resizeBitmap, x, y, points[4], points[5])) {
                    mode = MODE_RESIZE;
                    downMatrix.set(matrix);
                    // The bitmap centre in view coordinates. Scaling and turning both pivot on it,
                    // so it stays fixed for the whole resize.
                    float[] center = new float[]{mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    centerX = center[0];
                    centerY = center[1];
                    downDistance = distance(x, y, centerX, centerY);
                    downAngle = (float) Math.atan2(y - centerY, x - centerX);
                    // The sides are measured on screen, with the current scale included, for the
                    // minimum-size check.
                    downWidth = distance(points[0], points[1], points[2], points[3]);
                    downHeight = distance(points[0], points[1], points[6], points[7]);
                    return true;
                }
                if (isInSticker(x, y)) {
                    mode = MODE_MOVE;
                    lastX = x;
                    lastY = y;
                    // Only the first touch on a sticker outside edit mode tells the listener.
                    // Dragging a sticker already in edit says nothing.
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    return true;
                }
                // Not on this sticker: let the views beneath have the touch.
                mode = MODE_NONE;
                // Returning false on down means no later events of this gesture reach this view.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_RESIZE) {
                    resize(x, y);
                    invalidate();
                }
                // Moves only arrive after a down was taken, so every move is consumed.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * Scales by the finger's distance from the sticker centre against the distance at down, and
     * turns by the change of its angle around the centre. Both start from the matrix at down.
     */
    private void resize(float x, float y) {
        // Avoids dividing by a near-zero distance when the handle is grabbed right at the centre.
        if (downDistance < 1f) {
            return;
        }
        float scale = distance(x, y, centerX, centerY) / downDistance;
        // Neither side may shrink below minSize (a sticker already smaller is not forced to grow).
        float minScale = Math.min(1f, Math.max(minSize / downWidth, minSize / downHeight));
        if (scale < minScale) {
            scale = minScale;
        }
        // The angle difference can go past ±180 degrees. A turn 360 degrees further draws the same
        // picture.
        float degrees = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - downAngle);
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
