/*
 * Robolectric tests that drive the app from the option menu through the shape pick and the crop
 * screen into each editor. Because the screens pass the mode, the photo and the saved file's path
 * through static Glob fields, each test resets Glob first and then reads those fields after a
 * click to check what a screen did. The crop checks work in photo pixels: the frame's corners are
 * found from the view's size, on the assumption that the photo sits centred at one view pixel per
 * photo pixel.
 */
package global.blurphotoeditor;

import static global.blurphotoeditor.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import global.blurphotoeditor.Activity.CropActivity;
import global.blurphotoeditor.Activity.InstaSqureActivity;
import global.blurphotoeditor.Activity.My_Creation;
import global.blurphotoeditor.Activity.PIPBlurActivity;
import global.blurphotoeditor.Activity.ShapeBlur;
import global.blurphotoeditor.Activity.ShapeColorActivity;
import global.blurphotoeditor.Activity.ShapeSelectActivity;
import global.blurphotoeditor.Activity.SimpleBlurActivity;
import global.blurphotoeditor.Activity.optionActivity;
import global.blurphotoeditor.server_data.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Jobs 1 to 3: the start menu, the shape pick and the crop, up to the editor that opens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndCropTest {

    @Before
    public void setUp() {
        // Glob's fields are static, so without this reset a mode or bitmap left by an earlier test
        // would carry into the next one.
        resetGlob();
    }

    @Test
    public void eachModeReachesItsEditorWithThePhoto() throws Exception {
        // Each row holds the menu button, the value Glob.Main must take, the editor that must open
        // and the width the cropped bitmap must have.
        Object[][] modes = {
                {R.id.iv_simple_Blur, Glob.Simple_Blur, SimpleBlurActivity.class, 320},
                {R.id.iv_Mask_Blur, Glob.Mask_Blur, ShapeBlur.class, 320},
                {R.id.iv_PIP_Blur, Glob.PIP_Blur, PIPBlurActivity.class, 320},
                {R.id.iv_Shape_Color, Glob.Shape_Color, ShapeColorActivity.class, 320},
                {R.id.iv_Insta, Glob.Insta, InstaSqureActivity.class, 200},
        };
        for (Object[] mode : modes) {
            // The reset is repeated for each row so that one mode's Glob.Main and bitmap cannot
            // satisfy the next row's checks.
            resetGlob();
            @SuppressWarnings("unchecked")
            Activity editor = editor((Integer) mode[0], 2, (Class<Activity>) mode[2]);
            assertEquals(mode[1], Glob.Main);
            // The photo fits, so it comes through whole; Insta square takes its middle square.
            assertEquals(mode[3], Glob.bitmap.getWidth());
            // All five modes keep a height of 200, Insta included, because its square side is
            // min(320, 200) = 200.
            assertEquals(200, Glob.bitmap.getHeight());
            // The screenshot is named after the editor class, so each mode writes its own image.
            screen(editor, "editor_" + ((Class<?>) mode[2]).getSimpleName());
        }
    }

    @Test
    public void shapePickHighlightsStoresTheIndexAndOpensTheGallery() throws Exception {
        Activity menu = start(optionActivity.class, null);
        menu.findViewById(R.id.iv_PIP_Blur).performClick();
        ShapeSelectActivity select = next(menu, ShapeSelectActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.gridviewShape);
        // The shape grid must offer 15 items.
        assertEquals(15, grid.getAdapter().getCount());
        tapItem(grid, 4);
        // Under the PIP mode, tapping item 4 stores 4 in PIPNO and leaves Shapeno at 0, so the two
        // modes keep separate indexes.
        assertEquals(4, Glob.PIPNO);
        assertEquals(0, Glob.Shapeno);
        LinearLayout picked = (LinearLayout) grid.getChildAt(4).findViewById(R.id.fl_Main);
        // Only the tapped item gets a colour background; item 0 must keep none.
        assertTrue(picked.getBackground() instanceof ColorDrawable);
        assertNull(grid.getChildAt(0).findViewById(R.id.fl_Main).getBackground());
        screen(select, "shape_select");
        // The photo comes back as the gallery result, and the crop screen must open next.
        pick(select, photo());
        next(select, CropActivity.class);
    }

    @Test
    public void aLargePhotoIsCroppedToFitEachEditorWithItsPanelsOpen() throws Exception {
        // A wide photo and a tall one, so both the height limit and the width limit of each editor
        // are exercised.
        for (int[] size : new int[][]{{480, 360}, {300, 500}}) {
            resetGlob();
            ShapeBlur mask = editor(R.id.iv_Mask_Blur, 0, ShapeBlur.class, photo(size[0], size[1]));
            mask.findViewById(R.id.llSticker).performClick();
            idle();
            View frame = mask.findViewById(R.id.Shapeblur_fl_Main);
            // With the sticker panel open, the editing frame must still fit within its parent's
            // height.
            assertTrue(frame.getHeight() <= ((View) frame.getParent()).getHeight());
            screen(mask, "mask_stickers_" + size[0] + "x" + size[1]);
            // The radial tab's sliders and blur kinds take the most room of the simple blur tabs.
            SimpleBlurActivity simple = editor(R.id.iv_simple_Blur, 0, SimpleBlurActivity.class, photo(size[0], size[1]));
            previews(simple);
            simple.findViewById(R.id.iv_Redialblur).performClick();
            idle();
            screen(simple, "radial_" + size[0] + "x" + size[1]);
            simple.findViewById(R.id.buttonDone).performClick();
            // Done writes a JPEG to the path in Glob.shareuri, and it must have the working
            // bitmap's size.
            Bitmap jpeg = BitmapFactory.decodeFile(Glob.shareuri);
            assertEquals(Glob.bitmap.getWidth(), jpeg.getWidth());
            assertEquals(Glob.bitmap.getHeight(), jpeg.getHeight());
        }
    }

    @Test
    public void instaSquareCropsTheLargestCentredSquareAndCornerDragsKeepItSquare() throws Exception {
        for (int[] size : new int[][]{{480, 360}, {300, 500}}) {
            // The crop screen reads the photo from the image_Uri extra as a file URI string.
            Intent intent = new Intent().putExtra("image_Uri", android.net.Uri.fromFile(photo(size[0], size[1])).toString());
            Glob.Main = Glob.Simple_Blur;
            start(CropActivity.class, intent).findViewById(R.id.iv_done).performClick();
            Bitmap whole = Glob.bitmap;
            // A first crop in simple mode returns the whole fitted photo, whose shorter side is
            // the largest square the photo holds.
            int side = Math.min(whole.getWidth(), whole.getHeight());
            Glob.Main = Glob.Insta;
            start(CropActivity.class, intent).findViewById(R.id.iv_done).performClick();
            // The Insta crop must equal the centred square. For a 480x360 photo the side is 360
            // and the square starts at (60, 0).
            assertTrue(Glob.bitmap.sameAs(Bitmap.createBitmap(whole, (whole.getWidth() - side) / 2, (whole.getHeight() - side) / 2, side, side)));

            // The bottom-right corner dragged 60 left and 20 up: the frame stays square, 60 smaller.
            CropActivity crop = start(CropActivity.class, intent);
            View cropView = ((FrameLayout) crop.findViewById(R.id.crop_fl_Main)).getChildAt(0);
            // The square of this side is centred in the crop view, so its right and bottom edges
            // lie half the side beyond the view's centre.
            float right = (cropView.getWidth() + side) / 2f;
            float bottom = (cropView.getHeight() + side) / 2f;
            drag(cropView, new float[]{right, bottom}, new float[]{right - 60, bottom - 20});
            crop.findViewById(R.id.iv_done).performClick();
            assertEquals(side - 60, Glob.bitmap.getWidth());
            assertEquals(side - 60, Glob.bitmap.getHeight());
            InstaSqureActivity insta = next(crop, InstaSqureActivity.class);
            View frame = insta.findViewById(R.id.Insta_fl_Main);
            // The Insta editor's frame must be square as well, and so must the JPEG it saves.
            assertEquals(frame.getWidth(), frame.getHeight());
            insta.findViewById(R.id.iv_done).performClick();
            Bitmap jpeg = BitmapFactory.decodeFile(Glob.shareuri);
            assertEquals(jpeg.getWidth(), jpeg.getHeight());
            screen(insta, "insta_" + whole.getWidth() + "x" + whole.getHeight());
        }
    }

    @Test
    public void aSmallerCropFrameGivesThatPartOfThePhoto() throws Exception {
        Glob.Main = Glob.Simple_Blur;
        File photo = photo();
        Intent intent = new Intent().putExtra("image_Uri", android.net.Uri.fromFile(photo).toString());
        CropActivity crop = start(CropActivity.class, intent);
        View cropView = ((FrameLayout) crop.findViewById(R.id.crop_fl_Main)).getChildAt(0);
        // The 320x200 photo is centred in the view, so left and top give its top-left corner in
        // view coordinates.
        float left = (cropView.getWidth() - 320) / 2f;
        float top = (cropView.getHeight() - 200) / 2f;
        // The top-left corner to (100, 50) and the bottom-right one to (220, 150), in photo pixels.
        drag(cropView, new float[]{left, top}, new float[]{left + 50, top + 25}, new float[]{left + 100, top + 50});
        // The frame is now 100 to 220 across and 50 to 150 down, which makes it 120x100.
        drag(cropView, new float[]{left + 320, top + 200}, new float[]{left + 220, top + 150});
        // A drag inside the frame moves it: 10 right and 20 down.
        drag(cropView, new float[]{left + 150, top + 100}, new float[]{left + 160, top + 120});
        screen(crop, "crop");
        crop.findViewById(R.id.iv_done).performClick();
        // After the move the frame spans 110 to 230 across and 70 to 170 down, so it keeps its
        // 120x100 size.
        assertEquals(120, Glob.bitmap.getWidth());
        assertEquals(100, Glob.bitmap.getHeight());
        Bitmap original = BitmapFactory.decodeFile(photo.getPath());
        // The first and last cropped pixels must match the original at (110, 70) and (229, 169),
        // the two ends of the moved frame.
        assertEquals(original.getPixel(110, 70), Glob.bitmap.getPixel(0, 0));
        assertEquals(original.getPixel(229, 169), Glob.bitmap.getPixel(119, 99));
        next(crop, SimpleBlurActivity.class);
        // The crop screen closes itself once the editor has started.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void theCropFrameStaysInsideThePhotoAndKeepsASize() throws Exception {
        Glob.Main = Glob.Simple_Blur;
        Intent intent = new Intent().putExtra("image_Uri", android.net.Uri.fromFile(photo()).toString());
        CropActivity crop = start(CropActivity.class, intent);
        View cropView = ((FrameLayout) crop.findViewById(R.id.crop_fl_Main)).getChildAt(0);
        float left = (cropView.getWidth() - 320) / 2f;
        float top = (cropView.getHeight() - 200) / 2f;
        // The top-left corner dragged past the bottom-right one, off the photo, stops 20 px short.
        drag(cropView, new float[]{left, top}, new float[]{left + 400, top + 300});
        crop.findViewById(R.id.iv_done).performClick();
        // The corner stops at (300, 180), giving a frame of 320 − 300 = 20 by 200 − 180 = 20.
        assertEquals(20, Glob.bitmap.getWidth());
        assertEquals(20, Glob.bitmap.getHeight());
        Bitmap original = BitmapFactory.decodeFile(photo().getPath());
        assertEquals(original.getPixel(300, 180), Glob.bitmap.getPixel(0, 0));
        next(crop, SimpleBlurActivity.class);
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheCrop() {
        // A file URI that points at no readable file.
        Intent intent = new Intent().putExtra("image_Uri", "file:///no/such/photo.png");
        CropActivity crop = start(CropActivity.class, intent);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void aCancelledPickLeavesTheScreenAsItWas() {
        Activity menu = start(optionActivity.class, null);
        menu.findViewById(R.id.iv_simple_Blur).performClick();
        // The gallery request that the menu started for a result is answered as cancelled, with no
        // data.
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Only the gallery request itself was started: no crop screen.
        Intent started;
        // Any other activity started along the way must be the pick itself and not a crop screen.
        while ((started = shadowOf(menu).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_PICK, started.getAction());
        }
        // The menu must stay open after the cancelled pick.
        assertTrue(!menu.isFinishing());
    }

    @Test
    public void myCreationOpensFromTheMenu() {
        Activity menu = start(optionActivity.class, null);
        menu.findViewById(R.id.iv_My_cration).performClick();
        next(menu, My_Creation.class);
    }

    @Test
    public void backLeavesTheCrop() throws Exception {
        Intent intent = new Intent().putExtra("image_Uri", android.net.Uri.fromFile(photo()).toString());
        CropActivity crop = start(CropActivity.class, intent);
        crop.findViewById(R.id.iv_back).performClick();
        assertTrue(crop.isFinishing());
        // Back must finish the crop screen without starting another one.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
