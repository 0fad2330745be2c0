/*
 * Shows a selectable grid of sticker thumbnails whose items are drawable resource ids, each loaded
 * into the row image with Glide. The row whose index equals selectedPosition gets the new_crop_btn
 * drawable as its background, and the others get none. background(int) only stores that index,
 * which starts at 0, so the selection appears once rows are bound again.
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

import global.blurphotoeditor.R;

import java.util.ArrayList;

public class StickerAdptre extends BaseAdapter
{


    ImageView img_editing;
    Context context;
    ArrayList<Integer> stickers;
    private LayoutInflater inflater;
    private LinearLayout fl_Main;
    private int selectedPosition;

    public StickerAdptre(Context context, ArrayList<Integer> stickers)
    {
        this.context = context;
        this.stickers = stickers;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    public void background(int id)
    {
        selectedPosition = id;
    }


    @Override
    public Object getItem(int i) {
        return stickers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        View v=view;
        if (null == v) {
            // Inflated with no parent, so the layout parameters on item_bg's root element are not
            // applied and the list uses its defaults.
            v = inflater.inflate(R.layout.item_bg, null);
        }

        img_editing = v.findViewById(R.id.imageitem);
        fl_Main = v.findViewById(R.id.fl_Main);
        int thumbid = stickers.get(i);

        Glide.with(context).load(thumbid).into(img_editing);
        System.gc();
        if (selectedPosition == i)
        {

            fl_Main.setBackgroundResource(R.drawable.new_crop_btn);
        }
        else
        {
            // Clearing the background is needed because a recycled row may still show the
            // highlight from another index.
            fl_Main.setBackgroundResource(0);
        }


        return v;
    }

}
