package global.blurphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import global.blurphotoeditor.Activity.optionActivity;
import global.blurphotoeditor.server_data.Glob;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Runs the app as a user does, from the launcher, and looks at what it shows. */
final class Screens {

    private Screens() {
    }

    /**
     * A 320x200 photo, which the crop keeps whole (it fits the screen's width and the height the
     * editors leave the photo): a colour gradient with checks, a dark square and a white bar, so
     * blur shows.
     */
    static File photo() throws Exception {
        return photo(320, 200);
    }

    static File photo(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red rises left to right and green top to bottom. Blue flips between 0 and 255
                // every 16 px. For example, at (160, 0) red is 160 * 255 / 320 = 127, and blue is
                // 0 at (0, 0) but 255 at (16, 0).
                photo.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, ((x / 16 + y / 16) % 2) * 255));
            }
        }
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        // The default Paint draws black, giving the 80x80 dark square before the colour turns
        // white for the 120x20 bar.
        canvas.drawRect(40, 40, 120, 120, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(180, 150, 300, 170, paint);
        // The name is fixed, so each call overwrites the previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup() takes the activity to resumed; idle() then runs what it posted.
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Fails here when a different screen was started, rather than building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started activity gets the recorded intent, so its extras and data reach it.
        return start(type, intent);
    }

    /** Answers the gallery request the activity sent with the given photo. */
    static void pick(Activity activity, File photo) {
        // The request must have gone through startActivityForResult; receiveResult answers that
        // same request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * From the launcher: taps the mode button, for the shape modes the shape at shapeIndex, picks
     * the photo, leaves the crop as it is and taps done. Returns the editor that opens.
     */
    static <T extends Activity> T editor(int modeButton, int shapeIndex, Class<T> type) throws Exception {
        return editor(modeButton, shapeIndex, type, photo());
    }

    static <T extends Activity> T editor(int modeButton, int shapeIndex, Class<T> type, File photo) throws Exception {
        Activity menu = start(optionActivity.class, null);
        menu.findViewById(modeButton).performClick();
        Activity picker = menu;
        // Only these three modes pass through the shape chooser; the others ask for the gallery
        // straight from the menu.
        if (modeButton == R.id.iv_Mask_Blur || modeButton == R.id.iv_PIP_Blur || modeButton == R.id.iv_Shape_Color) {
            picker = next(menu, global.blurphotoeditor.Activity.ShapeSelectActivity.class);
            tapItem((AdapterView<?>) picker.findViewById(R.id.gridviewShape), shapeIndex);
        }
        pick(picker, photo);
        Activity crop = next(picker, global.blurphotoeditor.Activity.CropActivity.class);
        // Done without touching the crop keeps the photo whole, since 320x200 fits.
        crop.findViewById(R.id.iv_done).performClick();
        return next(crop, type);
    }

    /**
     * Waits for the simple blur editor's five focus previews, made in the background behind a
     * progress dialog.
     */
    static void previews(Activity simpleBlur) throws Exception {
        ImageView preview = (ImageView) simpleBlur.findViewById(R.id.img1);
        long end = System.currentTimeMillis() + 20000;
        while (preview.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Idling lets the background result posted to the main thread be applied; after 20 s
            // the assert below fails.
            idle();
        }
        assertNotNull(preview.getDrawable());
    }

    static void tapItem(AdapterView<?> list, int position) {
        // getChildAt counts only the shown children, so the first visible position is subtracted.
        // An item scrolled out gives null.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("item " + position + " not shown", child);
        // Taps the centre of the child in the list's own coordinates.
        tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
        // A list takes a touch as a tap only once the tap time-out has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View view, float x, float y) {
        drag(view, new float[]{x, y});
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    static void drag(View view, float[]... points) {
        // Every event carries this one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, points[i]);
        }
        // With a single point, down and up fall on the same spot, which makes a tap.
        touch(view, down, MotionEvent.ACTION_UP, points[points.length - 1]);
        idle();
    }

    static void touch(View view, long down, int action, float[] point) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool only after the view has handled it.
        event.recycle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the view shows now, drawn for real (native graphics). */
    static Bitmap draw(View view) {
        // The view must be laid out first; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes a picture of the activity's screen to target/screens/name.png, for a look. */
    static Bitmap screen(Activity activity, String name) throws Exception {
        // The panels' slides and fades are shown as they end.
        endAnimations(activity.getWindow().getDecorView());
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Mean absolute difference of the two bitmaps' RGB channels in rows top to bottom, 0..255. */
    static double difference(Bitmap a, Bitmap b, int top, int bottom) {
        // Top is inclusive and bottom exclusive, so (50, 70) compares 20 rows.
        return difference(Bitmap.createBitmap(a, 0, top, a.getWidth(), bottom - top), Bitmap.createBitmap(b, 0, top, b.getWidth(), bottom - top));
    }

    /** Mean absolute difference of the two bitmaps' RGB channels, 0..255. */
    static double difference(Bitmap a, Bitmap b) {
        // Both bitmaps must have the same size, or the test fails.
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // Divides by three channels per pixel. If one channel is off by 255 everywhere and the
        // others match, the result is 255 / 3 = 85.
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    static void resetGlob() {
        // These are the values a fresh launch starts from.
        Glob.Main = "Main";
        Glob.Shapeno = 0;
        Glob.PIPNO = 0;
        Glob.flag = true;
        Glob.IMAGEALLARY.clear();
    }
}
