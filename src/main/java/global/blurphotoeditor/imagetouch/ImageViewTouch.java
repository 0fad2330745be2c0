/*
 * A view that cuts a movable mask shape out of an image. onDraw draws content only while maskImage
 * is set, placing the mask and an optional frame with the translate, rotation and scale fields.
 * uiImage must be set by then, since its size fixes the offscreen bitmap. Touch events feed scale,
 * move and rotate detectors whose listeners write those public fields directly. The setters only
 * store bitmaps and do not redraw.
 */
package global.blurphotoeditor.imagetouch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ImageViewTouch extends View{

    Bitmap maskImage;
    Paint paint;

    Bitmap frameImage = null;

    Bitmap uiImage;

    EmbossMaskFilter embossFilter;
    float ambient=0.5f;
    float specular=5.0f;
    float blurRadius=5.0f;

    /**
     * translateX and translateY give where the mask's scaled center lands in uiImage coordinates.
     * rotation is in degrees, and scale is kept between 0.1 and 20 by the scale listener.
     */
    public float translateX=0;
    public float translateY=0;
    private final Matrix matrix = new Matrix();
    public float rotation=0;
    public float scale=1;

    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    private RotateGestureDetector rotateDetector;


    /**
     * Goes through the attribute constructor, which creates the paint and gesture detectors that
     * onDraw with a mask and onTouchEvent both use.
     */
    public ImageViewTouch(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);

        embossFilter=new EmbossMaskFilter(new float[] { 1, 1, 1 }, ambient, specular, blurRadius);

        paint=new Paint(Paint.ANTI_ALIAS_FLAG);

        scaleDetector=new ScaleGestureDetector(context,new ImageScaleListener(this));
        moveDetector=new MoveGestureDetector(context,new ImageMoveListener(this));
        rotateDetector=new RotateGestureDetector(context,new ImageRotateListener(this));

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void centerImage() {
        // Integer division on the bitmap size, so a 101-pixel-wide image centers at 50. uiImage
        // must be set before this is called.
        translateX=uiImage.getWidth()/2;
        translateY=uiImage.getHeight()/2;
        this.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if (maskImage != null) {
            float centerX=((maskImage.getWidth()*scale)/2);
            float centerY=((maskImage.getHeight()*scale)/2);

            // The matrix scales first, then rotates about the scaled mask's center, then moves
            // that center to the translation point. For example, a 200×100 mask at scale 2 has
            // center (200,100), and a translation of (500,400) puts that center at (500,400)
            // whatever the rotation.
            matrix.reset();
            matrix.postScale(scale,scale);
            matrix.postRotate(rotation,centerX,centerY);
            matrix.postTranslate(translateX-centerX,translateY-centerY);

            //Create new offscreen bitmap to cut out mask
            Bitmap offscreenBitmap=Bitmap.createBitmap(uiImage.getWidth(),uiImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c=new Canvas(offscreenBitmap);

            // SRC_OUT keeps source pixels only where the destination is transparent. Because
            // uiImage is drawn after the mask, it survives outside the mask and is removed inside
            // it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            //Draw mask image
            c.drawBitmap(maskImage,matrix,null);

            //Draw drawn content
            c.drawBitmap(uiImage,0,0,paint);

            //Draw frame image if set
            if(frameImage!=null)
                c.drawBitmap(frameImage,matrix,null);

            // The xfermode is cleared so the result is composited normally onto the view's canvas.
            paint.setXfermode(null);
            //Draw result
            canvas.drawBitmap(offscreenBitmap,0,0,paint);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Every event goes to all three detectors, so pinch, pan and twist can act within one
        // gesture. Returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        return true;
    }

    public void setColorFilter(Bitmap uiOverlayImage) {
    }

    public void setUiImage(Bitmap uiOverlayImage) {
        this.uiImage=uiOverlayImage;
    }
    public void setFrameImage(Bitmap bmp) {
        frameImage=bmp;
    }

    public void setMaskImage(Bitmap bmp) {
        this.maskImage=bmp;
    }
}
