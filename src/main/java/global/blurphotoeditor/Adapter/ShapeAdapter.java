/*
 * Shows a selectable strip of thumbnails, one per List entry, loading each entry's thumbnail
 * resource id into the row image with Glide. The row at selectedPosition gets the custom_main
 * background. background(int) only records the selection, which starts at 0, and rows reflect it
 * when getView next runs.
 */
package global.blurphotoeditor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import global.blurphotoeditor.Activity.List;
import global.blurphotoeditor.R;

import java.util.ArrayList;

public class ShapeAdapter extends BaseAdapter
{

    /**
     * Overwritten on every getView call, so this field and fl_Main only refer to the views of the
     * most recently bound row.
     */
    ImageView img_editing;
    Context context;
    private ArrayList<List> lists;
    private LinearLayout fl_Main;
    private int selectedPosition;

    public ShapeAdapter(Context context, ArrayList<List> lists)
    {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    public void background(int id)
    {
        selectedPosition = id;
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (null == view) {
            // Inflates against the parent for its layout parameters but without attaching, because
            // the list attaches the returned view itself.
            view = ((LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.item_bg, parent, false);
        }
        img_editing = view.findViewById(R.id.imageitem);
        fl_Main = view.findViewById(R.id.fl_Main);
        int thumbid = lists.get(i).getThumbID();


        Glide.with(context).load(thumbid).into(img_editing);
        System.gc();
        if (selectedPosition == i)
        {
            fl_Main.setBackgroundResource(R.color.custom_main);

        }
        else
        {
            // Resource 0 removes the background, undoing a highlight left on a recycled row.
            fl_Main.setBackgroundResource(0);
        }


        return view;
    }


}
