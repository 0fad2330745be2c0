/*
 * Builds a photo editor screen that lays a Gaussian-blurred copy of Glob.bitmap, masked by a
 * chosen shape, over a view that shows the unblurred bitmap. The user can switch the shape, change
 * the blur strength, apply colour effects to the plain layer and add movable stickers. onCreate
 * reads the source bitmap and first mask from Glob, then Bind wires every view and listener and
 * renders the first blur. The four bottom tabs share one pattern: reset all tab colours and hide
 * all tool panels, then highlight and show one. Saving draws the whole frame to a bitmap, crops
 * away its fully transparent border, writes it as a JPEG to external storage and opens
 * Share_Activity.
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

public class ShapeBlur extends AppCompatActivity implements View.OnClickListener {

    private int radius = 24;

    /**
     * ShapeBlurBit is the source image and ShapeBlurBit1 is its latest blurred copy, rebuilt on
     * every blur change. mask is the decoded bitmap of the selected shape and is reapplied each
     * time the blurred copy changes.
     */
    private Bitmap ShapeBlurBit, ShapeBlurBit1, mask;
    private ImageView iv_back, iv_done, ic_re_border;
    private ImageView iv_shape, iv_Effact, iv_Sticker, iv_Blur;
    private TextView tv_shape, tv_Effact, tv_Sticker, tv_Blur;
    private LinearLayout llShape, llEffact, llBlur, llSticker;
    private GridView gridStickerList;
    private HorizontalListView Hl_Shape, Hl_Effct;
    private ShapeAdapter shapeadpter;
    private FilterAdpter filteradpter;
    ArrayList<FilterModel> effactList;
    private SeekBar seekbar;
    private LinearLayout fl_blur;
    private FrameLayout blur_fl_ListPanel;
    private FrameLayout Shapeblur_fl_Main;
    /**
     * Blur size passed to the Gaussian filter; it starts at 5, and after any seek bar move it
     * stays within 2..10.
     */
    private int seekprogress = 5;
    private ImageView Shape_blur_iv_Original_Image;
    private ImageViewTouch Shape_mask_Image;
    private StickerAdptre adapter;
    private InterstitialAd mInterstitialAdMob;
    /**
     * The one sticker currently in edit mode, or null before any sticker has been added.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in stacking order: the last entry is the one drawn in front.
     */
    private ArrayList<View> mStickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur);

        // The ad is created and its first load starts here, so one can be ready by the time the
        // user saves.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        // Glob.bitmap must be set before this screen opens, because Bind sizes the frame from its
        // width and height.
        ShapeBlurBit = Glob.bitmap;
        // The first mask comes from Glob.listshape at index Glob.Shapeno, so that list must
        // already hold that entry here; Glob.ListOfShape() is only called later, in Bind.
        mask = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(Glob.Shapeno).getFrameID());

        Bind();

        calleffact();
    }

    /**
     * Fills the effect strip and maps each tapped position to one Effact method. Effects are
     * applied only to the plain image view, so the blurred, masked layer keeps its look.
     */
    private void calleffact() {

        arrylistEffact();

        filteradpter = new FilterAdpter(ShapeBlur.this, effactList);
        Hl_Effct.setAdapter(filteradpter);
        Hl_Effct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter records the chosen position, and the refresh redraws the selection
                // highlight before the effect is applied.
                filteradpter.FilerId(i);
                filteradpter.notifyDataSetChanged();

                // Positions 0..18 match the 19 entries built in arrylistEffact. The method numbers
                // skip some values, so position 3 calls applyEffect4 and position 7 calls
                // applyEffect9.
                switch (i) {
                    case 0:
                        Effact.applyEffectNone(Shape_blur_iv_Original_Image);
                        break;
                    case 1:
                        Effact.applyEffect1(Shape_blur_iv_Original_Image);
                        break;
                    case 2:
                        Effact.applyEffect2(Shape_blur_iv_Original_Image);
                        break;
                    case 3:
                        Effact.applyEffect4(Shape_blur_iv_Original_Image);
                        break;
                    case 4:
                        Effact.applyEffect5(Shape_blur_iv_Original_Image);
                        break;
                    case 5:
                        Effact.applyEffect6(Shape_blur_iv_Original_Image);
                        break;
                    case 6:
                        Effact.applyEffect7(Shape_blur_iv_Original_Image);
                        break;
                    case 7:
                        Effact.applyEffect9(Shape_blur_iv_Original_Image);
                        break;
                    case 8:
                        Effact.applyEffect11(Shape_blur_iv_Original_Image);
                        break;
                    case 9:
                        Effact.applyEffect12(Shape_blur_iv_Original_Image);
                        break;
                    case 10:
                        Effact.applyEffect14(Shape_blur_iv_Original_Image);
                        break;
                    case 11:
                        Effact.applyEffect15(Shape_blur_iv_Original_Image);
                        break;
                    case 12:
                        Effact.applyEffect16(Shape_blur_iv_Original_Image);
                        break;
                    case 13:
                        Effact.applyEffect17(Shape_blur_iv_Original_Image);
                        break;
                    case 14:
                        Effact.applyEffect18(Shape_blur_iv_Original_Image);
                        break;
                    case 15:
                        Effact.applyEffect19(Shape_blur_iv_Original_Image);
                        break;
                    case 16:
                        Effact.applyEffect20(Shape_blur_iv_Original_Image);
                        break;
                    case 17:
                        Effact.applyEffect21(Shape_blur_iv_Original_Image);
                        break;
                    case 18:
                        Effact.applyEffect22(Shape_blur_iv_Original_Image);
                        break;
                }
            }
        });
    }

    /**
     * Every entry uses the same drawable, so the list only sets how many items the strip shows.
     * Adding an effect needs both a new entry here and a new case in the click switch.
     */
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

    private void Bind() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        Shapeblur_fl_Main = findViewById(R.id.Shapeblur_fl_Main);
        // The frame is sized in pixels to match the source bitmap and centred, so the later
        // capture starts from the bitmap's own dimensions. A 1080x1440 bitmap gives a 1080x1440
        // frame.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ShapeBlurBit.getWidth(), ShapeBlurBit.getHeight(), Gravity.CENTER);
        Shapeblur_fl_Main.setLayoutParams(params1);
        Shapeblur_fl_Main.setOnClickListener(this);
        Shape_blur_iv_Original_Image = findViewById(R.id.Shape_blur_iv_Original_Image);
        Shape_blur_iv_Original_Image.setImageBitmap(ShapeBlurBit);
        Shape_mask_Image = findViewById(R.id.Shape_mask_Image);

        blur_fl_ListPanel = findViewById(R.id.blur_fl_ListPanel);
        // Runs the first blur. It needs Shape_mask_Image and mask, and both are already set above.
        blurImage();

        Hl_Shape = findViewById(R.id.Hl_Shape);
        Hl_Effct = findViewById(R.id.Hl_Effct);

        // Fills Glob.listshape before the shape adapter is built on it.
        Glob.ListOfShape();

        shapeadpter = new ShapeAdapter(ShapeBlur.this, Glob.listshape);
        Hl_Shape.setAdapter(shapeadpter);
        Hl_Shape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                shapeadpter.background(i);
                shapeadpter.notifyDataSetChanged();
                // Only the mask is replaced. The blurred bitmap from the last blurImage call stays
                // in the view and is recentred under the new shape.
                mask = BitmapFactory.decodeResource(getResources(),Glob.listshape.get(i).getFrameID());
                Shape_mask_Image.setMaskImage(mask);
                Shape_mask_Image.centerImage();
            }
        });

        fl_blur = findViewById(R.id.fl_blur);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setProgress(seekprogress);
        seekbar.setMax(10);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is clamped to 2 or more, so the blur size passed to blurImage() stays
                // within 2..10 on the 0..10 bar.
                if (progress < 2)
                    progress = 2;
                // Each change runs a full GPU blur over the whole source bitmap, so dragging the
                // bar re-renders once per progress step.
                seekprogress = progress;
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
        // Fills Glob.sticketlist with drawable resource IDs, which the grid and setImageResource
        // below read by position.
        Glob.stickermarket();
        adapter = new StickerAdptre(ShapeBlur.this, Glob.sticketlist);
        gridStickerList.setAdapter(adapter);
        gridStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the current sticker out of edit mode before a new one is added and
                // selected.
                onTouch.removeBorder();
                adapter.background(i);
                adapter.notifyDataSetChanged();


                // Each tap creates a new StickerView, so tapping the same sticker twice adds two
                // independent copies.
                final StickerView stickerView = new StickerView(ShapeBlur.this);
                stickerView.setImageResource(Glob.sticketlist.get(i));
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // A deleted sticker is dropped from both the stacking list and the frame,
                        // which keeps the two in step.
                        mStickers.remove(stickerView);
                        Shapeblur_fl_Main.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Edit mode moves from the previously selected sticker to the tapped one,
                        // so only one sticker shows as editable at a time.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of mStickers, so the list order keeps the
                        // front-most sticker last, and draws it over the other children of the
                        // frame. A sticker already last is left as it is.
                        int position = mStickers.indexOf(stickerView);
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        View sticker = mStickers.remove(position);
                        mStickers.add(mStickers.size(), sticker);
                        sticker.bringToFront();
                    }
                });
                // addView with params gives the sticker the full-frame MATCH_PARENT layout, which
                // replaces the 200x200 layout set just before it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
                stickerView.setLayoutParams(params1);


                Shapeblur_fl_Main.addView(stickerView, params);
                // A new sticker is appended last and added as the frame's last child, so the list
                // order and drawing order agree. setCurrentEdit then makes it the only sticker in
                // edit mode.
                mStickers.add(stickerView);
                setCurrentEdit(stickerView);
            }
        });

        iv_shape = findViewById(R.id.iv_shape);
        tv_shape = findViewById(R.id.tv_shape);
        llShape = findViewById(R.id.llShape);
        llShape.setOnClickListener(this);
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
     * Clears edit mode on the previous sticker, if there is one, before marking the given sticker
     * as current.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Builds a fresh GPUImage and Gaussian filter on each call, using the current seekprogress as
     * blur size. The filtered result is a new bitmap, held in ShapeBlurBit1. The mask is then set
     * again and the image recentred so the shape lines up with the new bitmap.
     */
    private void blurImage() {
        GPUImage mGPUImage = new GPUImage(this);
        GPUImageGaussianBlurFilter blurFilter =
                new GPUImageGaussianBlurFilter();


        mGPUImage.setFilter(blurFilter);
        blurFilter.setBlurSize(seekprogress);
        mGPUImage.requestRender();
        ShapeBlurBit1 = mGPUImage.getBitmapWithFilterApplied(ShapeBlurBit);

        Shape_mask_Image.setUiImage(ShapeBlurBit1);
        Shape_mask_Image.setMaskImage(mask);
        Shape_mask_Image.centerImage();
    }

    /**
     * Hides all four tool panels. Each tab handler calls this first and then shows only its own
     * panel.
     */
    private void callvisibility() {
        Hl_Shape.setVisibility(View.GONE);
        Hl_Effct.setVisibility(View.GONE);
        fl_blur.setVisibility(View.GONE);
        gridStickerList.setVisibility(View.GONE);
    }

    /**
     * Paints every tab icon and label white. A tab handler then recolours only the selected tab,
     * which leaves exactly one tab highlighted.
     */
    private void callColor() {
        iv_shape.setColorFilter(getResources().getColor(R.color.white));
        tv_shape.setTextColor(getResources().getColor(R.color.white));

        iv_Effact.setColorFilter(getResources().getColor(R.color.white));
        tv_Effact.setTextColor(getResources().getColor(R.color.white));

        iv_Blur.setColorFilter(getResources().getColor(R.color.white));
        tv_Blur.setTextColor(getResources().getColor(R.color.white));

        iv_Sticker.setColorFilter(getResources().getColor(R.color.white));
        tv_Sticker.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View view) {

        // Slides the panel up from 200 pixels below its place. setFillAfter keeps it at the end
        // position after the animation; a new animation is built on every click.
        Animation transition = new TranslateAnimation(0, 0, 200, 0);
        switch (view.getId()) {
            // Deselects the current sticker and closes every panel, without saving or leaving the
            // screen.
            case R.id.ic_re_border:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                break;
            case R.id.iv_back:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                // Leaves the editor without saving anything.
                finish();
                break;
            case R.id.iv_done:
                // Edit mode on the current sticker is cleared before create_Save_Image draws the
                // frame into the saved bitmap.
                onTouch.removeBorder();
                callColor();
                callvisibility();
                create_Save_Image();
                break;
            case R.id.llShape:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_shape.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_shape.setTextColor(getResources().getColor(R.color.custom_main));
                Hl_Shape.setVisibility(View.VISIBLE);


                transition.setDuration(500);
                transition.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(transition);

                break;
            case R.id.llEffact:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Effact.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Effact.setTextColor(getResources().getColor(R.color.custom_main));
                Hl_Effct.setVisibility(View.VISIBLE);


                transition.setDuration(500);
                transition.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(transition);

                break;
            case R.id.llBlur:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Blur.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Blur.setTextColor(getResources().getColor(R.color.custom_main));
                fl_blur.setVisibility(View.VISIBLE);


                transition.setDuration(500);
                transition.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(transition);

                break;
            case R.id.llSticker:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Sticker.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Sticker.setTextColor(getResources().getColor(R.color.custom_main));
                gridStickerList.setVisibility(View.VISIBLE);


                transition.setDuration(500);
                transition.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(transition);

                break;
            default:
                break;

        }
    }

    /**
     * The frame is captured first, so stickers and the masked blur are all part of the image. The
     * result is stored in Glob for Share_Activity, and the ad is requested after that activity
     * starts. If the write fails, the editor stays open with a message.
     */
    private void create_Save_Image() {
        // getbitmap returns null when every pixel is transparent. The compress call in saveImage
        // then throws inside its try, which returns false and shows the toast.
        Glob.finalBitmap = getbitmap(Shapeblur_fl_Main);
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(new Intent(ShapeBlur.this, Share_Activity.class));
        showAdmobInterstitial();
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap, including all child
     * views such as stickers and the masked layer. The view must have a non-zero width and height,
     * or Bitmap.createBitmap throws; that holds here because the view is only captured from a
     * click.
     */
    private Bitmap getbitmap(View shapeMainImage) {
        Bitmap b = Bitmap.createBitmap(shapeMainImage.getWidth(),
                shapeMainImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        shapeMainImage.draw(c);


        return CropBitmapTransparency(b);
    }

    /**
     * Finds the smallest rectangle holding every pixel whose alpha is above zero and returns a
     * copy cut to that rectangle. Every pixel is read with getPixel, so the cost grows with width
     * times height. Example: if only columns 10..19 of rows 5..9 have any opacity, the result
     * starts at (10, 5) and is 10 by 5 pixels.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        // Starting the minimums at the full size and the maximums at -1 means any visible pixel
        // overwrites both. If no pixel qualifies they never cross, and the check below detects
        // that.
        int maxX = -1, maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // getPixel returns a packed ARGB int, so shifting right by 24 and masking with 255
                // leaves the alpha byte.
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
     * Writes the image as a JPEG at quality 100 into a folder named Glob.app_name on external
     * storage. The file name carries a timestamp to the second, so two saves in the same second
     * share one name. The path is also stored in Glob.shareuri. Returns whether it was written.
     */
    private boolean saveImage(Bitmap image) {
        Log.v("TAG", "saveImageInCache is called");
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        // mkdirs returns false when the folder already exists or cannot be made; the result is not
        // checked. If the folder is missing, the FileOutputStream below throws and the method
        // returns false.
        File customDir = new File(sdCardDirectory.getAbsolutePath() + "/" + Glob.app_name);
        customDir.mkdirs();
        String fileName = "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";

        File photoFile = new File(customDir, fileName);
        // Used only for the log line below.
        String cache_uri_data = "file://" + sdCardDirectory.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;


        // Glob.shareuri is assigned before the write is attempted, so it holds this path even when
        // the write then fails.
        Glob.shareuri = sdCardDirectory.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;
        Log.d("cache uri=", cache_uri_data);

        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream fos = new FileOutputStream(photoFile)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the interstitial with the ad unit ID from resources. Loading starts separately, in
     * loadAdmobAd, which needs mInterstitialAdMob to be assigned first.
     */
    private InterstitialAd createAdmobFullAd() {

        InterstitialAd interstitialAdMob = new InterstitialAd(this);
        interstitialAdMob.setAdUnitId(getString(R.string.AdMob_InterstitialAd));

        interstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so closing it starts a new load for
                // the next save.
                loadAdmobAd();
            }

        });
        return interstitialAdMob;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the ad only if a load has finished. Otherwise nothing is shown and no retry is
     * scheduled.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Shared by the tab handlers and the sticker grid to take the current sticker out of edit
     * mode. As a field initializer it exists before onCreate runs, so the listeners wired in Bind
     * can use it, and its null check covers the case where no sticker has been added yet.
     */
    OnTouch onTouch = new OnTouch() {

        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };
}
