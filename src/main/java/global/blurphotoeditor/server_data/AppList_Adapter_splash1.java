/*
 * Backs a list of apps where each row shows a name and a remote icon, read by index from parallel
 * lists handed in by the caller. The row count comes from the link list alone, and getView fills
 * recycled rows through a holder type declared in Applist_Adapter. Glide loads each icon in the
 * background, so a row may show its text before its image.
 */
package global.blurphotoeditor.server_data;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import global.blurphotoeditor.R;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    SparseBooleanArray mSparseBooleanArray;
    int width;

    /**
     * Keeps the caller's three lists as given, replacing the empty ones from the field
     * initializers. They are matched by index, so dName and dIcon need at least as many entries as
     * dLink, or getView throws IndexOutOfBoundsException.
     */
    public AppList_Adapter_splash1(Activity activity, ArrayList<String> dLink, ArrayList<String> dIcon, ArrayList<String> dName) {
        this.activity = activity;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }


    /**
     * Only dLink sets the count; for example 5 links with 4 names fails when row 4 is drawn.
     */
    public int getCount() {
        return dLink.size();
    }

    /**
     * Returns the position itself, boxed, not the app data, so a caller must look up the lists by
     * that index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * The first call for a row inflates the layout and stores the holder in the view's tag;
     * recycled views return that holder, which avoids calling findViewById again. Because the
     * holder class belongs to Applist_Adapter, its imgIcon and txtname fields must keep the types
     * this layout needs.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Applist_Adapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_splash, parent, false);
            viewHolder = new Applist_Adapter.ViewHolder();
            viewHolder.imgIcon = convertView.findViewById(R.id.imglogo);
            viewHolder.txtname = convertView.findViewById(R.id.txtname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Applist_Adapter.ViewHolder) convertView.getTag();
        }

        viewHolder.txtname.setText(dName.get(position));
        // A TextView scrolls its text as a marquee only while it is selected, provided its layout
        // uses marquee ellipsizing.
        viewHolder.txtname.setSelected(true);

        // Glide ties the request to the activity's lifecycle and cancels any earlier load into the
        // same recycled ImageView, so a reused row does not end up with an older icon.
        Glide.with(activity).load(dIcon.get(position))
                .into(viewHolder.imgIcon);
        System.gc();
        return convertView;
    }


}
