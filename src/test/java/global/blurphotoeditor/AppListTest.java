/*
 * Builds an adapter over three apps whose icons are 16x16 squares of one colour, written to the
 * activity's cache folder. It shows them in a ListView and checks each row's name and the colour
 * at the centre of its icon. It then hands the first row back to getView for position 2. That view
 * and its tag holder must be reused while the text and icon switch to the third app.
 */
package global.blurphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import global.blurphotoeditor.server_data.AppList_Adapter_splash1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 9: the list of apps shows each app's name and icon, also in a recycled row. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Writes a square of one colour as PNG and returns its absolute path, the form the adapter's
     * icons list is given in.
     */
    private static String icon(Activity activity, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The colour in the middle of the row's icon, once Glide has delivered it. */
    private static int iconColor(View row) throws Exception {
        ImageView logo = (ImageView) row.findViewById(R.id.imglogo);
        // The icon arrives asynchronously. Up to 400 rounds of 50 ms, about 20 seconds, each drain
        // the main looper so posted results get applied. The assertion after the loop fails if
        // nothing came.
        for (int tries = 0; logo.getDrawable() == null && tries < 400; tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no icon", logo.getDrawable());
        return Screens.draw(logo).getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
    }

    @Test
    public void rowsShowNamesAndIconsAndARecycledRowTakesTheNewApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Red app", "Green app", "Blue app"));
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<String> icons = new ArrayList<>(Arrays.asList(icon(activity, "red", colors[0]),
                icon(activity, "green", colors[1]), icon(activity, "blue", colors[2])));
        ArrayList<String> links = new ArrayList<>(Arrays.asList("market://details?id=a.red",
                "market://details?id=a.green", "market://details?id=a.blue"));
        ListView list = new ListView(activity);
        activity.setContentView(list);
        AppList_Adapter_splash1 adapter = new AppList_Adapter_splash1(activity, links, icons, names);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        // All three rows fit on screen, so there is one child per app and child i is position i.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names.get(i), ((TextView) row.findViewById(R.id.txtname)).getText().toString());
            assertEquals(colors[i], iconColor(row));
        }
        Screens.screen(activity, "app_list");

        View first = list.getChildAt(0);
        Object holder = first.getTag();
        // Passing the first row as convertView for position 2 imitates recycling. The view must
        // keep its holder tag and show the new app's name and icon.
        View recycled = adapter.getView(2, first, list);
        assertSame(first, recycled);
        assertSame(holder, recycled.getTag());
        assertEquals("Blue app", ((TextView) recycled.findViewById(R.id.txtname)).getText().toString());
        assertEquals(Color.BLUE, iconColor(recycled));
    }
}
