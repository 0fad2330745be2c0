/*
 * Finds the launcher activity by resolving an implicit main and launcher intent limited to the
 * app's own package, then builds it through Robolectric's setup so it is created, started and
 * resumed before anything is read. The decor view, laid out by then, is drawn into an ARGB bitmap
 * of its own size and saved as lossless PNG. printTexts then walks the same view tree depth first.
 */
package global.blurphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app the way its host here, Robolectric, starts it: launches the manifest's launcher
 * activity, lets it lay out, writes a picture of the screen to target/start.png and prints the
 * texts the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when nothing matches, and the next line then fails with a
        // NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the screen must already be laid out
        // when this runs.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getSimpleName() + "; picture: target/start.png");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews print. Subclasses of TextView such as buttons print
        // their labels too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, so a group's texts print before those of the group
        // that follows it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
