/*
 * Lets the user blur one shared source image, Glob.bitmap, with three tools: a brush blur panel, a
 * pixelation panel, and a focus overlay that works in radial (circle) or linear (band) mode.
 * onCreate prepares an interstitial ad, then Bind looks up the views and builds each panel through
 * callBlur, callPixal and callRedail. Footer taps in onClick switch which panel is visible. The
 * focus overlay uses five blurred previews that LongOperation builds off the UI thread; which one
 * is active is stored as "yes" under one SharedPreferences key. loadBitmapForFocusEffectForSeek
 * cuts a soft circle or band out of the active preview. On Done, the controls and guides are
 * hidden, the container is rendered to a trimmed bitmap, and the result is kept in Glob, saved as
 * a JPEG and passed to the share screen.
 */
package global.blurphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import global.blurphotoeditor.R;
import global.blurphotoeditor.server_data.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * One instance serves as the click listener for every tab and tool button, as the seek bar
 * listener for the radius and transparency bars, and as the touch listener for overlay_image; each
 * callback tells its sources apart by view id.
 */
public class SimpleBlurActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    //ad start
    private InterstitialAd mInterstitialAdMob; //adMob full screen
    //ad end
    private RelativeLayout rl_Container;
    /**
     * The four top tabs; each tab's icon and label are tinted custom_main while it is active and
     * white otherwise, and callother whitens them all.
     */
    private LinearLayout iv_Simpleblur, iv_Linraerblur, iv_Redialblur, iv_Pixalblur;
    private TextView ttsimoleblur, tt_redailblur, tt_linerablur, ttpixalblur;
    private ImageView simpleblur, redaialblur, linrearblur, pixalblur;
    private ImageView back, done;
    // blur
    private Bitmap bitmap;
    /**
     * Root of the brush blur panel, shown or hidden as a whole by the tab clicks.
     */
    private RelativeLayout dslr_View;
    private ImageView blur_iv_Original_Image, blur_iv_CompareImage;
    /**
     * Source bitmap for the brush blur panel; it is never modified, so every blurseekcall starts
     * again from the unblurred image.
     */
    private Bitmap blurbit;
    /**
     * Brush view placed over blur_fl_Main; its point size follows the brush bar's progress plus
     * 30.
     */
    private Drewerview drawrview;
    private FrameLayout blur_fl_Main, blur_fl_ListPanel;
    private LinearLayout blur_ll_Brush_Size_Panel, blur_ll_Blur_Image_Panel;
    /**
     * The brush bar runs 0 to 100 and the radius bar runs 0 to 25; the radius bar's listener adds
     * 1 before blurring.
     */
    private SeekBar blur_seek_Brush_Size, blur_seek_Blur_Radious;
    private LinearLayout blur_ll_Footer;
    private LinearLayout blur_iiv_Brush, blur_iiv_Blur, blur_iiv_Reset;
    private ImageView blur_iv_Brush, blur_iv_Blur, blur_iv_Reset, blur_iv_Compare, radial_iv_Compare, radial_iv_CompareImage;
    private TextView blur_tv_Brush, blur_tv_Blur, blur_tv_Reset;
    // pixalation
    private int displayWidth;
    /**
     * Source for the pixelation panel; Pixalblur reads it and never changes it.
     */
    private Bitmap blurpix;
    private RelativeLayout pixelate_View, radial_view;
    private FrameLayout pixelate_fl_Main, pixelate_fl_ListPanel;
    private LinearLayout pixelate_ll_Brush_Size_Panel, pixelate_ll_Pixel_Panel;
    private SeekBar pixelate_seek_Brush_Size, pixelate_seek_Pixel_Size;
    private LinearLayout pixelate_ll_Footer, radial_Seek_Panel;
    private LinearLayout pixelate_iiv_Brush, pixelate_iiv_Pixelate, pixelate_iiv_Reset;
    private ImageView pixelate_iv_Brush, pixelate_iv_Pixelate, pixelate_iv_Reset, pixelate_iv_Compare, pixelate_iv_Original_Image, pixelate_iv_CompareImage;
    private TextView pixelate_tv_Brush, pixelate_tv_Pixelate, pixelate_tv_Reset;
    private ImageView radial_img_Radial_Type;
    /**
     * Brush view for the pixelation panel; it is sized and reset the same way as drawrview.
     */
    private Drewerview drawrview1;
    // radial blur
    private LinearLayout footer;
    private ImageView imageView;
    private SeekBar overlay_transparency, seekbar;
    private ImageView overlay_image;
    private ImageView img1, img2, img3, img4, img5;
    private RelativeLayout completePicture;
    /**
     * Divisor for getValueOfFocusRadius; callRedail sets it to min + 1, which is 2.
     */
    int cornerBlur = 4;
    /**
     * Offset added to the transparency bar, so its range of 0 to 254 becomes an overlay alpha of 1
     * to 255.
     */
    int min = 1;
    /**
     * Blur width of the mask's soft edge; every overlay draw resets it to screenWidth / 10.
     */
    float br = 60;
    int w = 0;
    int h = 0;
    /**
     * Radius of the focus circle in overlay pixels; the linear band reaches newRadius / 2 + 30
     * above and below the touch point.
     */
    int newRadius = 250;
    int newAlpha = 0;
    /**
     * Last point touched on overlay_image; both stay 0 until the first touch or the first preview
     * result, which centres them.
     */
    float finalX = 0, finalY = 0;
    Boolean alreadyExecuted = false;
    /**
     * previewsIdle lets only one LongOperation run at a time, firstPreviewBuild makes the four
     * non-selected previews get built just once, and firstPreviewResult makes onPostExecute do its
     * one-time setup.
     */
    boolean previewsIdle = true, firstPreviewBuild = true, firstPreviewResult = true;
    /**
     * up_setTextArr holds each label at the same index as its button, so setSelected can tint
     * label i together with button i.
     */
    private View[] up_setArr = new View[5];
    private TextView[] up_setTextArr = new TextView[5];
    static Bitmap ovSrcTemporary;
    /**
     * Filled by getScreenDimens in callRedail, before any overlay draw reads screenWidth.
     */
    static float screenHeight;
    static float screenWidth;
    /**
     * The five previews: 1 fast blur, 2 radial blur, 3 Gaussian, 4 box, 5 pixelation; onClick
     * pairs the line button with bitmap2 and the simple button with bitmap1.
     */
    Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5;
    /**
     * "linear" draws a horizontal band; any other value draws a circle.
     */
    private String focusType = "circle";
    /**
     * Writes to the same "MY_PREFS_NAME" file that prefs reads. The five keys record which preview
     * is selected.
     */
    private SharedPreferences.Editor editor;
    private Bitmap originalBitmap;
    /**
     * Input bitmap for all five preview filters.
     */
    private Bitmap bitMap;
    /**
     * paint1 draws the solid guide lines and paint2 the dashed ones; both turn transparent before
     * a save and white again on resume.
     */
    private Paint paint1;
    private Paint paint2;
    /**
     * Starting and reset grid size for Pixalblur.
     */
    private int pixalsize = 50;
    /**
     * ovSrc is the selected preview scaled to the source bitmap's size, which the mask is cut
     * from; ovSrcFinal keeps the unscaled preview.
     */
    Bitmap ovSrc, ovSrcFinal;
    /**
     * Latest pixelated copy of blurpix, replaced on every Pixalblur call.
     */
    private Bitmap pixblur;
    private SharedPreferences prefs;

    /**
     * Makes a fresh GPUImage, gives a Gaussian filter to FilterAdjuster with 100, and returns a
     * filtered copy of bitMap; LongOperation calls it from its worker thread.
     */
    private Bitmap gaussinBlur() {
        GPUImage mGPUImage = new GPUImage(SimpleBlurActivity.this);
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
        mGPUImage.setFilter(blurFilter);
        FilterAdjuster adjuster = new FilterAdjuster(blurFilter);
        adjuster.adjust(100);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(bitMap);
    }

    /**
     * Same steps as gaussinBlur, but with GPUImage's box blur filter.
     */
    private Bitmap boxBlur() {
        GPUImage mGPUImage = new GPUImage(SimpleBlurActivity.this);
        GPUImageBoxBlurFilter blurFilter = new GPUImageBoxBlurFilter();
        mGPUImage.setFilter(blurFilter);
        FilterAdjuster adjuster = new FilterAdjuster(blurFilter);
        adjuster.adjust(100);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(bitMap);
    }

    /**
     * Same steps with the pixelation filter, with the adjuster given 10 instead of 100.
     */
    private Bitmap pxlrBlur() {

        GPUImage mGPUImage = new GPUImage(SimpleBlurActivity.this);
        GPUImagePixelationFilter blurFilter = new GPUImagePixelationFilter();
        mGPUImage.setFilter(blurFilter);
        FilterAdjuster adjuster = new FilterAdjuster(blurFilter);
        adjuster.adjust(10);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(bitMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before Bind, because every findViewById call depends on it.
        setContentView(R.layout.activity_simple_blur);

        // The ad has to be created first, because loadAdmobAd loads into the mInterstitialAdMob
        // field.
        mInterstitialAdMob = createAdmobFullAd(); //admob inetrstitial ad
        loadAdmobAd(); //full screen ad


        Bind();

    }

    /**
     * Finds the views shared by all panels, then builds the three panels. Each panel reads
     * Glob.bitmap, which must already hold an image.
     */
    private void Bind() {
        ttsimoleblur = findViewById(R.id.ttsimoleblur);
        tt_redailblur = findViewById(R.id.tt_redailblur);
        tt_linerablur = findViewById(R.id.tt_linerablur);
        ttpixalblur = findViewById(R.id.ttpixalblur);
        simpleblur = findViewById(R.id.simpleblur);
        redaialblur = findViewById(R.id.redaialblur);
        linrearblur = findViewById(R.id.linrearblur);
        pixalblur = findViewById(R.id.pixalblur);

        // callother needs the eight tab views found just above; it whitens them all so that the
        // simple tab alone can then be highlighted as the starting tab.
        callother();
        simpleblur.setColorFilter(getResources().getColor(R.color.custom_main));
        ttsimoleblur.setTextColor(getResources().getColor(R.color.custom_main));
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        done = findViewById(R.id.buttonDone);
        done.setOnClickListener(this);
        iv_Simpleblur = findViewById(R.id.iv_Simpleblur);
        iv_Simpleblur.setOnClickListener(this);
        iv_Linraerblur = findViewById(R.id.iv_Linraerblur);
        iv_Linraerblur.setOnClickListener(this);
        iv_Redialblur = findViewById(R.id.iv_Redialblur);
        iv_Redialblur.setOnClickListener(this);
        iv_Pixalblur = findViewById(R.id.iv_Pixalblur);
        iv_Pixalblur.setOnClickListener(this);
        rl_Container = findViewById(R.id.rl_Container);
        // The order callBlur, callPixal, callRedail matters little for the views, but callRedail
        // starts the background preview build, so it comes last.
        callBlur();
        callPixal();
        callRedail();

    }

    /**
     * Builds the pixelation panel: the pixelated copy goes in pixelate_iv_Original_Image, the
     * untouched source goes in the compare image, and drawrview1 goes in a frame the size of the
     * bitmap.
     */
    private void callPixal() {

        pixelate_View = findViewById(R.id.pixelate_View);

        blurpix = Glob.bitmap;
        // Fills pixblur before it is shown below.
        Pixalblur(pixalsize);
        drawrview1 = new Drewerview(SimpleBlurActivity.this, blurpix);
        pixelate_fl_Main = findViewById(R.id.pixelate_fl_Main);
        // The frame is given the bitmap's exact pixel size and centred, so the brush view and the
        // images beneath share one coordinate space.
        pixelate_fl_Main.setLayoutParams(new FrameLayout.LayoutParams(blurpix.getWidth(), blurpix.getHeight(), android.view.Gravity.CENTER));
        pixelate_fl_Main.addView(drawrview1);
        pixelate_iv_Original_Image = findViewById(R.id.pixelate_iv_Original_Image);

        pixelate_iv_Original_Image.setImageBitmap(pixblur);
        pixelate_iv_CompareImage = findViewById(R.id.pixelate_iv_CompareImage);

        pixelate_iv_CompareImage.setImageBitmap(blurpix);
        pixelate_iv_Compare = findViewById(R.id.pixelate_iv_Compare);
        // Press and hold shows the unedited image and release hides it again; any other action
        // returns false, so that event is not used up.
        pixelate_iv_Compare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        pixelate_iv_CompareImage.setVisibility(View.VISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:

                        pixelate_iv_CompareImage.setVisibility(View.GONE);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        pixelate_fl_ListPanel = findViewById(R.id.pixelate_fl_ListPanel);
        pixelate_ll_Brush_Size_Panel = findViewById(R.id.pixelate_ll_Brush_Size_Panel);
        pixelate_ll_Pixel_Panel = findViewById(R.id.pixelate_ll_Pixel_Panel);

        pixelate_seek_Brush_Size = findViewById(R.id.pixelate_seek_Brush_Size);
        // Progress starts at 20, so the brush starts at a point size of 50.
        pixelate_seek_Brush_Size.setMax(100);
        pixelate_seek_Brush_Size.setProgress(20);
        pixelate_seek_Brush_Size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The brush size ranges from 30 at progress 0 to 130 at progress 100.
                drawrview1.setPOINTSIZE(progress + 30);
            }
        });
        pixelate_seek_Pixel_Size = findViewById(R.id.pixelate_seek_Pixel_Size);
        pixelate_seek_Pixel_Size.setMax(100);
        pixelate_seek_Pixel_Size.setProgress(50);

        pixelate_seek_Pixel_Size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Higher progress gives fewer, larger cells: progress 0 gives a 120 by 120 grid,
                // 50 gives 70, and 100 gives 20, the coarsest setting.
                Pixalblur(Math.abs(progress - 100) + 20);
                pixelate_iv_Original_Image.setImageBitmap(pixblur);
            }
        });
        pixelate_ll_Footer = findViewById(R.id.pixelate_ll_Footer);
        pixelate_iiv_Brush = findViewById(R.id.pixelate_iiv_Brush);
        pixelate_iiv_Brush.setOnClickListener(this);
        pixelate_iiv_Pixelate = findViewById(R.id.pixelate_iiv_Pixelate);
        pixelate_iiv_Pixelate.setOnClickListener(this);
        pixelate_iiv_Reset = findViewById(R.id.pixelate_iiv_Reset);
        pixelate_iiv_Reset.setOnClickListener(this);
        pixelate_iv_Brush = findViewById(R.id.pixelate_iv_Brush);
        pixelate_iv_Pixelate = findViewById(R.id.pixelate_iv_Pixelate);
        pixelate_iv_Reset = findViewById(R.id.pixelate_iv_Reset);
        pixelate_tv_Brush = findViewById(R.id.pixelate_tv_Brush);
        pixelate_tv_Pixelate = findViewById(R.id.pixelate_tv_Pixelate);
        pixelate_tv_Reset = findViewById(R.id.pixelate_tv_Reset);
        // The whole footer is whitened first, then the brush tool is highlighted as the default.
        allothercolor();
        pixelate_iv_Brush.setColorFilter(getResources().getColor(R.color.custom_main));
        pixelate_tv_Brush.setTextColor(getResources().getColor(R.color.custom_main));

    }

    /**
     * Whitens the three pixelation footer tools; callers then tint the one chosen.
     */
    private void allothercolor() {
        pixelate_iv_Reset.setColorFilter(getResources().getColor(R.color.white));
        pixelate_iv_Brush.setColorFilter(getResources().getColor(R.color.white));
        pixelate_iv_Pixelate.setColorFilter(getResources().getColor(R.color.white));
        pixelate_tv_Pixelate.setTextColor(getResources().getColor(R.color.white));
        pixelate_tv_Brush.setTextColor(getResources().getColor(R.color.white));
        pixelate_tv_Reset.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Shrinks blurpix to a value by value square without filtering, then enlarges it back the same
     * way, so each grid cell becomes one flat block. For example, a 1000×800 image at value 50
     * gives 20×16 pixel blocks. The grid is always square, whatever the aspect ratio.
     */
    private void Pixalblur(int value) {
        Bitmap resized = Bitmap.createScaledBitmap(blurpix, value, value, false);
        pixblur = Bitmap.createScaledBitmap(resized, blurpix.getWidth(), blurpix.getHeight(), false);
    }

    /**
     * Builds the brush blur panel: the blurred copy goes in blur_iv_Original_Image, the source
     * goes in the compare image, and drawrview sits in a frame the size of the bitmap.
     */
    private void callBlur() {
        dslr_View = findViewById(R.id.dslr_View);
        blurbit = Glob.bitmap;
        drawrview = new Drewerview(SimpleBlurActivity.this, blurbit);
        blur_fl_Main = findViewById(R.id.blur_fl_Main);
        blur_fl_Main.setLayoutParams(new FrameLayout.LayoutParams(blurbit.getWidth(), blurbit.getHeight(), android.view.Gravity.CENTER));
        blur_fl_Main.addView(drawrview);
        blur_iv_Original_Image = findViewById(R.id.blur_iv_Original_Image);
        blur_iv_Original_Image.setImageBitmap(blurbit);
        blur_iv_Original_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        blur_iv_CompareImage = findViewById(R.id.blur_iv_CompareImage);

        blur_iv_CompareImage.setImageBitmap(blurbit);
        blur_iv_Compare = findViewById(R.id.blur_iv_Compare);
        // Works the same way as the pixelation compare button: visible while pressed, hidden on
        // release.
        blur_iv_Compare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        blur_iv_CompareImage.setVisibility(View.VISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:

                        blur_iv_CompareImage.setVisibility(View.GONE);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        blur_fl_ListPanel = findViewById(R.id.blur_fl_ListPanel);
        blur_ll_Brush_Size_Panel = findViewById(R.id.blur_ll_Brush_Size_Panel);
        blur_ll_Blur_Image_Panel = findViewById(R.id.blur_ll_Blur_Image_Panel);

        blur_seek_Brush_Size = findViewById(R.id.blur_seek_Brush_Size);
        blur_seek_Brush_Size.setMax(100);
        blur_seek_Brush_Size.setProgress(20);
        blur_seek_Brush_Size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                drawrview.setPOINTSIZE(progress + 30);
            }
        });

        blur_seek_Blur_Radious = findViewById(R.id.blur_seek_Blur_Radious);
        // Progress starts at 14, which the listener turns into radius 15, the same value drawn at
        // the end of this method.
        blur_seek_Blur_Radious.setMax(25);
        blur_seek_Blur_Radious.setProgress(14);
        blur_seek_Blur_Radious.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Every change runs a full GPU blur on the UI thread, with radii from 1 to 26.
                blurseekcall(blur_seek_Blur_Radious.getProgress() + 1);
            }
        });
        blur_ll_Footer = findViewById(R.id.blur_ll_Footer);
        blur_iiv_Brush = findViewById(R.id.blur_iiv_Brush);
        blur_iiv_Brush.setOnClickListener(this);
        blur_iiv_Blur = findViewById(R.id.blur_iiv_Blur);
        blur_iiv_Blur.setOnClickListener(this);
        blur_iiv_Reset = findViewById(R.id.blur_iiv_Reset);
        blur_iiv_Reset.setOnClickListener(this);
        blur_iv_Brush = findViewById(R.id.blur_iv_Brush);
        blur_iv_Blur = findViewById(R.id.blur_iv_Blur);
        blur_iv_Reset = findViewById(R.id.blur_iv_Reset);
        blur_tv_Brush = findViewById(R.id.blur_tv_Brush);
        blur_tv_Blur = findViewById(R.id.blur_tv_Blur);
        blur_tv_Reset = findViewById(R.id.blur_tv_Reset);
        // Whitens all blur tools, then highlights the brush tool as the default.
        Callallothers();
        blur_iv_Brush.setColorFilter(getResources().getColor(R.color.custom_main));
        blur_tv_Brush.setTextColor(getResources().getColor(R.color.custom_main));
        // Draws the first blurred image, matching the radius bar's starting value.
        blurseekcall(15);
    }

    /**
     * Builds a fresh GPUImage with a Gaussian filter, passes the radius to FilterAdjuster, and
     * shows the filtered copy of blurbit. Because the source is never replaced, blur does not
     * build up across calls.
     */
    private void blurseekcall(int radious) {
        GPUImage mGPUImage = new GPUImage(SimpleBlurActivity.this);
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
        mGPUImage.setFilter(blurFilter);
        FilterAdjuster adjuster = new FilterAdjuster(blurFilter);
        adjuster.adjust(radious);
        mGPUImage.requestRender();
        Bitmap bitmapblur = mGPUImage.getBitmapWithFilterApplied(blurbit);
        blur_iv_Original_Image.setImageBitmap(bitmapblur);
    }

    private void callRedail() {
        // The guide paints have to exist before any overlay draw, and the first draw comes from
        // onPostExecute.
        callpaint();
        radial_view = findViewById(R.id.radial_view);
        imageView = findViewById(R.id.imageView);
        completePicture = findViewById(R.id.complete_image);
        overlay_image = findViewById(R.id.overlay_image);
        seekbar = findViewById(R.id.seekbar);
        footer = findViewById(R.id.radial_footer);
        radial_img_Radial_Type = findViewById(R.id.radial_img_Radial_Type);
        radial_Seek_Panel = findViewById(R.id.radial_Seek_Panel);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        // 0->line,1->simple,2->glassrine,3->box,4->pixl

        up_setArr[0] = findViewById(R.id.imag_blur_line);
        up_setArr[1] = findViewById(R.id.imag_blur_simple);
        up_setArr[2] = findViewById(R.id.imag_blur_glassrine);
        up_setArr[3] = findViewById(R.id.imag_blur_box);
        up_setArr[4] = findViewById(R.id.imag_blur_pixl);

        // Labels are paired with buttons by index, so txtx2 goes with the line button at index 0
        // and txtx1 with the simple button at index 1.
        up_setTextArr[0] = findViewById(R.id.txtx2);
        up_setTextArr[1] = findViewById(R.id.txtx1);
        up_setTextArr[2] = findViewById(R.id.txtx3);
        up_setTextArr[3] = findViewById(R.id.txtx4);
        up_setTextArr[4] = findViewById(R.id.txtx5);

        up_setArr[0].setOnClickListener(this);
        up_setArr[1].setOnClickListener(this);
        up_setArr[2].setOnClickListener(this);
        up_setArr[3].setOnClickListener(this);
        up_setArr[4].setOnClickListener(this);
        // Must run before any overlay draw, which reads screenWidth.
        getScreenDimens();
        overlay_transparency = findViewById(R.id.overlay_transparency);
        // With min at 1, progress 170 becomes the overlay alpha of 171 set below, and the full
        // range gives alpha 1 to 255.
        overlay_transparency.setMax(254);
        overlay_transparency.setProgress(170);
        bitmap = Glob.bitmap;
        originalBitmap = bitmap;
        // cornerBlur becomes 2, so br starts at half the shorter side; the first overlay draw
        // replaces it with screenWidth / 10.
        cornerBlur = min + 1;
        br = getValueOfFocusRadius();
        overlay_transparency.setOnSeekBarChangeListener(this);
        overlay_image.setAlpha(170 + min);
        // The complete picture is sized to the bitmap's pixels and centred.
        completePicture.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(),
                bitmap.getHeight(), android.view.Gravity.CENTER));
        bitMap = Glob.bitmap;

        // The editor writes and prefs reads the same preference file.
        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        String simple = prefs.getString("line",null);
        String line = prefs.getString("simple", null);
        String glass = prefs.getString("glass", null);
        String box = prefs.getString("box", null);
        // When nothing is stored under "line", the line button is selected and "line" is saved as
        // "yes". The first LongOperation run then makes the radial preview its main result.
        if(simple == null){
            setSelected(R.id.imag_blur_line);
            editor.putString("line","yes"); // Storing string
            editor.commit();
        }else  if (simple.equals("yes")) {
            setSelected(R.id.imag_blur_line);
        }
        else  if (line.equals("yes")) {
            setSelected(R.id.imag_blur_simple);
        }
        else  if (glass.equals("yes")) {
            setSelected(R.id.imag_blur_glassrine);
        }
        else  if (box.equals("yes")) {
            setSelected(R.id.imag_blur_box);
        }else {
            setSelected(R.id.imag_blur_pixl);
        }



        // Starts the first background build of the previews; previewsIdle stays false until
        // onPostExecute sets it back.
        if (previewsIdle) {
            new LongOperation().execute("");
            previewsIdle = false;
        }
        // From here on, touches on the overlay go to onTouch, which moves the focus point.
        overlay_image.setOnTouchListener(this);
        radial_iv_CompareImage = findViewById(R.id.radial_iv_CompareImage);

        radial_iv_CompareImage.setImageBitmap(Glob.bitmap);
        radial_iv_Compare = findViewById(R.id.radial_iv_Compare);
        radial_iv_Compare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        radial_iv_CompareImage.setVisibility(View.VISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:

                        radial_iv_CompareImage.setVisibility(View.GONE);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    /**
     * Gives the button with a matching id the new_crop_btn background and a custom_main label;
     * every other button loses its background (resource 0) and gets a white label. An id that
     * matches none clears all five.
     */
    public void setSelected(int id) {
        for (int i = 0; i < up_setArr.length; i++) {
            if (up_setArr[i].getId() == id) {
                up_setArr[i].setBackgroundResource(R.drawable.new_crop_btn);
                up_setTextArr[i].setTextColor(getResources().getColor(R.color.custom_main));
            } else {
                up_setArr[i].setBackgroundResource(0);
                up_setTextArr[i].setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * paint1 draws 10 px solid white strokes; paint2 draws 7 px white strokes dashed 20 px on and
     * 25 px off.
     */
    private void callpaint() {
        paint1 = new Paint();
        paint1.setStrokeWidth(10);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(Color.WHITE);
        paint2 = new Paint();
        paint2.setStrokeWidth(7);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(Color.WHITE);
        paint2.setPathEffect(new DashPathEffect(new float[]{20, 25}, 0));
    }


    /**
     * Returns the shorter side of bitmap divided by cornerBlur, using integer division: for
     * 1080×721 with cornerBlur 2, that gives 721 / 2 = 360. It also stores w, h and br in the
     * fields.
     */
    @SuppressLint("LongLogTag")
    private float getValueOfFocusRadius() {
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            if (w > h) {
                br = h / cornerBlur;
            } else if (h > w) {
                br = w / cornerBlur;
            } else if (h == w) {
                br = w / cornerBlur;
            }
        } else {
            br = h / cornerBlur;
            Log.e("complete else  <200 , w=" + w, "h=" + h);
        }

        return br;
    }

    /**
     * Redraws the focus overlay. ovSrc must already hold a preview, which showOverlay or
     * onPostExecute sets. The shape is filled with a blurred-edge paint on a transparent canvas
     * the size of ovSrc, then ovSrc is drawn over it, then the guides. The result goes into
     * overlay_image, and ovSrc is returned unchanged.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(int radiuss, float x, float y) {
        newRadius = radiuss;
        // Example: with newRadius 250, the band reaches 155 px above and below the touch point.
        int newHight = ((newRadius / 2) + 30);
        // Softness of the shape's edge; a 1080 px wide screen gives a 108 px blur.
        br = screenWidth / 10;
        Bitmap resultBitmap = Bitmap.createBitmap(ovSrc.getWidth(),
                ovSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);

        // Focus Radius Circle
        Paint p2 = new Paint();
        p2.setStyle(Paint.Style.FILL);
        p2.setMaskFilter(new BlurMaskFilter(br, BlurMaskFilter.Blur.NORMAL));
        p2.setAntiAlias(true);
        Path path = new Path();

        if (focusType.equals("linear")) {
            // The band spans from 0 to displayWidth across and centres on the touch y; the touch x
            // is ignored in this mode.
            path.addRect(0, y - newHight, displayWidth, y + newHight, Path.Direction.CW);

        } else {
            path.addCircle(x, y, newRadius, Path.Direction.CW);
        }
        if (focusType.equals("linear")) {
            // The panel's type icon follows the mode on every redraw.
            radial_img_Radial_Type.setImageResource(R.drawable.ic_liner_blur);
        } else {
            radial_img_Radial_Type.setImageResource(R.drawable.ic_blur);
        }
        mCanvas.drawPath(path, p2);

        // Checking with Orignal File Source
        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // With SRC_OUT set just above, ovSrc is kept only where the shape left the canvas empty,
        // fading across the blurred edge, so the focus area turns transparent. The mask filter is
        // removed so the preview itself is not blurred again.
        p2.setMaskFilter(null);
        mCanvas.drawBitmap(ovSrc, 0, 0, p2);

        // Focus guide lines
        if (focusType.equals("linear")) {
            mCanvas.drawLine(0, (y - newHight) + 15, displayWidth, (y - newHight) + 15, paint1);
            mCanvas.drawLine(0, (y + newHight) - 15, displayWidth, (y + newHight) - 15, paint1);

            mCanvas.drawLine(0, (y - newHight) - 30, displayWidth, (y - newHight) - 30, paint2);
            mCanvas.drawLine(0, (y + newHight) + 30, displayWidth, (y + newHight) + 30, paint2);
        } else {
            // The solid ring sits 30 px inside the focus radius and the dashed ring 30 px outside
            // it.
            mCanvas.drawCircle(x, y, newRadius - 30, paint1);
            mCanvas.drawCircle(x, y, newRadius + 30, paint2);
        }
        overlay_image.setImageBitmap(resultBitmap);
        return ovSrc;
    }

    /**
     * Reads the default display's size in pixels into the static screenWidth and screenHeight.
     */
    public void getScreenDimens() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
    }

    /**
     * Renders the view at its current laid-out size onto a blank ARGB bitmap, then trims the
     * transparent margins. The view must have a nonzero size, or Bitmap.createBitmap throws.
     */
    private Bitmap getbitmap(View main) {
        Bitmap result1 = Bitmap.createBitmap(main.getWidth(), main.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result1);
        main.draw(canvas);
        return CropBitmapTransparency(result1);
    }

    /**
     * Finds the bounding box of pixels whose alpha is above 0 and returns that region as a new
     * bitmap. For example, if only (3,4) and (10,7) are visible, the result is an 8×4 crop
     * starting at (3,4). It calls getPixel once per pixel.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The shift by 24 and the mask of 255 take the alpha byte from the packed ARGB
                // colour.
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
        // If no visible pixel is found, both maximums stay at -1, below their minimums, and null
        // is returned.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Does the same bounding-box trim as CropBitmapTransparency and returns null in the same fully
     * transparent case.
     */
    Bitmap Resizebitmap(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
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

    @Override
    public void onClick(View view) {
        // The slide moves a panel up from 200 px below its place; the fade runs from clear to
        // opaque over 500 ms and keeps its end state. The slide's duration is set only in the
        // cases that use it.
        Animation anim_Slide = new TranslateAnimation(0, 0, 200, 0);
        Animation anim_Fade = new AlphaAnimation(0.00f, 1.00f);
        anim_Fade.setDuration(500);
        anim_Fade.setFillAfter(true);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_Simpleblur:
                // Each tab case whitens the tabs, hides all three panels, shows its own panel and
                // fades the container in.
                callother();
                callvisibility();
                simpleblur.setColorFilter(getResources().getColor(R.color.custom_main));
                ttsimoleblur.setTextColor(getResources().getColor(R.color.custom_main));
                dslr_View.setVisibility(View.VISIBLE);
                rl_Container.startAnimation(anim_Fade);
                break;
            case R.id.iv_Linraerblur:
                callother();
                callvisibility();
                linrearblur.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_linerablur.setTextColor(getResources().getColor(R.color.custom_main));
                radial_view.setVisibility(View.VISIBLE);
                // The linear and radial tabs share radial_view and differ only in focusType; the
                // overlay is redrawn at once in the new shape.
                focusType = "linear";
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
                rl_Container.startAnimation(anim_Fade);

                break;
            case R.id.iv_Pixalblur:
                callother();
                callvisibility();
                pixalblur.setColorFilter(getResources().getColor(R.color.custom_main));
                ttpixalblur.setTextColor(getResources().getColor(R.color.custom_main));
                pixelate_View.setVisibility(View.VISIBLE);
                rl_Container.startAnimation(anim_Fade);

                break;
            case R.id.imag_blur_line:
                setSelected(R.id.imag_blur_line);

                // Each preview button writes all five keys so that exactly one holds "yes",
                // commits them synchronously, and then shows its matching preview.
                editor.putString("simple", "no"); // Storing string
                editor.putString("line", "yes");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                showOverlay(bitmap2);
                break;
            case R.id.imag_blur_simple:
                setSelected(R.id.imag_blur_simple);
                editor.putString("simple", "yes"); // Storing string
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();

                showOverlay(bitmap1);
                break;
            case R.id.imag_blur_glassrine:
                setSelected(R.id.imag_blur_glassrine);
                editor.putString("simple", "no"); // Storing string
                editor.putString("line", "no");
                editor.putString("glass", "yes");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();

                showOverlay(bitmap3);
                break;
            case R.id.imag_blur_box:

                setSelected(R.id.imag_blur_box);
                editor.putString("simple", "no"); // Storing string
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "yes");
                editor.putString("pixl", "no");
                editor.commit();

                showOverlay(bitmap4);
                break;
            case R.id.imag_blur_pixl:
                setSelected(R.id.imag_blur_pixl);
                editor.putString("simple", "no"); // Storing string
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "yes");
                editor.commit();

                showOverlay(bitmap5);
                break;
            case R.id.iv_Redialblur:
                callother();
                callvisibility();
                redaialblur.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_redailblur.setTextColor(getResources().getColor(R.color.custom_main));
                radial_view.setVisibility(View.VISIBLE);
                focusType = "circle";
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
                rl_Container.startAnimation(anim_Fade);

                break;
            //blur
            case R.id.blur_iiv_Brush:
                Callallothers();
                blur_iv_Brush.setColorFilter(getResources().getColor(R.color.custom_main));
                blur_tv_Brush.setTextColor(getResources().getColor(R.color.custom_main));
                blur_ll_Brush_Size_Panel.setVisibility(View.VISIBLE);
                blur_ll_Blur_Image_Panel.setVisibility(View.GONE);
                anim_Slide.setDuration(500);
                anim_Slide.setFillAfter(true);
                // Shows the semi-transparent panel background and slides the tool panel up into
                // place.
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(anim_Slide);
                break;
            case R.id.blur_iiv_Blur:
                Callallothers();
                blur_iv_Blur.setColorFilter(getResources().getColor(R.color.custom_main));
                blur_tv_Blur.setTextColor(getResources().getColor(R.color.custom_main));
                blur_ll_Brush_Size_Panel.setVisibility(View.GONE);
                blur_ll_Blur_Image_Panel.setVisibility(View.VISIBLE);
                anim_Slide.setDuration(500);
                anim_Slide.setFillAfter(true);
                blur_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                blur_fl_ListPanel.startAnimation(anim_Slide);
                break;
            case R.id.blur_iiv_Reset:
                Callallothers();
                blur_iv_Reset.setColorFilter(getResources().getColor(R.color.custom_main));
                blur_tv_Reset.setTextColor(getResources().getColor(R.color.custom_main));
                // Reset makes the brush panel INVISIBLE, which keeps its layout space, while the
                // blur panel is GONE.
                blur_fl_ListPanel.setBackgroundColor(Color.TRANSPARENT);
                blur_ll_Brush_Size_Panel.setVisibility(View.INVISIBLE);
                blur_ll_Blur_Image_Panel.setVisibility(View.GONE);
                // Redraws the blur at the starting radius of 15, returns the brush bar to 20 and
                // clears the brush view.
                blurseekcall(15);
                blur_seek_Brush_Size.setProgress(20);
                // The radius bar goes back to 14, which stands for the blur of 15 drawn above.
                blur_seek_Blur_Radious.setProgress(14);
                drawrview.reset();
                break;
            case R.id.buttonDone:
                //Save Bitmap
                cllvisiibility();
                // The screen stays open when saving fails, so the user can try again.
                if (create_Save_Image()) {
                    finish();
                }
                break;
            //pixelate
            case R.id.pixelate_iiv_Brush:
                allothercolor();
                pixelate_iv_Brush.setColorFilter(getResources().getColor(R.color.custom_main));
                pixelate_tv_Brush.setTextColor(getResources().getColor(R.color.custom_main));
                pixelate_ll_Brush_Size_Panel.setVisibility(View.VISIBLE);
                pixelate_ll_Pixel_Panel.setVisibility(View.GONE);
                anim_Slide.setDuration(500);
                anim_Slide.setFillAfter(true);
                pixelate_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                pixelate_fl_ListPanel.startAnimation(anim_Slide);
                break;
            case R.id.pixelate_iiv_Pixelate:
                allothercolor();
                pixelate_iv_Pixelate.setColorFilter(getResources().getColor(R.color.custom_main));
                pixelate_tv_Pixelate.setTextColor(getResources().getColor(R.color.custom_main));
                pixelate_ll_Brush_Size_Panel.setVisibility(View.GONE);
                pixelate_ll_Pixel_Panel.setVisibility(View.VISIBLE);
                anim_Slide.setDuration(500);
                anim_Slide.setFillAfter(true);
                pixelate_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                pixelate_fl_ListPanel.startAnimation(anim_Slide);
                break;
            case R.id.pixelate_iiv_Reset:
                allothercolor();
                pixelate_iv_Reset.setColorFilter(getResources().getColor(R.color.custom_main));
                pixelate_tv_Reset.setTextColor(getResources().getColor(R.color.custom_main));
                pixelate_fl_ListPanel.setBackgroundColor(Color.TRANSPARENT);
                pixelate_ll_Brush_Size_Panel.setVisibility(View.INVISIBLE);
                pixelate_ll_Pixel_Panel.setVisibility(View.GONE);
                // The pixel bar goes back to its start of 50 before the image is redrawn at 50.
                pixelate_seek_Pixel_Size.setProgress(50);
                Pixalblur(pixalsize);
                pixelate_iv_Original_Image.setImageBitmap(pixblur);
                pixelate_seek_Brush_Size.setProgress(20);
                // Clears the pixelation brush view, the same way blur reset clears drawrview.
                drawrview1.reset();
                break;

        }

    }

    /**
     * The result is kept in Glob.finalBitmap and written to disk before the share screen opens;
     * the ad is shown only if it has already loaded. If the write fails, a message shows and
     * false is returned.
     */
    private boolean create_Save_Image() {
        // The container is rendered and trimmed here, and the bitmap is kept in Glob for the share
        // screen.
        Glob.finalBitmap = getbitmap(rl_Container);
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
            return false;
        }
        // The share screen is started before the ad is shown, and finish then closes this screen.
        startActivity(new Intent(this, Share_Activity.class));
        showAdmobInterstitial(); //Ad
        return true;
    }

    /**
     * Writes a JPEG at quality 100 named after the current time to the app folder, then asks the
     * media scanner to index it. Returns whether it was written.
     */
    private boolean saveImage(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File path = Environment.getExternalStorageDirectory();
        // The folder sits at the external storage root and is named Glob.app_name. If it cannot be
        // made, opening the stream below throws and false is returned.
        File dir = new File(path.getAbsolutePath() + "/" + Glob.app_name);
        dir.mkdirs();
        // The name has a resolution of one second, so two saves in the same second produce the
        // same file name and the later write replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String file1 = ("Photo_") + timeStamp + ".jpeg";
        File file = new File(dir, file1);
        String chache = ("file://") + path.getAbsolutePath() + "/" + Glob.app_name + "/" + file1;

        Glob.shareuri = path.getAbsolutePath() + "/" + Glob.app_name + "/" + file1;
        Log.d("cache uri=", chache);

        // try-with-resources closes the stream. The scan request is sent after the flush, so the
        // scanner sees the finished file.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hides every control of all three panels before capture and sends the overlay to be redrawn
     * without guides.
     */
    private void cllvisiibility() {
        //blur
        blur_fl_ListPanel.setVisibility(View.GONE);
        blur_fl_ListPanel.setBackgroundColor(Color.TRANSPARENT);
        blur_ll_Brush_Size_Panel.setVisibility(View.GONE);
        blur_ll_Blur_Image_Panel.setVisibility(View.GONE);
        blur_ll_Footer.setVisibility(View.GONE);
        blur_iv_Compare.setVisibility(View.GONE);
        //pixelate
        pixelate_iv_Compare.setVisibility(View.GONE);
        pixelate_fl_ListPanel.setVisibility(View.GONE);
        pixelate_fl_ListPanel.setBackgroundColor(Color.TRANSPARENT);
        pixelate_ll_Brush_Size_Panel.setVisibility(View.GONE);
        pixelate_ll_Pixel_Panel.setVisibility(View.GONE);
        pixelate_ll_Footer.setVisibility(View.GONE);
        // Radial blur
        radial_iv_Compare.setVisibility(View.GONE);
        radial_Seek_Panel.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        // The guides are made transparent and the overlay redrawn, so neither line set shows in
        // the capture; calloverrigtvisibal turns the paints white again.
        paint1.setColor(Color.TRANSPARENT);
        paint2.setColor(Color.TRANSPARENT);
        loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
    }

    /**
     * Hides all three panel roots; the tab cases then show one of them.
     */
    private void callvisibility() {
        radial_view.setVisibility(View.GONE);
        dslr_View.setVisibility(View.GONE);
        pixelate_View.setVisibility(View.GONE);
    }

    /**
     * Whitens the three blur footer tools; callers then tint the one chosen.
     */
    private void Callallothers() {
        blur_iv_Brush.setColorFilter(getResources().getColor(R.color.white));
        blur_iv_Blur.setColorFilter(getResources().getColor(R.color.white));
        blur_iv_Reset.setColorFilter(getResources().getColor(R.color.white));
        blur_tv_Brush.setTextColor(getResources().getColor(R.color.white));
        blur_tv_Blur.setTextColor(getResources().getColor(R.color.white));
        blur_tv_Reset.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Whitens all four tabs; callers then tint the active one.
     */
    private void callother() {
        simpleblur.setColorFilter(getResources().getColor(R.color.white));
        redaialblur.setColorFilter(getResources().getColor(R.color.white));
        linrearblur.setColorFilter(getResources().getColor(R.color.white));
        pixalblur.setColorFilter(getResources().getColor(R.color.white));
        tt_redailblur.setTextColor(getResources().getColor(R.color.white));
        ttsimoleblur.setTextColor(getResources().getColor(R.color.white));
        tt_linerablur.setTextColor(getResources().getColor(R.color.white));
        ttpixalblur.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Makes the given preview the overlay source, scaling it to the source bitmap's size without
     * filtering, and redraws the focus at the current radius and point. The argument must not be
     * null.
     */
    private void showOverlay(Bitmap overlaySrc) {
        ovSrc = overlaySrc;
        ovSrcFinal = overlaySrc;
        ovSrcTemporary = overlaySrc;
        ovSrc = Bitmap.createScaledBitmap(overlaySrc, bitmap.getWidth(), bitmap.getHeight(), false);
        overlay_image.setImageBitmap(ovSrc);
        loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int radiuss, boolean b) {
        // The radius bar only gets this listener in the first onPostExecute, so it has no effect
        // until then.
        switch (seekBar.getId()) {
            case R.id.seekbar:
                newRadius = radiuss;
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
                break;

            case R.id.overlay_transparency:
                // Alpha is progress plus 1; for example, progress 170 gives alpha 171.
                newAlpha = min + radiuss;
                overlay_image.setAlpha(newAlpha);
                Log.e("overlay_transparency", "" + newRadius);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Every touch action records the point, and true is returned so that the moves and the release
     * of the gesture keep arriving. In line mode a touch rebuilds the radial preview around the
     * point, unless a build is already running; the other modes only redraw the mask.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        finalX = event.getX();
        finalY = event.getY();
        String simple = prefs.getString("simple", "No name defined");//"No name defined" is the default value.
        String line = prefs.getString("line", "No name defined");
        String glass = prefs.getString("glass", "No name defined");
        String box = prefs.getString("box", "No name defined");

        // The keys are checked in the same order as doInBackground uses, so both agree on which
        // preview is active.
        if (simple.equals("yes")) {
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        } else if (line.equals("yes")) {

            // While a build is running, the new point is recorded but no second task starts; the
            // overlay is redrawn when the current task finishes.
            if (previewsIdle) {
                new LongOperation().execute("");
                previewsIdle = false;
            }
        } else if (glass.equals("yes")) {

            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        } else if (box.equals("yes")) {

            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        } else {
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        }


        alreadyExecuted = true;
        return true;
    }

    @Override
    protected void onResume() {
        // Runs on first start and after returning from the share screen, showing the controls and
        // guides that were hidden for capture.
        super.onResume();
        calloverrigtvisibal();
    }

    /**
     * Shows the brush blur panel with all its controls, hides the other two panels, turns the
     * guide paints white again and highlights the simple tab.
     */
    private void calloverrigtvisibal() {
        dslr_View.setVisibility(View.VISIBLE);
        blur_fl_ListPanel.setVisibility(View.VISIBLE);
        blur_ll_Brush_Size_Panel.setVisibility(View.INVISIBLE);
        blur_iv_Compare.setVisibility(View.VISIBLE);
        blur_ll_Footer.setVisibility(View.VISIBLE);
        pixelate_View.setVisibility(View.GONE);
        //pixelate
        pixelate_fl_ListPanel.setVisibility(View.VISIBLE);
        pixelate_ll_Brush_Size_Panel.setVisibility(View.INVISIBLE);
        pixelate_iv_Compare.setVisibility(View.VISIBLE);
        pixelate_ll_Footer.setVisibility(View.VISIBLE);
        radial_view.setVisibility(View.GONE);
        // Radial blur
        radial_iv_Compare.setVisibility(View.VISIBLE);
        radial_Seek_Panel.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        paint1.setColor(Color.WHITE);
        paint2.setColor(Color.WHITE);
        callother();
        simpleblur.setColorFilter(getResources().getColor(R.color.custom_main));
        ttsimoleblur.setTextColor(getResources().getColor(R.color.custom_main));
    }

    /**
     * Builds the five preview bitmaps off the UI thread; only the one chosen in prefs is rebuilt
     * on every run, the other four are made once while firstPreviewBuild is still true.
     */
    private class LongOperation extends AsyncTask<String, Void, Bitmap> {
        /**
         * Wait dialog, shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog pd;
        /**
         * Preview that this run returns; its choice follows the selected key.
         */
        Bitmap btmp;

        /**
         * Runs on the UI thread before the background work and shows the wait dialog.
         */
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SimpleBlurActivity.this);
            pd.setMessage(getResources().getString(R.string.plzwait));
            Log.e("22", "22");
            pd.show();
        }

        /**
         * Reads the same keys as onTouch and takes the first one equal to "yes", in the order
         * simple, line, glass, box; if none matches, it takes pixelation. It rebuilds that preview
         * and, on the first run only, the other four as well.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            String simple = prefs.getString("simple", "No name defined");//"No name defined" is the default value.
            String line = prefs.getString("line", "No name defined");
            String glass = prefs.getString("glass", "No name defined");
            String box = prefs.getString("box", "No name defined");

            if (simple.equals("yes")) {


                // The fast blur preview comes from bitMap with the arguments 1f and 60.
                bitmap1 = ExifUtils.fastblur(bitMap, 1f, 60);

                btmp=bitmap1;
                if (firstPreviewBuild) {


                    // No point is touched before this first run, so the zoom centres on the bitmap.
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, bitMap.getWidth()/2, bitMap.getHeight()/2,
                            0.02f);

                    bitmap3 = gaussinBlur();

                    bitmap4 = boxBlur();

                    bitmap5 = pxlrBlur();
                    firstPreviewBuild = false;
                }

            }

            else if (line.equals("yes")) {
                // If either coordinate is exactly 0, as before any touch, the blur centres on the
                // middle of the bitmap.
                if(finalX==0||finalY==0){
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, bitMap.getWidth()/2, bitMap.getHeight()/2,
                            0.02f);
                }else {
                    // The centre is the last point onTouch recorded on overlay_image.
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, finalX, finalY,
                            0.02f);
                }

                btmp = bitmap2;
                if (firstPreviewBuild) {
                    bitmap1 = ExifUtils.fastblur(bitMap, 1f, 60);
                    bitmap3 = gaussinBlur();
                    bitmap4 = boxBlur();
                    bitmap5 = pxlrBlur();

                    firstPreviewBuild = false;
                }

            } else if (glass.equals("yes")) {

                bitmap3 = gaussinBlur();

                btmp = bitmap3;
                if (firstPreviewBuild) {
                    // No point is touched before this first run, so the zoom centres on the bitmap.
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, bitMap.getWidth()/2, bitMap.getHeight()/2,
                            0.02f);

                    bitmap1 = ExifUtils.fastblur(bitMap, 1f, 60);
                    bitmap4 = boxBlur();

                    bitmap5 = pxlrBlur();
                    firstPreviewBuild = false;
                }

            } else if (box.equals("yes")) {

                bitmap4 = boxBlur();

                btmp = bitmap4;
                if (firstPreviewBuild) {
                    // No point is touched before this first run, so the zoom centres on the bitmap.
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, bitMap.getWidth()/2, bitMap.getHeight()/2,
                            0.02f);

                    bitmap1 = ExifUtils.fastblur(bitMap, 1f, 60);
                    bitmap3 = gaussinBlur();
                    bitmap5 = pxlrBlur();
                    firstPreviewBuild = false;
                }

            } else {

                bitmap5 = pxlrBlur();

                btmp = bitmap5;
                if (firstPreviewBuild) {
                    // No point is touched before this first run, so the zoom centres on the bitmap.
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, bitMap.getWidth()/2, bitMap.getHeight()/2,
                            0.02f);

                    bitmap1 = ExifUtils.fastblur(bitMap, 1f, 60);
                    bitmap3 = gaussinBlur();
                    bitmap4 = boxBlur();
                    firstPreviewBuild = false;
                }

            }

            // Only the selected preview is returned; the others reach the UI through the bitmap1
            // to bitmap5 fields.
            return btmp;
        }

        /**
         * Runs on the UI thread. It scales the result to the source size and puts it in the
         * overlay. On the first result it also shows the base image, sets up the radius bar,
         * centres the focus, fills the five thumbnails and shows the footer.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            pd.dismiss();
            ovSrc = result;
            ovSrcFinal = result;
            ovSrcTemporary = result;
            ovSrc = Bitmap.createScaledBitmap(result, SimpleBlurActivity.this.bitmap.getWidth(), SimpleBlurActivity.this.bitmap.getHeight(), false);
            overlay_image.setImageBitmap(ovSrc);
            if (firstPreviewResult) {
                imageView.setImageBitmap(bitmap);
                float hight1 = ovSrc.getHeight() / 2;
                float hight2 = ovSrc.getHeight() / 2;
                float max = hight1 > hight2 ? hight1 : hight2;
                // Example: a preview 1200 px high gives a bar maximum of 600 and a starting radius
                // of 300. The maximum is set before the progress so the progress is not clamped,
                // and the listener is attached after, so this setProgress sends no callback.
                seekbar.setMax((int) max);
                newRadius = (int) (max / 2);
                seekbar.setProgress(newRadius);
                seekbar.setOnSeekBarChangeListener(SimpleBlurActivity.this);
                finalX = ovSrc.getWidth() / 2;
                finalY = ovSrc.getHeight() / 2;

                // Draws the first overlay explicitly, since the setProgress above sent no
                // callback.
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);

                img1.setImageBitmap(bitmap1);

                img2.setImageBitmap(bitmap2);

                img3.setImageBitmap(bitmap3);

                img4.setImageBitmap(bitmap4);

                img5.setImageBitmap(bitmap5);

                footer.setVisibility(View.VISIBLE);

                firstPreviewResult = false;

            } else {
                // Later runs keep the current radius and point and redraw with the new preview.
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
            }
            // Clears the guard so the next touch in line mode can start another build.
            previewsIdle = true;
        }

    }

    /**
     * Builds the interstitial with the ad unit id from resources; closing an ad loads the next
     * one, so a later Done can find one ready.
     */
    private InterstitialAd createAdmobFullAd() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));

        interstitialAd.setAdListener(new AdListener() {     // when the ad is closed, load the next one
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });

        return interstitialAd;
    }

    /**
     * Requests a new ad into mInterstitialAdMob, which must already be set.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the ad only when it exists and has finished loading; otherwise the call does nothing.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }



}
