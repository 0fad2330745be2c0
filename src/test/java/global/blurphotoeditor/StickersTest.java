package global.blurphotoeditor;

import static global.blurphotoeditor.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import global.blurphotoeditor.Activity.InstaSqureActivity;
import global.blurphotoeditor.Activity.PIPBlurActivity;
import global.blurphotoeditor.Activity.ShapeBlur;
import global.blurphotoeditor.Activity.ShapeColorActivity;
import global.blurphotoeditor.imagetouch.ImageViewTouch;
import global.blurphotoeditor.server_data.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Issue 7: stickers in the mask, PIP, shape colour and Insta editors. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    // The edit border's inner line; thin and anti-aliased over the white line, so it is found
    // with a wide tolerance, where only the border and the photo's dark left part are.
    private static final int BORDER = 0xFFFF4081;

    @Before
    public void setUp() {
        // Glob's fields are static, so each test starts from resetGlob rather than from what the
        // last test left there.
        resetGlob();
    }

    @Test
    public void stickersAreAddedMovedResizedDeletedAndSavedWithoutTheBorder() throws Exception {
        Object[][] editors = {
                {R.id.iv_Mask_Blur, ShapeBlur.class, R.id.Shapeblur_fl_Main},
                {R.id.iv_PIP_Blur, PIPBlurActivity.class, R.id.PIPblur_fl_Main},
                {R.id.iv_Shape_Color, ShapeColorActivity.class, R.id.Shapeblur_fl_Main},
                {R.id.iv_Insta, InstaSqureActivity.class, R.id.Insta_fl_Main},
        };
        // Stickers are told apart by the centre pixel of their drawables; spot finds their pixels
        // by that colour.
        int star = centreColour(R.drawable.magic_2);
        int heart = centreColour(R.drawable.magic_3);
        for (Object[] e : editors) {
            resetGlob();
            @SuppressWarnings("unchecked")
            Activity editor = editor((Integer) e[0], 0, (Class<Activity>) e[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View frame = editor.findViewById((Integer) e[2]);
            editor.findViewById(R.id.llSticker).performClick();
            idle();
            AdapterView<?> grid = editor.findViewById(R.id.gridStickerList);
            // Each editor that opens shows the 22 stickers once.
            assertEquals(22, grid.getCount());
            // The star comes in the middle of the frame (320x200; Insta's is 200x200), 100 px
            // across; it is dragged into the left half, and the heart, which comes in the middle
            // too, 5 px beyond it into the right half, so that each leaves the other free.
            int cx = frame.getWidth() / 2;
            tapItem(grid, 0);
            drag(frame, new float[]{cx, 100}, new float[]{cx - 25, 100}, new float[]{cx - 50, 100});
            tapItem(grid, 1);
            drag(frame, new float[]{cx + 25, 100}, new float[]{cx + 50, 100}, new float[]{cx + 80, 100});
            float[] placed = spot(draw(frame), star, 8);
            assertEquals(cx - 50, placed[1], 2);
            // More than 1000 heart pixels still showing means the star did not cover it.
            assertTrue(spot(draw(frame), heart, 8)[0] > 1000);

            // A touch makes the star current again; its resize handle takes it to 60 %.
            tap(frame, cx - 80, 100);
            // The star, 100 px and centred on (cx - 50, 100), has its resize handle at its box's
            // bottom-right corner (cx, 150). Dragging it 20 in each way gives 60 px.
            drag(frame, new float[]{cx, 150}, new float[]{cx - 10, 140}, new float[]{cx - 20, 130});
            float[] resized = spot(draw(frame), star, 8);
            // Pixel count grows with the square of the side: 0.6 squared is 0.36. The mean x and y
            // stay put, so resizing keeps the centre.
            assertEquals(0.36, resized[0] / placed[0], 0.05);
            assertEquals(placed[1], resized[1], 2);
            assertEquals(placed[2], resized[2], 2);

            // The heart, current again, goes by its delete handle.
            tap(frame, cx + 60, 100);
            // The heart, moved 55 from cx, spans cx + 5 to cx + 105 and y 50 to 150; its delete
            // handle is the top-left corner (cx + 5, 50).
            tap(frame, cx + 5, 50);
            assertEquals(0, spot(draw(frame), heart, 8)[0], 0);
            tap(frame, cx - 50, 100);
            // Only the current sticker shows the border, so the star is tapped first.
            assertTrue(spot(bottomEdge(draw(frame), cx), BORDER, 60)[0] > 10);
            screen(editor, "stickers_" + editor.getClass().getSimpleName());

            editor.findViewById(R.id.iv_done).performClick();
            // The saved bitmap must show no border, yet keep the star at its resized area within
            // 30 pixels.
            assertEquals(0, spot(bottomEdge(Glob.finalBitmap, cx), BORDER, 60)[0], 0);
            assertEquals(resized[0], spot(Glob.finalBitmap, star, 8)[0], 30);
            Bitmap jpeg = BitmapFactory.decodeFile(Glob.shareuri);
            // JPEG compression shifts colours, hence the wider tolerance of 24.
            assertTrue(close(star, jpeg.getPixel(cx - 50, 100), 24));
        }
    }

    @Test
    public void aTouchBesideTheStickerMovesTheShapeBeneath() throws Exception {
        ShapeBlur editor = editor(R.id.iv_Mask_Blur, 0, ShapeBlur.class);
        View frame = editor.findViewById(R.id.Shapeblur_fl_Main);
        ImageViewTouch shape = editor.findViewById(R.id.Shape_mask_Image);
        editor.findViewById(R.id.llSticker).performClick();
        idle();
        tapItem((AdapterView<?>) editor.findViewById(R.id.gridStickerList), 0);
        Bitmap before = draw(frame);
        int star = centreColour(R.drawable.magic_2);
        drag(frame, new float[]{40, 40}, new float[]{50, 60}, new float[]{60, 70});
        // The touch at (40, 40) misses the star and moves the shape by (20, 30), so the shape
        // started at translate (160, 100).
        assertEquals(180, shape.translateX, 0.01);
        assertEquals(130, shape.translateY, 0.01);
        float[] was = spot(before, star, 8);
        float[] now = spot(draw(frame), star, 8);
        // The sticker stays where it was.
        assertEquals(was[1], now[1], 0.01);
        assertEquals(was[2], now[2], 0.01);
    }

    static int centreColour(int drawable) {
        Bitmap sticker = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
    }

    /**
     * Alpha is not compared; each colour channel must lie within the tolerance.
     */
    static boolean close(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /** How many pixels have about the colour, and their mean x and y. */
    static float[] spot(Bitmap bitmap, int colour, int tolerance) {
        float n = 0, x = 0, y = 0;
        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                if (close(colour, bitmap.getPixel(i, j), tolerance)) {
                    n++;
                    x += i;
                    y += j;
                }
            }
        }
        // With no match n is 0, so the mean x and y are NaN; callers then read only the count.
        return new float[]{n, x / n, y / n};
    }

    /** A strip along the bottom edge of the star's box, between its lower points. */
    static Bitmap bottomEdge(Bitmap frame, int cx) {
        // The star, resized to 60 px, has its box run from y 70 to 130. Rows 126 to 133, over x
        // from cx - 65 to cx - 36, cross that bottom edge.
        return Bitmap.createBitmap(frame, cx - 65, 126, 30, 8);
    }
}
