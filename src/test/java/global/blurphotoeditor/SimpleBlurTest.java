/*
 * Tests the simple blur editor, reached from the launcher through picking and cropping the
 * generated 320x200 photo. setUp keeps Glob.bitmap as the reference photo and waits for the
 * background previews. Each test then draws views into bitmaps and compares their pixels with that
 * photo: brush and pixelate strokes, the compare buttons, the focus tabs with their blur kinds,
 * and the JPEG saved by done.
 */
package global.blurphotoeditor;

import static global.blurphotoeditor.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import global.blurphotoeditor.Activity.Share_Activity;
import global.blurphotoeditor.Activity.SimpleBlurActivity;
import global.blurphotoeditor.server_data.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 4: the simple blur editor, from the launcher on a made photo. */
@RunWith(RobolectricTestRunner.class)
public class SimpleBlurTest {

    private SimpleBlurActivity editor;
    /**
     * The photo after cropping. Pixel checks index it with the same coordinates as the drawn
     * frame, and difference() asserts equal sizes, so the frame must draw it at 1:1.
     */
    private Bitmap photo;

    @Before
    public void setUp() throws Exception {
        resetGlob();
        editor = editor(R.id.iv_simple_Blur, 0, SimpleBlurActivity.class);
        photo = Glob.bitmap;
        // Waits up to 20 s for the first preview, since the editor makes its previews in the
        // background.
        previews(editor);
    }

    /** Whether the frame shows something else than the photo at (x, y). */
    private boolean changed(View frame, int x, int y) {
        // An exact pixel comparison, so a change of even one step in any channel counts as
        // changed.
        return draw(frame).getPixel(x, y) != photo.getPixel(x, y);
    }

    @Test
    public void brushShowsTheBlurWhereTheFingerWent() throws Exception {
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.blur_fl_Main);
        // The frame's last child is used as the touch surface for the brush.
        View brush = frame.getChildAt(frame.getChildCount() - 1);
        // Before any stroke the frame matches the photo to within a mean of 0.01.
        assertEquals(0, difference(draw(frame), photo), 0.01);
        // A stroke along y = 100 from x 20 to 300. (160, 100) lies on it and must change; (160,
        // 30) lies 70 px away and must not.
        drag(brush, new float[]{20, 100}, new float[]{160, 100}, new float[]{300, 100});
        assertTrue(changed(frame, 160, 100));
        assertFalse(changed(frame, 160, 30));
        screen(editor, "simple_blur_brushed");

        // A wider brush reaches farther from its path.
        ((SeekBar) editor.findViewById(R.id.blur_seek_Brush_Size)).setProgress(100);
        drag(brush, new float[]{20, 150}, new float[]{160, 150}, new float[]{300, 150});
        // At brush size 100 the point checked is 55 px above this stroke's line at y = 150.
        assertTrue(changed(frame, 160, 150 - 55));

        editor.findViewById(R.id.blur_iiv_Reset).performClick();
        assertEquals(0, difference(draw(frame), photo), 0.01);

