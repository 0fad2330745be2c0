/*
 * Decodes the picked photo at a size that fits the screen and lets the user frame part of it in
 * CropView. On Done it copies that part into Glob.bitmap and starts the editor chosen by
 * Glob.Main. The crop rectangle is kept in photo pixels, and CropView keeps it inside the photo,
 * so the createBitmap call on Done gets a region within the bitmap. CropView turns touches into
 * photo pixels by subtracting the same offsets it draws the photo at, which keeps touches and
 * drawing in one coordinate system.
 */
package global.blurphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import global.blurphotoeditor.R;
import global.blurphotoeditor.server_data.Glob;

import java.io.InputStream;

/**
 * Crop screen. It shows the photo picked in the gallery (the "image_Uri" extra) with a crop frame
 * the user drags, puts the cropped part in Glob.bitmap and opens the editor Glob.Main names.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Scaled copy of the picked photo; CropView draws it and Done cuts the crop out of it, so both
     * use the same pixel grid.
     */
    private Bitmap photo;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_done).setOnClickListener(this);
        // The extra is the picked URI as a string; a photo that cannot be read closes this screen
        // at once.
        photo = decodePhoto(Uri.parse(getIntent().getStringExtra("image_Uri")));
        if (photo == null) {
            finish();
            return;
        }
        // The frame is kept square only when Glob.Main is the Insta editor.
        cropView = new CropView(this, photo, Glob.Main.equals(Glob.Insta));
        ((FrameLayout) findViewById(R.id.crop_fl_Main)).addView(cropView);
    }

    /**
     * Every editor sizes its frame to Glob.bitmap in pixels, so the photo is scaled to the screen
     * width and to the height that the editors leave it beside their chrome: the 48dp header, the
     * tallest panel (the 150dp sticker grid) and the 56dp tabs.
     */
    private Bitmap decodePhoto(Uri uri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxWidth = metrics.widthPixels;
        // The height left for the photo is the screen height less 254 dp in pixels, e.g. 762 px at
        // density 3.
        int maxHeight = metrics.heightPixels - Math.round((48 + 150 + 56) * metrics.density);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated for a large photo.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave both sides at or
            // above the target; e.g. 4000x3000 against 1080x1500 stops at 2, since 4000/4 = 1000
            // is below 1080.
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // The sampled bitmap is scaled by the smaller ratio so it fits both limits, up or
            // down; 2000x1500 with scale min(0.54, 1.0) becomes 1080x810.
            float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
            // Each side is at least one pixel, so a very thin photo still yields a bitmap.
            return Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                    Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        } catch (Exception e) {
            // An undecodable stream makes decodeStream return null, whose getWidth then throws;
            // like a missing file, this ends as a null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_done:
                Rect crop = cropView.crop;
                // The editor gets only this cut-out, not the URI; it is stored before
                // startActivity so it is in place when the editor starts.
                Glob.bitmap = Bitmap.createBitmap(photo, crop.left, crop.top, crop.width(), crop.height());
                startActivity(new Intent(CropActivity.this, editor()));
                // Finishing takes the crop screen off the back stack, so Back in the editor does
                // not come here.
                finish();
                break;
        }
    }

    /**
     * Any Glob.Main value not matched below opens SimpleBlurActivity.
     */
    private Class<?> editor() {
        if (Glob.Main.equals(Glob.Mask_Blur)) {
            return ShapeBlur.class;
        } else if (Glob.Main.equals(Glob.PIP_Blur)) {
            return PIPBlurActivity.class;
        } else if (Glob.Main.equals(Glob.Shape_Color)) {
            return ShapeColorActivity.class;
        } else if (Glob.Main.equals(Glob.Insta)) {
            return InstaSqureActivity.class;
        }
        return SimpleBlurActivity.class;
    }

    /**
     * Draws the photo centred with the crop frame over it. A drag that starts near a corner moves
     * that corner; one that starts inside the frame moves the whole frame. The frame is kept in
     * photo pixels, inside the photo and at least MIN_SIZE on each side; a square frame (Insta
     * square) starts as the largest centred square and stays square.
     */
    static class CropView extends View {
        /**
         * Smallest crop side, in photo pixels, that a corner drag can leave.
         */
        private static final int MIN_SIZE = 20;
        /**
         * Package-visible so the activity can read the final frame on Done.
         */
        final Rect crop;
        private final Bitmap photo;
        private final boolean square;
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        /**
         * Touch radius around a corner: 24 dp in pixels.
         */
        private final float touchSlop;
        /**
         * left and top place the photo in the view; corner is the grabbed corner (0 top-left, 1
         * top-right, 2 bottom-left, 3 bottom-right) or -1 for none.
         */
        private int left, top, corner = -1;
        /**
         * Previous touch in photo pixels; frame moves are measured from it.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap photo, boolean square) {
            super(context);
            this.photo = photo;
            this.square = square;
            int side = Math.min(photo.getWidth(), photo.getHeight());
            crop = square ? new Rect(0, 0, side, side) : new Rect(0, 0, photo.getWidth(), photo.getHeight());
            // Centres the frame; for an 800x600 photo the square is 600 wide and is shifted by
            // (100, 0).
            crop.offset((photo.getWidth() - crop.width()) / 2, (photo.getHeight() - crop.height()) / 2);
            // Black at alpha 0x99, about 60 percent, to darken the photo outside the frame.
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
            touchSlop = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Centres the photo in the view; drawing and touch conversion both use these offsets.
            left = (w - photo.getWidth()) / 2;
            top = (h - photo.getHeight()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(photo, left, top, null);
            canvas.save();
            canvas.translate(left, top);
            // Four bands cover the photo outside the frame without overlapping: full width above
            // and below, then side pieces only between crop.top and crop.bottom, so no area is
            // darkened twice.
            canvas.drawRect(0, 0, photo.getWidth(), crop.top, shade);
            canvas.drawRect(0, crop.bottom, photo.getWidth(), photo.getHeight(), shade);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, photo.getWidth(), crop.bottom, shade);
            canvas.drawRect(crop, border);
            canvas.restore();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Converted to photo pixels, the space the crop is kept in.
            float x = event.getX() - left;
            float y = event.getY() - top;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    corner = -1;
                    // When several corners are within reach, the last one in this order is taken.
                    int[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
                    for (int i = 0; i < corners.length; i++) {
                        if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
                            corner = i;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (corner >= 0) {
                        moveCorner(Math.round(x), Math.round(y));
                    } else if (crop.contains(Math.round(lastX), Math.round(lastY))) {
                        // The shift is clamped so the frame stays in the photo: with width 1000,
                        // left 100 and right 600, a drag of -150 moves it by -100.
                        int dx = Math.max(-crop.left, Math.min(photo.getWidth() - crop.right, Math.round(x - lastX)));
                        int dy = Math.max(-crop.top, Math.min(photo.getHeight() - crop.bottom, Math.round(y - lastY)));
                        crop.offset(dx, dy);
                    }
                    invalidate();
                    break;
            }
            // Stored for every event, DOWN included, so the first MOVE measures from the
            // touch-down point.
            lastX = x;
            lastY = y;
            return true;
        }

        private void moveCorner(int x, int y) {
            // Even corners (0, 2) own the left edge and odd ones the right; corners below 2 own
            // the top. Each moved edge stays inside the photo and at least MIN_SIZE from the
            // opposite edge.
            if (corner % 2 == 0) {
                crop.left = Math.max(0, Math.min(x, crop.right - MIN_SIZE));
            } else {
                crop.right = Math.min(photo.getWidth(), Math.max(x, crop.left + MIN_SIZE));
            }
            if (corner < 2) {
                crop.top = Math.max(0, Math.min(y, crop.bottom - MIN_SIZE));
            } else {
                crop.bottom = Math.min(photo.getHeight(), Math.max(y, crop.top + MIN_SIZE));
            }
            if (square) {
                // The moved corner comes back towards the fixed one until the frame is square.
                int side = Math.min(crop.width(), crop.height());
                // A bottom-right drag leaving 300x200 gives side 200: right becomes left + 200 and
                // bottom stays. The frame therefore only shrinks and remains inside the photo.
                if (corner % 2 == 0) {
                    crop.left = crop.right - side;
                } else {
                    crop.right = crop.left + side;
                }
                if (corner < 2) {
                    crop.top = crop.bottom - side;
                } else {
                    crop.bottom = crop.top + side;
                }
            }
        }
    }
}
