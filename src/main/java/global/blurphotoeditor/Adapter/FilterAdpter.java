/*
 * Backs a list of filter thumbnails. Each row decodes the drawable resource named by its
 * FilterModel, passes the ImageView to one Effact method chosen by the row's position, and tints
 * the row's frame when that position equals fid. fid is set through FilerId and starts at 0, so
 * the first row is highlighted until a caller picks another. The position-to-effect table is fixed
 * in getView, so the order of filterModels decides which picture each effect is shown on.
 */
package global.blurphotoeditor.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import global.blurphotoeditor.R;
import global.blurphotoeditor.model.Effact;
import global.blurphotoeditor.model.FilterModel;

import java.util.ArrayList;

public class FilterAdpter extends BaseAdapter
{


    Context context;
    ArrayList<FilterModel> filterModels;
    private LayoutInflater layoutInflater;
    private int fid;


    public FilterAdpter(Context context, ArrayList<FilterModel> filterModels)
    {
        this.context = context;
        this.filterModels = filterModels;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filterModels.size();
    }

    @Override
    public Object getItem(int position) {
        return filterModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // Inflates only when there is no view to recycle. A recycled row keeps the image and
            // background it last had, which is why both are set again below.
            view = layoutInflater.inflate(R.layout.item_effact, null);
        }
        ImageView thumb_image = view.findViewById(R.id.img_theme);
        FrameLayout layLinear = view.findViewById(R.id.layLinear);
        // FilterId() is used as a drawable resource id. The bitmap is decoded again on every bind,
        // before the effect call below.
        thumb_image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), filterModels.get(position).FilterId()));
        // Positions 0 to 18 each map to exactly one Effact method. The numbers in the method names
        // skip some values, so position 3 calls applyEffect4 and position 18 calls applyEffect22.
        // Positions from 19 up keep the plain decoded bitmap with no effect call.
        if (position == 0)
        {

            Effact.applyEffectNone(thumb_image);
        }
        if (position == 1)
        {

            Effact.applyEffect1(thumb_image);
        }
        if (position == 2)
        {
            Effact.applyEffect2(thumb_image);
        }
        if (position == 3)
        {

            Effact.applyEffect4(thumb_image);
        }
        if (position == 4)
        {

            Effact.applyEffect5(thumb_image);
        }
        if (position == 5)
        {

            Effact.applyEffect6(thumb_image);
        }
        if (position == 6)
        {

            Effact.applyEffect7(thumb_image);
        }
        if (position == 7)
        {

            Effact.applyEffect9(thumb_image);
        }
        if (position == 8)
        {

            Effact.applyEffect11(thumb_image);
        }
        if (position == 9)
        {
            Effact.applyEffect12(thumb_image);
        }
        if (position == 10)
        {

            Effact.applyEffect14(thumb_image);
        }
        if (position == 11)
        {

            Effact.applyEffect15(thumb_image);
        }
        if (position == 12)
        {
            Effact.applyEffect16(thumb_image);
        }
        if (position == 13)
        {
            Effact.applyEffect17(thumb_image);
        }
        if (position == 14)
        {

            Effact.applyEffect18(thumb_image);
        }
        if (position == 15)
        {

            Effact.applyEffect19(thumb_image);
        }
        if (position == 16)
        {

            Effact.applyEffect20(thumb_image);
        }
        if (position == 17)
        {

            Effact.applyEffect21(thumb_image);
        }
        if (position == 18)
        {

            Effact.applyEffect22(thumb_image);
        }
        // Both branches set a background so that a recycled row highlighted for an earlier
        // position is cleared.
        if (position == fid)
        {
            layLinear.setBackgroundColor(context.getResources().getColor(R.color.custom_main));

        }
        else
        {
            layLinear.setBackgroundColor(Color.TRANSPARENT);
        }


        return view;
    }

    /**
     * Only stores the index. Rows show the new highlight when getView next binds them, so the
     * caller has to refresh the adapter to see it.
     */
    public void FilerId(int id)
    {
        this.fid = id;
    }

}