        // The blur slider changes how strong the blur under the brush is.
        ImageView blurred = (ImageView) editor.findViewById(R.id.blur_iv_Original_Image);
        // The blurred layer's bitmap is read before the radius changes, so the two bitmaps can be
        // compared after.
        Bitmap before = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        ((SeekBar) editor.findViewById(R.id.blur_seek_Blur_Radious)).setProgress(25);
        Bitmap after = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
        // At radius 25 the blurred bitmap must differ from the photo by more than one level more
        // on average than before.
        assertTrue(difference(after, photo) > difference(before, photo) + 1);
    }

    @Test
    public void holdingCompareShowsTheOriginal() {
        // Each pair is one tab's compare button and the original image that it reveals.
        for (int[] ids : new int[][]{{R.id.blur_iv_Compare, R.id.blur_iv_CompareImage},
                {R.id.pixelate_iv_Compare, R.id.pixelate_iv_CompareImage}, {R.id.radial_iv_Compare, R.id.radial_iv_CompareImage}}) {
            View compare = editor.findViewById(ids[0]);
            View original = editor.findViewById(ids[1]);
            long down = SystemClock.uptimeMillis();
            touch(compare, down, MotionEvent.ACTION_DOWN, new float[]{5, 5});
            // No looper idling happens between touches, so the visibility must change while the
            // touch is being dispatched.
            assertEquals(View.VISIBLE, original.getVisibility());
            touch(compare, down, MotionEvent.ACTION_UP, new float[]{5, 5});
            assertEquals(View.GONE, original.getVisibility());
        }
    }

    /** Whether the two colours differ by at most a few steps in each channel. */
    private static boolean near(int p, int q) {
        // A tolerance of 4 per channel allows for rounding when the picture is drawn.
        return Math.abs(Color.red(p) - Color.red(q)) <= 4 && Math.abs(Color.green(p) - Color.green(q)) <= 4
                && Math.abs(Color.blue(p) - Color.blue(q)) <= 4;
    }

    @Test
    public void focusTabsKeepTheTouchedPointSharpAndBlurTheRest() throws Exception {
        editor.findViewById(R.id.iv_Redialblur).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.radial_view).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.dslr_View).getVisibility());
        View picture = editor.findViewById(R.id.complete_image);
        ImageView overlay = (ImageView) editor.findViewById(R.id.overlay_image);
        SeekBar radius = (SeekBar) editor.findViewById(R.id.seekbar);
        SeekBar transparency = (SeekBar) editor.findViewById(R.id.overlay_transparency);
        // 254 is the high setting used throughout; the check at 0 below shows that 0 lets the
        // photo show through.
        transparency.setProgress(254);
        radius.setProgress(50);

        // With the zoom ("line") kind, chosen at first, a touch makes that blur again around the
        // touched point in the background.
        tap(overlay, 240, 50);
        // The blur around the touched point is made again in the background, so this polls up to
        // 20 s until (240, 50) matches the photo.
        long end = System.currentTimeMillis() + 20000;
        while (!near(photo.getPixel(240, 50), draw(picture).getPixel(240, 50)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        Bitmap shown = draw(picture);
        screen(editor, "simple_blur_radial");
        assertTrue(near(photo.getPixel(240, 50), shown.getPixel(240, 50)));
        // (160, 100) is about 94 px from the touch at (240, 50), since 80² + 50² = 8900, so it
        // lies outside radius 50 and stays blurred.
        assertFalse(near(photo.getPixel(160, 100), shown.getPixel(160, 100)));
        // A larger radius keeps a point 60 px away sharp too.
        radius.setProgress(100);
        assertTrue(near(photo.getPixel(180, 50), draw(picture).getPixel(180, 50)));
        // Transparency lets the sharp photo through the blur.
        transparency.setProgress(0);
        assertEquals(0, difference(draw(picture), photo), 1);
        transparency.setProgress(254);

        // Linear: a band across the whole width around the touched height.
        radius.setProgress(50);
        editor.findViewById(R.id.imag_blur_glassrine).performClick();
        editor.findViewById(R.id.iv_Linraerblur).performClick();
        tap(overlay, 160, 60);
        shown = draw(picture);
        screen(editor, "simple_blur_linear");
        // After a touch at y = 60, rows 50 to 70 stay within a mean of 3 of the photo, while the
        // top rows and rows 150 to 200 differ by more than 5.
        assertEquals(0, difference(shown, photo, 50, 70), 3);
        assertTrue(difference(shown, photo, 0, 5) > 5);
        assertTrue(difference(shown, photo, 150, 200) > 5);

        // Each of the five blur kinds has its own preview and gives its own result.
        int[] kinds = {R.id.imag_blur_simple, R.id.imag_blur_line, R.id.imag_blur_glassrine, R.id.imag_blur_box, R.id.imag_blur_pixl};
        int[] previews = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5};
        Bitmap[] results = new Bitmap[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            editor.findViewById(kinds[i]).performClick();
            results[i] = draw(picture);
            Bitmap preview = ((BitmapDrawable) ((ImageView) editor.findViewById(previews[i])).getDrawable()).getBitmap();
            assertTrue(difference(preview, photo) > 1);
            for (int j = 0; j < i; j++) {
                // Each kind's picture is compared with every kind before it, so all five results
                // must be different bitmaps.
                assertFalse("kinds " + j + " and " + i, results[i].sameAs(results[j]));
            }
        }
    }

    @Test
    public void pixelateTabPixelatesWhereBrushed() throws Exception {
        editor.findViewById(R.id.iv_Pixalblur).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pixelate_View).getVisibility());
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.pixelate_fl_Main);
        // A full-width stroke along y = 100 pixelates that row and leaves y = 30 unchanged.
        drag(frame.getChildAt(frame.getChildCount() - 1), new float[]{10, 100}, new float[]{310, 100});
        Bitmap shown = draw(frame);
        screen(editor, "simple_blur_pixelated");
        assertFalse(changed(frame, 160, 30));
        // Inside a block, neighbouring pixels are the same; the photo's gradient differs there.
        ImageView pixelated = (ImageView) editor.findViewById(R.id.pixelate_iv_Original_Image);
        assertTrue(block(shown, 100));
        // In the photo, red rises 255 over 320 px, about 0.8 per pixel, so only about 24 of the
        // 120 pairs match, well under 90.
        assertFalse(block(photo, 100));
        int small = blockSize(((BitmapDrawable) pixelated.getDrawable()).getBitmap());
        ((SeekBar) editor.findViewById(R.id.pixelate_seek_Pixel_Size)).setProgress(100);
        // The pixel size is set to 100 and the pixelated bitmap is read again; its first block
        // must be wider than at the default size.
        int large = blockSize(((BitmapDrawable) pixelated.getDrawable()).getBitmap());
        assertTrue(large + " > " + small, large > small);
    }

    /** Whether most neighbouring pixels along row y are the same, as inside pixel blocks. */
    private static boolean block(Bitmap bitmap, int y) {
        int same = 0;
        // x runs from 100 to 219 and compares 120 neighbouring pairs; more than 90 equal pairs,
        // about three in four, counts as blocks.
        for (int x = 100; x < 220; x++) {
            if (bitmap.getPixel(x, y) == bitmap.getPixel(x + 1, y)) {
                same++;
            }
        }
        return same > 90;
    }

    /** The length of the run of equal pixels that starts at the left edge of row 0. */
    private static int blockSize(Bitmap bitmap) {
        // Starts at 1 and returns the index of the first pixel that differs from (0, 0). That is
        // at least 1, and the full width if the whole row is equal.
        int x = 1;
        while (x < bitmap.getWidth() && bitmap.getPixel(x, 0) == bitmap.getPixel(0, 0)) {
            x++;
        }
        return x;
    }

    @Test
    public void doneSavesAJpegAndOpensTheShareScreen() {
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.blur_fl_Main);
        drag(frame.getChildAt(frame.getChildCount() - 1), new float[]{10, 100}, new float[]{310, 100});
        editor.findViewById(R.id.buttonDone).performClick();
        File saved = new File(Glob.shareuri);
        // The JPEG goes into a folder named Glob.app_name at the top of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.app_name), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(jpeg);
        // The saved image keeps the photo's full 320x200 size.
        assertEquals(photo.getWidth(), jpeg.getWidth());
        assertEquals(photo.getHeight(), jpeg.getHeight());
        assertTrue(editor.isFinishing());
        // Done must finish the editor and start the share screen.
        next(editor, Share_Activity.class);
    }
}
