/*
 * Picture-in-picture blur editor: the shared photo in Glob.bitmap is shown sharp in the back image
 * view, while a Gaussian-blurred copy, a shape frame and a shape mask are handed to the touch view
 * in front. Four bottom tabs (shape, effect, blur, sticker) each reveal one panel, after callColor
 * and callvisibility have reset every tab and hidden every panel. Shape taps decode a new frame
 * and mask, seekbar moves re-run the blur, and sticker taps add StickerView children to
 * PIPblur_fl_Main, tracked in mStickers with one of them in edit mode. Done draws the frame layout
 * to a bitmap, crops its transparent border and writes a JPEG. It then publishes the result
 * through Glob, opens Share_Activity and shows an interstitial if one has loaded.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import global.blurphotoeditor.Adapter.FilterAdpter;
import global.blurphotoeditor.Adapter.ShapeAdapter;
import global.blurphotoeditor.Adapter.StickerAdptre;
import global.blurphotoeditor.R;
import global.blurphotoeditor.Subfile.HorizontalListView;
import global.blurphotoeditor.imagetouch.ImageViewTouch;
import global.blurphotoeditor.model.Effact;
import global.blurphotoeditor.model.FilterModel;
import global.blurphotoeditor.server_data.Glob;
import global.blurphotoeditor.stickerviewNew.OnTouch;
import global.blurphotoeditor.stickerviewNew.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class PIPBlurActivity extends AppCompatActivity implements View.OnClickListener {

    private HorizontalListView Hl_PIP, Hl_Effct;
    private FrameLayout PIPblur_fl_Main, blur_fl_ListPanel;
    private ImageView PIP_blur_iv_Original_Image;
    private ImageViewTouch PIP_mask_Image;
    private LinearLayout llPIP, llEffact, llBlur, llSticker;
    private ShapeAdapter pipadpter;
    private FilterAdpter filteradpter;
    /**
     * PIPBlurBit is the untouched source photo and PIPBlurBit1 the latest blurred copy of it. mask
     * and pip hold the mask and frame bitmaps of the shape currently applied.
     */
    private Bitmap PIPBlurBit, PIPBlurBit1, mask, pip;
    private SeekBar seekbar;
    private LinearLayout fl_blur;
    /**
     * Blur size handed to the Gaussian filter. It starts at 5, and the seekbar listener keeps it
     * between 2 and the seekbar maximum of 10.
     */
    private int seekprogress = 5;
    private GridView gridStickerList;
    private ImageView ic_re_border;
    private StickerAdptre adapter;
    private StickerView mCurrentView;
    private ImageView iv_back, iv_done;
    private ImageView iv_PIP, iv_Effact, iv_Blur, iv_Sticker;
    private TextView tv_PIP, tv_Effact, tv_Blur, tv_Sticker;

    /**
     * Order in this list is stacking order: the last entry is the sticker drawn on top, and onTop
     * and onDeleteClick keep it in step with the layout's children.
     */
    private ArrayList<View> mStickers = new ArrayList<View>();
    /**
     * Clears the edit border of the current sticker. The null check covers the time before any
     * sticker has been added.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null)
                mCurrentView.setInEdit(false);
        }
    };
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipblur);

        // The ad is built and its first load requested here. showAdmobInterstitial only shows it
        // if it has finished loading by the time a save completes.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        // Glob.bitmap and Glob.listshape must already be filled before this screen starts, because
        // both are read here before Bind calls Glob.ListOfPIP().
        PIPBlurBit = Glob.bitmap;
        // The initial shape is the entry at Glob.PIPNO. Its mask and frame are decoded before
        // Bind, because blurImage inside Bind passes them to the touch view.
        mask = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(Glob.PIPNO).maskid());
        pip = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(Glob.PIPNO).getThumbID());

        Bind();
        calleffact();
    }

    /**
     * Builds the effect list and adapter. Each tapped position is mapped to one Effact method
     * applied to the sharp back image, not to the blurred layer.
     */
    private void calleffact() {
        arrylistEffact();

        filteradpter = new FilterAdpter(PIPBlurActivity.this, effactList);
        Hl_Effct.setAdapter(filteradpter);
        Hl_Effct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped position as selected, then notifies the adapter so the
                // highlight is redrawn.
                filteradpter.FilerId(i);
                filteradpter.notifyDataSetChanged();
                // Positions do not map to consecutive method numbers; for example, position 3
                // calls applyEffect4 and position 7 calls applyEffect9. A position outside 0 to 18
                // matches no case and changes nothing.
                switch (i) {
                    case 0:
                        Effact.applyEffectNone(PIP_blur_iv_Original_Image);
                        break;
                    case 1:
                        Effact.applyEffect1(PIP_blur_iv_Original_Image);
                        break;
                    case 2:
                        Effact.applyEffect2(PIP_blur_iv_Original_Image);
                        break;
                    case 3:
                        Effact.applyEffect4(PIP_blur_iv_Original_Image);
                        break;
                    case 4:
                        Effact.applyEffect5(PIP_blur_iv_Original_Image);
                        break;
                    case 5:
                        Effact.applyEffect6(PIP_blur_iv_Original_Image);
                        break;
                    case 6:
                        Effact.applyEffect7(PIP_blur_iv_Original_Image);
                        break;
                    case 7:
                        Effact.applyEffect9(PIP_blur_iv_Original_Image);
                        break;
                    case 8:
                        Effact.applyEffect11(PIP_blur_iv_Original_Image);
                        break;
                    case 9:
                        Effact.applyEffect12(PIP_blur_iv_Original_Image);
                        break;
                    case 10:
                        Effact.applyEffect14(PIP_blur_iv_Original_Image);
                        break;
                    case 11:
                        Effact.applyEffect15(PIP_blur_iv_Original_Image);
                        break;
                    case 12:
                        Effact.applyEffect16(PIP_blur_iv_Original_Image);
                        break;
                    case 13:
                        Effact.applyEffect17(PIP_blur_iv_Original_Image);
                        break;
                    case 14:
                        Effact.applyEffect18(PIP_blur_iv_Original_Image);
                        break;
                    case 15:
                        Effact.applyEffect19(PIP_blur_iv_Original_Image);
                        break;
                    case 16:
                        Effact.applyEffect20(PIP_blur_iv_Original_Image);
                        break;
                    case 17:
                        Effact.applyEffect21(PIP_blur_iv_Original_Image);
                        break;
                    case 18:
                        Effact.applyEffect22(PIP_blur_iv_Original_Image);
                        break;
                }
            }
        });
    }

    /**
     * Holds 19 entries, one for each switch case 0 to 18, all with the same thumbnail drawable.
     * Its size must match the cases in calleffact.
     */
    ArrayList<FilterModel> effactList;

    private void arrylistEffact() {
        effactList = new ArrayList<>();
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));
        effactList.add(new FilterModel(R.drawable.flower));

    }

    /**
     * Finds and wires every view. blurImage runs only after PIP_mask_Image is found, and callColor
     * and callvisibility at the end leave all tabs white and all panels hidden.
     */
    private void Bind() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        PIPblur_fl_Main = findViewById(R.id.PIPblur_fl_Main);
        // The main frame gets the photo's pixel size, centered. Because the saved image is drawn
        // from this view, the output size comes from here before cropping.
        PIPblur_fl_Main.setLayoutParams(new FrameLayout.LayoutParams(PIPBlurBit.getWidth(), PIPBlurBit.getHeight(), Gravity.CENTER));

        PIP_blur_iv_Original_Image = findViewById(R.id.PIP_blur_iv_Original_Image);
        PIP_blur_iv_Original_Image.setImageBitmap(PIPBlurBit);

        PIP_mask_Image = findViewById(R.id.PIP_mask_Image);
        blurImage();

        blur_fl_ListPanel = findViewById(R.id.blur_fl_ListPanel);
        Hl_PIP = findViewById(R.id.Hl_PIP);
        Hl_Effct = findViewById(R.id.Hl_Effct);
        // Refills Glob.listshape before the adapter is built, and the tap handler indexes that
        // same list by position.
        Glob.ListOfPIP();
        pipadpter = new ShapeAdapter(PIPBlurActivity.this, Glob.listshape);
        Hl_PIP.setAdapter(pipadpter);
        Hl_PIP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights the tapped shape in the adapter, and the following notify call
                // redraws the list.
                pipadpter.background(i);
                pipadpter.notifyDataSetChanged();
                // Both bitmaps are decoded again on every tap. Frame and mask are set before
                // centerImage() is called, the same order used in blurImage().
                mask = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(i).maskid());
                pip = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(i).getThumbID());
                PIP_mask_Image.setFrameImage(pip);
                PIP_mask_Image.setMaskImage(mask);
                PIP_mask_Image.centerImage();
            }
        });

        fl_blur = findViewById(R.id.fl_blur);
        seekbar = findViewById(R.id.seekbar);
        // The listener is attached only after this call, so setting the starting progress does not
        // trigger a second blur render.
        seekbar.setProgress(seekprogress);
        seekbar.setMax(10);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // blur size is kept at 2 or more
                if (i >= 2)
                    seekprogress = i;
                else
                    seekprogress = 2;
                // Each reported progress change runs a full blur render on the UI thread. For
                // example, dragging to 0 or 1 renders at size 2, and dragging to 7 renders at size
                // 7.
                blurImage();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gridStickerList = findViewById(R.id.gridStickerList);
        // Fills Glob.sticketlist with the drawable ids that the grid shows and that a tap at
        // position i loads.
        Glob.stickermarket();
        adapter = new StickerAdptre(PIPBlurActivity.this, Glob.sticketlist);
        gridStickerList.setAdapter(adapter);
        gridStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the border of the previously edited sticker before a new one is created.
                onTouch.removeBorder();
                adapter.background(i);
                adapter.notifyDataSetChanged();
                final StickerView stickerView = new StickerView(PIPBlurActivity.this);
                stickerView.setImageResource(Glob.sticketlist.get(i));
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing the sticker from both the list and the layout keeps mStickers
                        // matching the stickers actually shown.
                        mStickers.remove(stickerView);
                        PIPblur_fl_Main.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // mCurrentView is set by setCurrentEdit as soon as each sticker is added,
                        // so it is not null by the time any sticker can report an edit.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of mStickers and draws it over the other
                        // children of PIPblur_fl_Main.
                        int position = mStickers.indexOf(stickerView);
                        // For example, with stickers [A, B, C], a top request on A gives [B, C,
                        // A], while a request on C changes nothing.
                        if (position != mStickers.size() - 1) {
                            View sticker = mStickers.remove(position);
                            mStickers.add(mStickers.size(), sticker);
                            sticker.bringToFront();
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                // The sticker is added with the full-size params built above, so it spans
                // PIPblur_fl_Main.
                PIPblur_fl_Main.addView(stickerView, params);
                mStickers.add(stickerView);
                // The new sticker becomes the only one in edit mode.
                setCurrentEdit(stickerView);
            }
        });


        iv_PIP = findViewById(R.id.iv_PIP);
        tv_PIP = findViewById(R.id.tv_PIP);
        llPIP = findViewById(R.id.llPIP);
        llPIP.setOnClickListener(this);

        iv_Effact = findViewById(R.id.iv_Effact);
        tv_Effact = findViewById(R.id.tv_Effact);
        llEffact = findViewById(R.id.llEffact);
        llEffact.setOnClickListener(this);

        iv_Blur = findViewById(R.id.iv_Blur);
        tv_Blur = findViewById(R.id.tv_Blur);
        llBlur = findViewById(R.id.llBlur);
        llBlur.setOnClickListener(this);

        iv_Sticker = findViewById(R.id.iv_Sticker);
        tv_Sticker = findViewById(R.id.tv_Sticker);
        llSticker = findViewById(R.id.llSticker);
        llSticker.setOnClickListener(this);

        ic_re_border = findViewById(R.id.ic_re_border);
        ic_re_border.setOnClickListener(this);

        callColor();
        callvisibility();
    }

    /**
     * Builds a new GPUImage and renders a Gaussian blur of the original photo at seekprogress. It
     * then hands the result, frame and mask to the touch view in that order before calling
     * centerImage().
     */
    private void blurImage() {
        GPUImage gpuImage = new GPUImage(this);
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
        gpuImage.setFilter(blurFilter);
        // The blur size is set on the filter after it has been attached, using seekprogress in the
        // range 2 to 10.
        blurFilter.setBlurSize(seekprogress);
        gpuImage.requestRender();
        // The filter always runs on the original PIPBlurBit, never on the previous result. Blur
        // therefore does not build up over repeated calls; each call replaces PIPBlurBit1.
        PIPBlurBit1 = gpuImage.getBitmapWithFilterApplied(PIPBlurBit);
        PIP_mask_Image.setUiImage(PIPBlurBit1);
        PIP_mask_Image.setFrameImage(pip);
        PIP_mask_Image.setMaskImage(mask);
        PIP_mask_Image.centerImage();
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the old one before marking the new one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Hides all four tool panels. Each tab handler calls this first and then shows only its own
     * panel.
     */
    private void callvisibility() {
        Hl_PIP.setVisibility(View.GONE);
        Hl_Effct.setVisibility(View.GONE);
        fl_blur.setVisibility(View.GONE);
        gridStickerList.setVisibility(View.GONE);
    }

    /**
     * Resets every tab icon and label to white. A tab handler then recolors just the selected tab.
     */
    private void callColor() {
        iv_PIP.setColorFilter(getResources().getColor(R.color.white));
        tv_PIP.setTextColor(getResources().getColor(R.color.white));
        iv_Effact.setColorFilter(getResources().getColor(R.color.white));
        tv_Effact.setTextColor(getResources().getColor(R.color.white));
        iv_Blur.setColorFilter(getResources().getColor(R.color.white));
        tv_Blur.setTextColor(getResources().getColor(R.color.white));
        iv_Sticker.setColorFilter(getResources().getColor(R.color.white));
        tv_Sticker.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * Every case first clears the sticker border and resets the tabs and panels. Tab cases then
     * highlight one tab, show its panel and slide the panel strip up.
     */
    @Override
    public void onClick(View view) {
        // A new animation is created on each click. It moves from 200 px below into place, and the
        // later setFillAfter(true) keeps it at its end position.
        Animation animation1 = new TranslateAnimation(0, 0, 200, 0);

        switch (view.getId()) {
            case R.id.iv_back:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                // Back leaves the editor without capturing or saving anything.
                finish();
                break;

            case R.id.iv_done:
                // Clearing the border before capture keeps the sticker edit handles out of the
                // saved image, since the capture draws the live view.
                onTouch.removeBorder();
                callColor();
                callvisibility();
                create_Save_Image();
                break;


            case R.id.llPIP:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_PIP.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_PIP.setTextColor(getResources().getColor(R.color.custom_main));
                Hl_PIP.setVisibility(View.VISIBLE);
                animation1.setDuration(500);
                animation1.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(animation1);
                break;

            case R.id.llEffact:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Effact.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Effact.setTextColor(getResources().getColor(R.color.custom_main));
                Hl_Effct.setVisibility(View.VISIBLE);
                animation1.setDuration(500);
                animation1.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(animation1);
                break;

            case R.id.llBlur:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Blur.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Blur.setTextColor(getResources().getColor(R.color.custom_main));
                fl_blur.setVisibility(View.VISIBLE);
                animation1.setDuration(500);
                animation1.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(animation1);
                break;

            case R.id.llSticker:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Sticker.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Sticker.setTextColor(getResources().getColor(R.color.custom_main));
                gridStickerList.setVisibility(View.VISIBLE);
                animation1.setDuration(500);
                animation1.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(animation1);
                break;

            // Only closes the open panel, resets the tabs and clears the sticker border; nothing
            // is saved.
            case R.id.ic_re_border:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                break;
        }
    }

    /**
     * The order is capture, write to disk, open the share screen, then try the interstitial.
     * Share_Activity can rely on Glob.finalBitmap and Glob.shareuri already being set. If the
     * write fails, the editor stays open with a message.
     */
    private void create_Save_Image() {
        // getbitmap returns null when the capture is fully transparent. The compress call then
        // throws inside the try in saveImage, which returns false and shows the failure message.
        Glob.finalBitmap = getbitmap(PIPblur_fl_Main);
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(PIPBlurActivity.this, Share_Activity.class);
        startActivity(i);
        showAdmobInterstitial();
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. The view must already
     * have a width and height above zero, or createBitmap throws.
     */
    private Bitmap getbitmap(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        return CropBitmapTransparency(bmp);
    }

    /**
     * Scans every pixel with getPixel and tracks the bounding box of all pixels with alpha above
     * zero. For example, in a 100x80 bitmap whose visible pixels span x 10 to 89 and y 5 to 74,
     * the crop starts at (10, 5) and measures 80x70.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Minimums start at the size and maximums at -1, so the first visible pixel sets all four
        // bounds. If no pixel is visible, each maximum stays below its minimum.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Alpha is the top byte of the packed ARGB int.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Writes the JPEG into a folder named Glob.app_name under the external storage root. Names
     * carry a timestamp down to the second, so two saves in the same second share a name and the
     * second one overwrites the first.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + "/" + Glob.app_name);
        // The result of mkdirs is not checked. If the folder cannot be created, opening the stream
        // throws and the method returns false.
        dir.mkdirs();
        String fileName = "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, fileName);
        String furi = "file://" + root.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;
        // Share_Activity reads this plain path without a scheme. It is set before the write, so it
        // also holds the new name when the write fails; furi above is only logged.
        Glob.shareuri = root.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;
        Log.d("cache uri=", furi);
        // The try-with-resources block closes the stream on both success and failure, and any
        // exception in the block makes the save report false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality setting.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The ad listener reloads the ad after it is closed, so a later save can show another one. The
     * returned object is stored in the field in onCreate.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return mInterstitialAdMob;
    }

    /**
     * Uses the mInterstitialAdMob field, so it must run only after onCreate has assigned it, which
     * is the order used there.
     */
    private void loadAdmobAd() {
        AdRequest admobad = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(admobad);
    }

    /**
     * If the ad is missing or still loading, nothing is shown and the share screen opens alone.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
