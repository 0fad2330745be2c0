/*
 * Lets the user overlay a photo with a shape-masked layer, where one layer shows the colour photo
 * and the other a grayscale copy, add stickers on top, and save the result as a JPEG. onCreate
 * takes the shared bitmap from Glob and decodes the mask for Glob.Shapeno. Bind then wires the
 * views and schedules SetData, which fills the bottom image view and the masked ImageViewTouch.
 * Every bottom-bar click passes through onClick, which clears the sticker edit border, resets the
 * tab tint and hides both lists before applying its own case. mCurrentView and mStickers hold the
 * sticker state that the sticker callbacks share.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import global.blurphotoeditor.Adapter.ShapeAdapter;
import global.blurphotoeditor.Adapter.StickerAdptre;
import global.blurphotoeditor.R;
import global.blurphotoeditor.Subfile.HorizontalListView;
import global.blurphotoeditor.imagetouch.ImageViewTouch;
import global.blurphotoeditor.server_data.Glob;
import global.blurphotoeditor.stickerviewNew.OnTouch;
import global.blurphotoeditor.stickerviewNew.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShapeColorActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back, iv_done;

    private ImageView Shape_blur_iv_Original_Image;
    private FrameLayout Shapeblur_fl_Main, blur_fl_ListPanel;
    private ImageViewTouch Shape_mask_Image;
    private Bitmap ShapeBlurBit, mask;
    private int radius = 24;
    private HorizontalListView Hl_Shape;
    private ShapeAdapter shapeadpter;
    /**
     * Holds the most recent result of toGrayscale; each call replaces it with a new bitmap.
     */
    private static Bitmap grayBitmap;
    /**
     * The sticker currently in edit mode; it stays null until the first sticker is added, which is
     * why removeBorder and setCurrentEdit check for null.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in stacking order with the last one on top; onTop moves a sticker to the end so
     * that this order matches bringToFront.
     */
    private ArrayList<View> mStickers = new ArrayList<>();

    private SweetAlertDialog pDialog;
    private InterstitialAd mInterstitialAdMob;
    private LinearLayout llShape, llEffact, llSticker;
    private ImageView iv_shape, iv_Effact, iv_Sticker;
    private TextView tv_shape, tv_Effact, tv_Sticker;

    private GridView gridStickerList;
    private StickerAdptre adapter;
    private ImageView ic_re_border;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_color);
        mInterstitialAdMob=createAdmobFullAd();
        loadAdmobAd();
       // The frame size in Bind is read from this bitmap, so Glob.bitmap must be set before this
       // activity starts.
       ShapeBlurBit= Glob.bitmap;
        // Decodes the shape picked in ShapeSelectActivity; Glob.listshape must already hold an
        // entry at Glob.Shapeno, or get throws.
        mask = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(Glob.Shapeno).getFrameID());
        Bind();
    }

    private void Bind() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        Shapeblur_fl_Main = findViewById(R.id.Shapeblur_fl_Main);
        // Sizes the frame to the photo's pixel dimensions so that both image layers and the
        // stickers share one area the size of the image.
        Shapeblur_fl_Main.setLayoutParams(new FrameLayout.LayoutParams(ShapeBlurBit.getWidth(), ShapeBlurBit.getHeight(), Gravity.CENTER));
        Shapeblur_fl_Main.setOnClickListener(this);

        Shape_blur_iv_Original_Image = findViewById(R.id.Shape_blur_iv_Original_Image);
        Shape_blur_iv_Original_Image.setOnClickListener(this);

        Shape_mask_Image = findViewById(R.id.Shape_mask_Image);
        Shape_mask_Image.setOnClickListener(this);

        blur_fl_ListPanel = findViewById(R.id.blur_fl_ListPanel);

        // SetData only posts its work, so the list views found after this call are already bound
        // when it runs 400 ms later.
        SetData();
        Hl_Shape = findViewById(R.id.Hl_Shape);
        Glob.ListOfShape();
        shapeadpter = new ShapeAdapter(ShapeColorActivity.this, Glob.listshape);
        Hl_Shape.setAdapter(shapeadpter);
        Hl_Shape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped shape and then swaps only the mask; the two image layers
                // set by SetData stay as they are.
                shapeadpter.background(position);
                shapeadpter.notifyDataSetChanged();
                mask = BitmapFactory.decodeResource(getResources(), Glob.listshape.get(position).getFrameID());
                Shape_mask_Image.setMaskImage(mask);
                Shape_mask_Image.centerImage();
            }
        });

        gridStickerList= findViewById(R.id.gridStickerList);
        Glob.stickermarket();
        adapter = new StickerAdptre(ShapeColorActivity.this, Glob.sticketlist);
        gridStickerList.setAdapter(adapter);
        gridStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the border of the sticker being edited before the new sticker takes over
                // edit mode.
                onTouch.removeBorder();
                adapter.background(position);
                adapter.notifyDataSetChanged();
                final StickerView stickerView = new StickerView(ShapeColorActivity.this);
                stickerView.setImageResource(Glob.sticketlist.get(position));
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removes the sticker from both the stacking list and the frame, so
                        // neither keeps an entry for it.
                        mStickers.remove(stickerView);
                        Shapeblur_fl_Main.removeView(stickerView);
                    }
                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves edit mode from the previous sticker to the tapped one.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }
                    @Override
                    public void onTop(StickerView stickerView) {
                        int position = mStickers.indexOf(stickerView);
                        // A sticker that is already last is already on top, so nothing moves; for
                        // example, with three stickers an index of 2 equals size - 1 and the
                        // method returns.
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        View stickerTemp = mStickers.remove(position);
                        // The view is drawn over the other children of the frame as well.
                        mStickers.add(mStickers.size(), stickerTemp);
                        stickerTemp.bringToFront();
                    }
                });

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                Shapeblur_fl_Main.addView(stickerView, layoutParams);
                // Appended at the end, which matches its place as the newest child drawn over the
                // frame.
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

        iv_Sticker = findViewById(R.id.iv_Sticker);
        tv_Sticker = findViewById(R.id.tv_Sticker);
        llSticker = findViewById(R.id.llSticker);
        llSticker.setOnClickListener(this);


        ic_re_border= findViewById(R.id.ic_re_border);
        ic_re_border.setOnClickListener(this);


        // Starts with every tab white and both lists hidden, the same reset that onClick applies
        // before each case.
        callColor();
        callvisibility();
    }

    // Alternates which layer shows the grayscale copy each time it runs
    private void SetData() {
        // Runs 400 ms later on the main thread; Glob.flag keeps its value between calls, so the
        // first layout depends on the value left by the previous run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the flag is true the bottom view gets the grayscale copy and the masked
                // layer gets the colour photo; the else branch swaps the two.
                if (Glob.flag) {
                    Glob.flag = false;
                    // toGrayscale reads and writes each pixel one by one on the main thread, so
                    // its cost grows with the photo's size.
                    Shape_blur_iv_Original_Image.setImageBitmap(toGrayscale(ShapeBlurBit));
                    Shape_mask_Image.setUiImage(ShapeBlurBit);
                    Shape_mask_Image.setMaskImage(mask);
                    Shape_mask_Image.centerImage();


                } else {
                    Glob.flag = true;
                    Shape_blur_iv_Original_Image.setImageBitmap(ShapeBlurBit);
                    Shape_mask_Image.setUiImage(toGrayscale(ShapeBlurBit));
                    Shape_mask_Image.setMaskImage(mask);
                    Shape_mask_Image.centerImage();
                }
            }
        }, 400);

    }

    /**
     * Hides both tool lists; blur_fl_ListPanel itself stays visible.
     */
    private void callvisibility() {
        Hl_Shape.setVisibility(View.GONE);
        gridStickerList.setVisibility(View.GONE);
    }

    /**
     * Used here only to take the current sticker out of edit mode; it does nothing while no
     * sticker exists.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };
    /**
     * Keeps a single sticker in edit mode: the previous one is switched off before the new one is
     * stored and switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }
    /**
     * Resets all three tab icons and labels to white; onClick then tints only the chosen tab.
     */
    private void callColor() {

        iv_shape.setColorFilter(getResources().getColor(R.color.white));
        tv_shape.setTextColor(getResources().getColor(R.color.white));

        iv_Effact.setColorFilter(getResources().getColor(R.color.white));
        tv_Effact.setTextColor(getResources().getColor(R.color.white));

        iv_Sticker.setColorFilter(getResources().getColor(R.color.white));
        tv_Sticker.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Creates a bitmap with the same size and config and fills it with one weighted gray per
     * pixel, keeping each pixel's alpha. Example: pure red (255, 0, 0) gives 0.299 * 255 = 76.2,
     * stored as 76 in all three channels.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {

        grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int color = bitmap.getPixel(i, j);

                int alpha = Color.alpha(color);
                int r = Color.red(color);
                int g = Color.green(color);
                int bl = Color.blue(color);

                // The weights add up to 1.0 and the cast truncates, so gr stays between 0 and 255.
                int gr = (int) (0.299 * r + 0.587 * g + 0.114 * bl);
                grayBitmap.setPixel(i, j, Color.argb(alpha, gr, gr, gr));
            }
        }
        return grayBitmap;
    }

    @Override
    public void onClick(View v) {
        // Built on every click but started only by the Shape and Sticker tabs: it slides the panel
        // up from 200 px below its place.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 200, 0);
        switch (v.getId()) {
            // Resets the tools and closes the screen without saving.
            case R.id.iv_back:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                finish();
                break;
            // Only takes the current sticker out of edit mode and closes the tool lists; the
            // layers and stickers stay as they are.
            case R.id.ic_re_border:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                break;
            case R.id.iv_done:
                // Takes the active sticker out of edit mode before the frame is drawn for saving.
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
                animate.setDuration(500);
                // Keeps the panel at its end position after the slide finishes.
                animate.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(animate);
                break;
            case R.id.llEffact:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Effact.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Effact.setTextColor(getResources().getColor(R.color.custom_main));
                // Runs SetData again; because Glob.flag was flipped on the last run, the grayscale
                // copy moves to the other layer.
                SetData();
                break;
            case R.id.llSticker:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                iv_Sticker.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Sticker.setTextColor(getResources().getColor(R.color.custom_main));
                gridStickerList.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(animate);

                break;
        }
    }
    /**
     * On success the flattened bitmap is left in Glob.finalBitmap and its path in Glob.shareuri;
     * the interstitial appears only if it has already loaded.
     */
    private void create_Save_Image() {

        // If every pixel of the frame is transparent, CropBitmapTransparency returns null, and
        // saveImage would then fail inside its try block; the editor then stays open.
        Glob.finalBitmap = getbitmap(Shapeblur_fl_Main);
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
            return;
        }

         startActivity(new Intent(ShapeColorActivity.this, Share_Activity.class));
        showAdmobInterstitial();
    }
    private Bitmap getbitmap(View view) {
        // Draws the frame and all its children, meaning both layers and every sticker, into an
        // ARGB_8888 bitmap so that uncovered areas keep alpha 0 for the crop. The view must be
        // laid out first, because a width or height of 0 makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return CropBitmapTransparency(returnedBitmap);
    }

    /**
     * Scans every pixel for the bounding box of those with alpha above 0; the minimums start at
     * the size and the maximums at -1, so the first hit sets all four. Example: in a 10x10 bitmap
     * whose only visible pixels are (2,3) and (5,7), the result is a 4x5 bitmap starting at (2,3).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 leaves alpha in the low byte, and masking with
                // 255 drops the sign bits that the arithmetic shift copies in.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)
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
        // The bounds keep their starting values only when no pixel had alpha above 0.
        if ((maxX < minX) || (maxY < minY))
            return null;

        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
    /**
     * Writes a quality-100 JPEG into a Glob.app_name folder on external storage and asks the media
     * scanner to index it. Glob.shareuri is set before writing, so it holds the path even if the
     * write then fails. Any exception, a null bitmap included, returns false. JPEG stores no
     * alpha, so transparent pixels are flattened.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File sdCard = Environment.getExternalStorageDirectory();
        String dirUrl = sdCard.getAbsolutePath() + "/" + Glob.app_name;
        File dir = new File(dirUrl);
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws and the method returns false.
        dir.mkdirs();
        // The name is only precise to the second, so two saves in the same second share a name and
        // the later one overwrites the earlier.
        String fileName = "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, fileName);
        // Used only for the log line below.
        String imgPath = "file://" + sdCard.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;
        Glob.shareuri = sdCard.getAbsolutePath() + "/" + Glob.app_name + "/" + fileName;
        Log.d("cache uri=", imgPath);
        // The try-with-resources block closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The listener requests a fresh ad each time one is closed, so a later showAdmobInterstitial
     * can find a loaded ad.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        mInterstitialAdMob.setAdListener(new AdListener() {
            public void onAdLoaded() {}
            public void onAdOpened() {}
            public void onAdClosed() {loadAdmobAd();}
        });
        return mInterstitialAdMob;
    }

    /**
     * Reads mInterstitialAdMob, so onCreate has to assign it before calling this.
     */
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing if the ad has not loaded yet; the caller carries on either way.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
            mInterstitialAdMob.show();
    }

}
