/*
 * Runs the app under Robolectric from the launcher menu to check the My creation gallery and the
 * share screen. The save helper finishes an editor with its done button, checks that a file exists
 * at the path then held in Glob.shareuri, and opens the share screen. One test saves two photos,
 * opens My creation, checks the gallery's order and thumbnails, and checks that tapping an item
 * shows that file on the share screen. The other checks the intents that the share screen's share,
 * rate and home buttons start. Glob holds static state that every screen reads, so it is reset
 * before each test.
 */
package global.blurphotoeditor;

import static global.blurphotoeditor.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import global.blurphotoeditor.Activity.InstaSqureActivity;
import global.blurphotoeditor.Activity.My_Creation;
import global.blurphotoeditor.Activity.ShapeBlur;
import global.blurphotoeditor.Activity.Share_Activity;
import global.blurphotoeditor.Activity.optionActivity;
import global.blurphotoeditor.server_data.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Issue 8: saved photos in My creation, and the share screen they open. */
@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest {

    @Before
    public void setUp() {
        // Clears the gallery list and the mode fields in Glob, so an earlier test's saves or mode
        // cannot change this test's counts and order.
        resetGlob();
    }

    /** Done in the editor: saves the photo and opens the share screen. */
    private static Share_Activity save(int modeButton, Class<? extends Activity> type) throws Exception {
        // Shape index 0 is only used when the mode button is a shape mode, as the Mask button is.
        Activity editor = editor(modeButton, 0, type);
        editor.findViewById(R.id.iv_done).performClick();
        // The done click is expected to have set Glob.shareuri to the written file before the
        // share screen is started.
        assertTrue(new File(Glob.shareuri).isFile());
        return next(editor, Share_Activity.class);
    }

    @Test
    public void savedPhotosListNewestFirstAndOpenOnTheShareScreen() throws Exception {
        save(R.id.iv_Insta, InstaSqureActivity.class);
        String insta = Glob.shareuri;
        // Keeps the two saves more than a second apart, so the newest-first order asserted below
        // has one right answer.
        Thread.sleep(1100);
        save(R.id.iv_Mask_Blur, ShapeBlur.class);
        String mask = Glob.shareuri;

        Activity menu = start(optionActivity.class, null);
        menu.findViewById(R.id.iv_My_cration).performClick();
        My_Creation creation = next(menu, My_Creation.class);
        // Opening My creation fills Glob.IMAGEALLARY, with the Mask save, made second, before the
        // Insta save.
        assertEquals(Arrays.asList(mask, insta), Glob.IMAGEALLARY);
        GridView grid = (GridView) creation.findViewById(R.id.gridCreation);
        assertEquals(2, grid.getCount());
        for (int i = 0; i < 2; i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.imageitem);
            // A thumbnail may not have a drawable when the grid is first laid out, so each one is
            // polled up to 400 times at 50 ms, about 20 s, and the main looper runs each round so
            // posted work can set it.
            for (int tries = 0; thumb.getDrawable() == null && tries < 400; tries++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("thumbnail " + i, thumb.getDrawable());
        }
        screen(creation, "my_creation");

        // Position 1 is the older Insta save, so tapping it must move Glob.shareuri back from
        // mask, where the last save left it, to insta.
        tapItem(grid, 1);
        assertEquals(insta, Glob.shareuri);
        Share_Activity share = next(creation, Share_Activity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_iv_Image)).getDrawable()).getBitmap();
        // The share screen must show the very Bitmap object in Glob.finalBitmap, and that bitmap
        // must match the decoded saved file exactly, with zero tolerance.
        assertSame(Glob.finalBitmap, shown);
        assertEquals(0, difference(android.graphics.BitmapFactory.decodeFile(insta), shown), 0);
        screen(share, "share");
    }

    @Test
    public void shareRateAndHomeLeaveTheShareScreen() throws Exception {
        Share_Activity share = save(R.id.iv_Insta, InstaSqureActivity.class);
        String saved = Glob.shareuri;

        share.findViewById(R.id.llShare).performClick();
        // getNextStartedActivity hands back the started intents one at a time, so each button's
        // intent is read straight after its click.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is the file URI of the saved path, not a content URI.
        assertEquals(Uri.fromFile(new File(saved)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(Glob.app_name) && text.contains(Glob.app_link));

        share.findViewById(R.id.llRate).performClick();
        Intent rate = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=global.blurphotoeditor"), rate.getData());

        share.findViewById(R.id.llHome).performClick();
        // Home must start the launcher menu and also finish the share screen.
        Activity menu = next(share, optionActivity.class);
        assertNotNull(menu.findViewById(R.id.iv_My_cration));
        assertTrue(share.isFinishing());
    }
}
