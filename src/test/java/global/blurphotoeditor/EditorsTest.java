/*
 * Opens each photo editor through the statically imported helpers, with resetGlob called before
 * every test. It draws the editor's frame into bitmaps and compares regions against the source
 * photo or against GPUImage Gaussian blurs of it at a known size. Gestures are built as
 * MotionEvents and sent through the window root, so they reach views at their places on the
 * screen. List items are picked by tapping. The Done checks use the folder named after the app
 * under external storage: a plain file stands in its place to make a save fail, and is then
 * removed to let the save through.
 */
package global.blurphotoeditor;

import static global.blurphotoeditor.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import global.blurphotoeditor.Activity.InstaSqureActivity;
import global.blurphotoeditor.Activity.PIPBlurActivity;
import global.blurphotoeditor.Activity.ShapeBlur;
import global.blurphotoeditor.Activity.ShapeColorActivity;
import global.blurphotoeditor.Activity.Share_Activity;
import global.blurphotoeditor.Activity.SimpleBlurActivity;
import global.blurphotoeditor.imagetouch.ImageViewTouch;
import global.blurphotoeditor.server_data.Glob;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 6: the mask, PIP, shape colour and Insta editors, their effects and Done. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    // In the 320x200 frame: inside the centred 160x160 square shape, and left of it.
    private static final int[] INSIDE = {100, 40, 120, 120};
    /**
     * A 160 square centred in 320x200 spans x 80 to 239 and y 20 to 179. INSIDE covers x 100 to
     * 219 and y 40 to 159, 20 px in from each side. LEFT covers x 0 to 69 over the full height, 10
     * px short of the square.
     */
    private static final int[] LEFT = {0, 0, 70, 200};

    @Before
    public void setUp() {
        // Glob's fields are static and shared by the editors, so they are reset before each test;
        // otherwise values from an earlier test would carry over.
        resetGlob();
    }

    @Test
    public void maskBlurShowsTheSharpPhotoThroughTheShape() throws Exception {
        ShapeBlur editor = editor(R.id.iv_Mask_Blur, 0, ShapeBlur.class);
        View frame = editor.findViewById(R.id.Shapeblur_fl_Main);
        Bitmap shown = draw(frame);
        // Inside the shape the frame must equal the sharp photo. On LEFT it must equal the photo
        // blurred at size 5, so 5 is the blur the editor opens with.
        assertEquals(0, difference(part(shown, INSIDE), part(Glob.bitmap, INSIDE)), 0.01);
        assertEquals(0, difference(part(shown, LEFT), part(blurred(5), LEFT)), 0.01);

        // The triangle leaves the square's top corners blurred.
        editor.findViewById(R.id.llShape).performClick();
        idle();
        tapItem((AdapterView<?>) editor.findViewById(R.id.Hl_Shape), 1);
        shown = draw(frame);
        // corner spans x 82 to 99 and y 22 to 39, just inside the square's top-left at (80, 20).
        // middle spans x 150 to 169 and y 100 to 149, around the frame centre (160, 100).
        int[] corner = {82, 22, 18, 18};
        int[] middle = {150, 100, 20, 50};
        assertEquals(0, difference(part(shown, corner), part(blurred(5), corner)), 0.01);
        assertEquals(0, difference(part(shown, middle), part(Glob.bitmap, middle)), 0.01);

        // The blur slider: 10 blurs more, and below 2 counts as 2.
        editor.findViewById(R.id.llBlur).performClick();
        SeekBar slider = editor.findViewById(R.id.seekbar);
        // SeekBar.setProgress calls the change listener at once, so the very next draw already
        // shows the new blur.
        slider.setProgress(10);
        assertEquals(0, difference(part(draw(frame), LEFT), part(blurred(10), LEFT)), 0.01);
        slider.setProgress(0);
        assertEquals(0, difference(part(draw(frame), LEFT), part(blurred(2), LEFT)), 0.01);
        screen(editor, "mask_blur");
    }

    @Test
    public void theShapeFollowsDragPinchAndTurnAndDoneSavesIt() throws Exception {
        ShapeBlur editor = editor(R.id.iv_Mask_Blur, 0, ShapeBlur.class);
        ImageViewTouch shape = editor.findViewById(R.id.Shape_mask_Image);
        // The drag moves 40 px right and 30 px down from (160, 100). The asserts expect translateX
        // and translateY to be 200 and 130, the start point plus that move.
        drag(shape, new float[]{160, 100}, new float[]{180, 110}, new float[]{200, 130});
        assertEquals(200, shape.translateX, 0.01);
        assertEquals(130, shape.translateY, 0.01);
        // The fingers go from 180 by 90 apart (distance about 201) to 280 by 140 apart (about
        // 313), a ratio near 1.56. The line between them keeps slope 0.5 and its midpoint stays at
        // (160, 100). So scale must pass 1.1 while rotation stays 0.
        twoFingers(shape, new float[]{70, 55}, new float[]{250, 145}, new float[]{20, 30}, new float[]{300, 170});
        assertTrue(shape.scale > 1.1f);
        assertEquals(0, shape.rotation, 0.01);
        float scale = shape.scale;
        // A 30 degree turn, clockwise, about (160, 100).
        twoFingers(shape, new float[]{60, 100}, new float[]{260, 100}, new float[]{73.4f, 50}, new float[]{246.6f, 150});
        // Both finger pairs are 200 px apart: 200 by 0, then 173.2 by 100. The angle goes from 0
        // to atan(100 / 173.2) = 30 degrees while the distance holds, so scale must not change.
        // The midpoint stays at (160, 100), so translateX keeps its 200.
        assertEquals(30, shape.rotation, 0.5);
        assertEquals(scale, shape.scale, 0.01);
        assertEquals(200, shape.translateX, 0.01);
        screen(editor, "mask_moved");

        View frame = editor.findViewById(R.id.Shapeblur_fl_Main);
        Bitmap shown = draw(frame);
        // After Done the folder must hold exactly one file, and Glob.shareuri must name that file.
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        editor.findViewById(R.id.iv_done).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), Glob.shareuri);
        // finalBitmap must match the shown frame. The file decoded again may differ by up to 4
        // instead of 0.01, so a lossy encoding still passes.
        assertEquals(0, difference(Glob.finalBitmap, shown), 0.01);
        assertTrue(difference(BitmapFactory.decodeFile(Glob.shareuri), shown) < 4);
        next(editor, Share_Activity.class);
    }

    @Test
    public void pipDrawsTheFrameAroundTheShapeAndAnotherReplacesIt() throws Exception {
        PIPBlurActivity editor = editor(R.id.iv_PIP_Blur, 0, PIPBlurActivity.class);
        View frame = editor.findViewById(R.id.PIPblur_fl_Main);
        // Frame colours are read from the drawables themselves, so the counts below look for the
        // exact colour each frame paints.
        int ring = frameColour(R.drawable.shapebigerpip03);
        int square = frameColour(R.drawable.shapebigerpip04);
        Bitmap shown = draw(frame);
        // More than 1000 pixels of the exact ring colour shows the default frame is drawn, not
        // just a few stray matches.
        assertTrue(count(shown, ring) > 1000);
        // centre covers x 130 to 189 and y 70 to 129 around (160, 100), where the sharp photo must
        // show through.
        int[] centre = {130, 70, 60, 60};
        assertEquals(0, difference(part(shown, centre), part(Glob.bitmap, centre)), 0.01);
        editor.findViewById(R.id.llPIP).performClick();
        idle();
        tapItem((AdapterView<?>) editor.findViewById(R.id.Hl_PIP), 1);
        shown = draw(frame);
        // After tapping item 1 no ring pixel is left and the square's colour appears, so the new
        // frame replaces the old one rather than being drawn over it.
        assertEquals(0, count(shown, ring));
        assertTrue(count(shown, square) > 1000);
        screen(editor, "pip");
    }

    @Test
    public void shapeColourShowsGreyAndColourAndTheEffectTabSwapsThem() throws Exception {
        ShapeColorActivity editor = editor(R.id.iv_Shape_Color, 0, ShapeColorActivity.class);
        View frame = editor.findViewById(R.id.Shapeblur_fl_Main);
        // The pictures come 400 ms after the screen; it opens (Glob.flag set) with the shape grey.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap shown = draw(frame);
        // assertGrey compares each pixel exactly, so the shape area must be the luminance grey
        // with no blending.
        assertGrey(shown, INSIDE);
        assertEquals(0, difference(part(shown, LEFT), part(Glob.bitmap, LEFT)), 0.01);
        editor.findViewById(R.id.llEffact).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shown = draw(frame);
        // After the effect tab the areas swap: LEFT turns grey and INSIDE shows the photo's own
        // colours.
        assertGrey(shown, LEFT);
        assertEquals(0, difference(part(shown, INSIDE), part(Glob.bitmap, INSIDE)), 0.01);
        screen(editor, "shape_colour");
    }

    @Test
    public void instaShowsThePhotoOverItsBlurWithBorderBlurAndShadow() throws Exception {
        InstaSqureActivity editor = editor(R.id.iv_Insta, 0, InstaSqureActivity.class);
        View frame = editor.findViewById(R.id.Insta_fl_Main);
        ImageView photo = editor.findViewById(R.id.Insta_iv_Original_Image);
        // The 200x200 photo fits inside a 30 px border, where its copy blurred at 4 shows.
        int[] border = {0, 0, 30, 200};
        // band covers x 35 to 74 and y 40 to 159, just past the 30 px border, inside the photo.
        int[] band = {35, 40, 40, 120};
        Bitmap shown = draw(frame);
        assertEquals(0, difference(part(shown, border), part(blurred(4), border)), 0.01);
        // The band must match the photo view's own drawing and differ from the blur by more than
        // 20, so the photo really sits on top there.
        assertEquals(0, difference(part(shown, band), part(draw(photo), band)), 0.01);
        assertTrue(difference(part(shown, band), part(blurred(4), band)) > 20);

        // The shadow toggle: on, the photo is kept 5% (10 px) inside its edges, over a dark
        // backing; off, it is the photo again.
        Bitmap plain = draw(photo);
        editor.findViewById(R.id.llShadow).performClick();
        assertTrue(difference(draw(photo), plain) > 5);
        Bitmap shadowed = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int[] margin = {0, 0, 9, 200};
        // 5% of 200 is 10 px, and 200 - 2 * 10 = 180, so inside is the photo's unchanged middle.
        // margin covers x 0 to 8, within the darkened edge.
        int[] inside = {10, 10, 180, 180};
        assertEquals(0, difference(part(shadowed, inside), part(Glob.bitmap, inside)), 0.01);
        assertTrue(difference(part(shadowed, margin), part(Glob.bitmap, margin)) > 20);
        screen(editor, "insta_shadow");
        editor.findViewById(R.id.llShadow).performClick();
        // Turning the shadow off must give back the very Glob.bitmap instance, which assertSame
        // checks.
        assertSame(Glob.bitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(0, difference(draw(photo), plain), 0.01);

        // The border slider widens the border over the band; the blur slider blurs more.
        editor.findViewById(R.id.llSize).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbar1)).setProgress(80);
        idle();
        // Progress 80 becomes 80 px of left padding on the photo view, which pushes the photo past
        // the band at x 35 to 74. The band then shows only the blur.
        assertEquals(80, photo.getPaddingLeft());
        assertEquals(0, difference(part(draw(frame), band), part(blurred(4), band)), 0.01);
        editor.findViewById(R.id.llBlur).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(10);
        assertEquals(0, difference(part(draw(frame), border), part(blurred(10), border)), 0.01);
    }

    @Test
    public void doneTellsTheGalleryOfTheSavedPhotoOrSaysItCouldNotSave() throws Exception {
        // Each row gives the home button id, the editor class it must open, and the id of that
        // editor's Done button.
        Object[][] editors = {
                {R.id.iv_simple_Blur, SimpleBlurActivity.class, R.id.buttonDone},
                {R.id.iv_Mask_Blur, ShapeBlur.class, R.id.iv_done},
                {R.id.iv_PIP_Blur, PIPBlurActivity.class, R.id.iv_done},
                {R.id.iv_Shape_Color, ShapeColorActivity.class, R.id.iv_done},
                {R.id.iv_Insta, InstaSqureActivity.class, R.id.iv_done},
        };
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        for (Object[] e : editors) {
            resetGlob();
            @SuppressWarnings("unchecked")
            Activity editor = editor((Integer) e[0], 0, (Class<Activity>) e[1]);
            if (editor instanceof SimpleBlurActivity) {
                previews(editor);
            }
            // Shape colour draws its pictures 400 ms after it opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A file stands where the folder goes, so the photo can't be written: the editor
            // stays open and says so.
            new FileOutputStream(folder).close();
            // Clearing queued activities first lets the null check below show that a failed Done
            // starts nothing.
            shadowOf(editor).clearNextStartedActivities();
            int toasts = ShadowToast.shownToastCount();
            editor.findViewById((Integer) e[2]).performClick();
            // Exactly one new toast must appear, and it must carry the save_failed text.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivity());
            assertFalse(editor.isFinishing());
            // With the folder free, the scan request names the written file and Share opens.
            assertTrue(folder.delete());
            editor.findViewById((Integer) e[2]).performClick();
            File saved = new File(Glob.shareuri);
            assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
            boolean told = false;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // Any broadcast so far counts if it is a scan request whose data is the saved
                // file's Uri. Broadcasts from earlier rounds stay in the list but name other
                // files.
                told |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && Uri.fromFile(saved).equals(sent.getData());
            }
            assertTrue(told);
            next(editor, Share_Activity.class);
            // The file and then the folder are removed so the next round can put its blocking file
            // where the folder was.
            assertTrue(saved.delete() && folder.delete());
        }
    }

    @Test
    public void everyEffectChangesThePhotoItsOwnWay() throws Exception {
        // Each row gives the home button id, the editor class, and the id of the view that shows
        // the photo.
        Object[][] editors = {
                {R.id.iv_Mask_Blur, ShapeBlur.class, R.id.Shape_blur_iv_Original_Image},
                {R.id.iv_PIP_Blur, PIPBlurActivity.class, R.id.PIP_blur_iv_Original_Image},
                {R.id.iv_Insta, InstaSqureActivity.class, R.id.Insta_iv_Original_Image},
        };
        for (Object[] e : editors) {
            resetGlob();
            @SuppressWarnings("unchecked")
            Activity editor = editor((Integer) e[0], 0, (Class<Activity>) e[1]);
            View photo = editor.findViewById((Integer) e[2]);
            // small scales each look to 32x20, which keeps the comparison of all pairs small: 19
            // looks give 19 * 18 / 2 = 171 pairs.
            Bitmap plain = small(draw(photo));
            editor.findViewById(R.id.llEffact).performClick();
            idle();
            AdapterView<?> list = editor.findViewById(R.id.Hl_Effct);
            List<Bitmap> looks = new ArrayList<>();
            // The list must offer 19 effects. Position 0 must leave the photo as it was, as
            // checked below.
            for (int position = 0; position < 19; position++) {
                View item;
                // Drags the list left until the item is wholly in view.
                for (int drags = 0; (item = list.getChildAt(position - list.getFirstVisiblePosition())) == null
                        || item.getRight() > list.getWidth(); drags++) {
                    assertTrue("item " + position + " not reached", drags < 3);
                    drag(list, new float[]{250, 36}, new float[]{200, 36}, new float[]{150, 36});
                }
                tapItem(list, position);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Each visible item's background must be a ColorDrawable, or the cast throws.
                    // Only the tapped item is 0xFFFF4081 and the rest are transparent, so exactly
                    // one item is marked.
                    int colour = ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
                    boolean tapped = list.getFirstVisiblePosition() + i == position;
                    assertEquals(tapped ? 0xFFFF4081 : Color.TRANSPARENT, colour);
                }
                looks.add(small(draw(photo)));
            }
            assertEquals(0, difference(looks.get(0), plain), 0.01);
            double least = 255;
            for (int a = 0; a < looks.size(); a++) {
                for (int b = a + 1; b < looks.size(); b++) {
                    least = Math.min(least, difference(looks.get(a), looks.get(b)));
                }
            }
            // least starts at 255 and keeps the smallest pair difference. Every pair must differ
            // by more than 3, so no two effects give the same picture.
            assertTrue(least > 3);
            screen(editor, "effects_" + editor.getClass().getSimpleName());
        }
    }

    /**
     * Two fingers down at a0 and b0 in the view, moved together in four steps to a1 and b1, then
     * lifted; the touches come in through the window, at their places on the screen.
     */
    static void twoFingers(View view, float[] a0, float[] b0, float[] a1, float[] b1) {
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 goes in the action's index bits, shifted by 8 to give 0x100, so
        // POINTER_DOWN and POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(view, down, MotionEvent.ACTION_DOWN, a0);
        fingers(view, down, MotionEvent.ACTION_POINTER_DOWN | second, a0, b0);
        // t takes the values 0.25, 0.5, 0.75 and 1, all exact in float, so four moves are sent and
        // the last lands exactly on a1 and b1.
        for (float t = 0.25f; t <= 1; t += 0.25f) {
            fingers(view, down, MotionEvent.ACTION_MOVE, between(a0, a1, t), between(b0, b1, t));
        }
        fingers(view, down, MotionEvent.ACTION_POINTER_UP | second, a1, b1);
        // The first finger lifts last, as a one-pointer ACTION_UP after the second finger's
        // POINTER_UP.
        fingers(view, down, MotionEvent.ACTION_UP, a1);
        idle();
    }

    static float[] between(float[] p, float[] q, float t) {
        // Linear interpolation: between((0, 0), (200, 100), 0.25) gives (50, 25).
        return new float[]{p[0] + (q[0] - p[0]) * t, p[1] + (q[1] - p[1]) * t};
    }

    static void fingers(View view, long down, int action, float[]... points) {
        int[] offset = new int[2];
        // Points are given in view coordinates. The view's place on the screen is added because
        // the event enters at the root, which passes it down to the view.
        view.getLocationOnScreen(offset);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = points[i][0] + offset[0];
            at[i].y = points[i][1] + offset[1];
            at[i].pressure = 1;
        }
        // All events of one gesture share the same down time. The trailing arguments set no meta
        // or button state, a precision of 1, and no device, edge flags, source or flags.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The photo blurred as the editors blur it, at the given blur size. */
    static Bitmap blurred(int size) {
        // A new GPUImage and filter are made on each call, so a size set by an earlier call cannot
        // carry over.
        GPUImage gpu = new GPUImage(RuntimeEnvironment.getApplication());
        GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
        gpu.setFilter(filter);
        filter.setBlurSize(size);
        return gpu.getBitmapWithFilterApplied(Glob.bitmap);
    }

    static Bitmap part(Bitmap bitmap, int[] r) {
        // r is {x, y, width, height}. createBitmap throws if that rectangle runs outside the
        // bitmap.
        return Bitmap.createBitmap(bitmap, r[0], r[1], r[2], r[3]);
    }

    static Bitmap small(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 32, 20, true);
    }

    /** Each pixel in the part is the photo's, in grey of its luminance. */
    static void assertGrey(Bitmap shown, int[] r) {
        for (int y = r[1]; y < r[1] + r[3]; y++) {
            for (int x = r[0]; x < r[0] + r[2]; x++) {
                int p = Glob.bitmap.getPixel(x, y);
                // Grey uses the weights 0.299, 0.587 and 0.114, the same as the grey effect's
                // matrix, and the int cast truncates. For example, pure red 255 gives 76.245, so
                // 76.
                int grey = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
                assertEquals(Color.rgb(grey, grey, grey), shown.getPixel(x, y));
            }
        }
    }

    static int count(Bitmap bitmap, int colour) {
        // Only pixels exactly equal to the colour, alpha included, are counted, so blended edge
        // pixels do not count.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            n += p == colour ? 1 : 0;
        }
        return n;
    }

    /** The colour of a PIP frame: on its middle column, 3 px into its top stroke. */
    static int frameColour(int drawable) {
        Bitmap frame = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        int y = 0;
        // Walks down the middle column to the first fully opaque pixel. If the column has none,
        // getPixel is asked past the bottom and throws.
        while (Color.alpha(frame.getPixel(frame.getWidth() / 2, y)) < 255) {
            y++;
        }
        return frame.getPixel(frame.getWidth() / 2, y + 3);
    }
}
