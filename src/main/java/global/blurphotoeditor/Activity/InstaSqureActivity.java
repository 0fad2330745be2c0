/*
 * Shows the photo from Glob.bitmap over a Gaussian-blurred copy of itself, inside a frame sized to
 * the photo's pixels. The user can change the blur strength, pad the photo inward, switch a
 * drop-shadow version on and off, apply one of 19 Effact effects and place stickers. A bottom bar
 * of tabs drives onClick: every handled click first takes the current sticker out of edit mode,
 * turns all tab tints white and hides all panels, then highlights the chosen tab and, for the four
 * panel tabs, slides the panel up. Stickers are StickerView children of Insta_fl_Main, tracked in
 * mStickers with the topmost last, and mCurrentView holds the one in edit mode. The done button
 * draws Insta_fl_Main into a bitmap, crops it to its non-transparent bounds, writes it as a JPEG
 * to external storage, records it in Glob and opens Share_Activity, then shows an interstitial ad
 * if one has loaded.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import global.blurphotoeditor.Adapter.StickerAdptre;
import global.blurphotoeditor.R;
import global.blurphotoeditor.Subfile.HorizontalListView;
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

public class InstaSqureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One entry per effect position, 0 to 18, all with the same drawable; its size must match the
     * cases handled in calleffact.
     */
    ArrayList<FilterModel> effactList;
    private FilterAdpter filteradpter;
    private StickerAdptre adapter;


    private ImageView Insta_bg, Insta_iv_Original_Image;
    private FrameLayout Insta_fl_ListPanel, Insta_fl_Main;

    private ImageView iv_back, iv_done, iv_Effact, iv_Blur, iv_Size, iv_Shadow, iv_Sticker;
    private TextView tv_Effact, tv_Blur, tv_Size, tv_Shadow, tv_Sticker;

    private LinearLayout llEffact, llBlur, llSize, llShadow, llSticker;
    /**
     * The photo taken from Glob.bitmap in onCreate; it is the source for the blurred background
     * and the shadow version, and it is put back when the shadow is switched off.
     */
    private Bitmap InstaBit;

    private HorizontalListView Hl_Effct;
    private LinearLayout fl_blur;
    private LinearLayout fl_size;
    private ImageView ic_re_border;
    /**
     * Blur size passed to the Gaussian filter; it starts at 4 and the listener keeps it between 2
     * and the bar's maximum of 10.
     */
    private int seekprogress = 4;
    /**
     * Padding in pixels applied equally on all four sides of the photo; the bar allows 0 to 200
     * and it starts at 30.
     */
    private int seeksize = 30;
    /**
     * True while the plain photo is shown and false while the shadow version is shown; the
     * llShadow click flips it.
     */
    public boolean shadowOff = true;

    private GridView gridStickerList;

    /**
     * Stickers in stacking order, with the last entry topmost; a deleted sticker is removed from
     * here and from the frame together.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * The sticker in edit mode; it stays null until the first sticker is added, so every use
     * outside the sticker callbacks checks for null.
     */
    private StickerView mCurrentView;
    private SeekBar seekbar, seekbar1;

    private InterstitialAd mInterstitialAdMob;


    /**
     * The ad is created before loadAdmobAd because that method loads into mInterstitialAdMob.
     * InstaBit is set before Bind because Bind reads its size and blurs it, and calleffact runs
     * last because it uses Hl_Effct, which Bind looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_squre);

        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        InstaBit = Glob.bitmap;
        Bind();
        calleffact();
    }

    /**
     * Looks up and wires every view, then sets the start state: the blurred background, all tabs
     * white, all panels hidden and the default padding.
     */
    private void Bind() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        Insta_fl_Main = findViewById(R.id.Insta_fl_Main);
        // The frame takes the bitmap's own pixel size, centered, so a 1000x800 photo gives a
        // 1000x800 px frame; the saved capture later has this size before cropping.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(InstaBit.getWidth(), InstaBit.getHeight(), Gravity.CENTER);
        Insta_fl_Main.setLayoutParams(parms);

        Insta_iv_Original_Image = findViewById(R.id.Insta_iv_Original_Image);
        Insta_iv_Original_Image.setImageBitmap(InstaBit);
        Insta_iv_Original_Image.setOnClickListener(this);

        Insta_bg = findViewById(R.id.Insta_bg);
        Insta_bg.setOnClickListener(this);

        // Runs before the blur bar is wired, so the background uses the default blur size of 4.
        callblur();

        Insta_fl_ListPanel = findViewById(R.id.Insta_fl_ListPanel);


        Hl_Effct = findViewById(R.id.Hl_Effct);


        fl_size = findViewById(R.id.fl_size);
        seekbar1 = findViewById(R.id.seekbar1);
        // The progress is set before the listener is attached, so no callback fires here and
        // callsize below applies the start value. The default maximum of 100 already holds 30, and
        // raising the maximum to 200 keeps it.
        seekbar1.setProgress(seeksize);
        seekbar1.setMax(200);
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seeksize = progress;
                callsize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        fl_blur = findViewById(R.id.fl_blur);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setProgress(seekprogress);
        seekbar.setMax(10);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 or 1 is stored as 2, so the blur never drops below size 2, while
                // the bar itself still shows the raw value.
                if (progress < 2) {
                    progress = 2;
                }
                seekprogress = progress;
                // Each change renders a new blurred copy of the whole photo and replaces the
                // background image.
                callblur();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        gridStickerList = findViewById(R.id.gridStickerList);
        // Fills Glob.sticketlist before the adapter is built on it; a grid position indexes this
        // list.
        Glob.stickermarket();
        adapter = new StickerAdptre(InstaSqureActivity.this, Glob.sticketlist);
        gridStickerList.setAdapter(adapter);
        gridStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the previous sticker out of edit mode; the new sticker enters edit mode
                // through setCurrentEdit below.
                onTouch.removeBorder();
                adapter.background(position);
                adapter.notifyDataSetChanged();

                final StickerView stickerView = new StickerView(InstaSqureActivity.this);
                stickerView.setImageResource(Glob.sticketlist.get(position));
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing it from both mStickers and the frame keeps the list in step
                        // with the views that onTop reorders.
                        mStickers.remove(stickerView);
                        Insta_fl_Main.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // mCurrentView is not null here, because setCurrentEdit set it when the
                        // first sticker was added.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of mStickers, which marks it as topmost,
                        // and draws it over the other children of Insta_fl_Main.
                        int position = mStickers.indexOf(stickerView);
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        View stickerTmp = mStickers.remove(position);
                        mStickers.add(mStickers.size(), stickerTmp);
                        stickerView.bringToFront();
                    }
                });
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                Insta_fl_Main.addView(stickerView, layoutParams);

                // Appending marks the new sticker as topmost, which matches it being the last
                // child added to the frame.
                mStickers.add(stickerView);
                setCurrentEdit(stickerView);
            }
        });


        iv_Effact = findViewById(R.id.iv_Effact);
        tv_Effact = findViewById(R.id.tv_Effact);
        llEffact = findViewById(R.id.llEffact);
        llEffact.setOnClickListener(this);

        iv_Blur = findViewById(R.id.iv_Blur);
        tv_Blur = findViewById(R.id.tv_Blur);
        llBlur = findViewById(R.id.llBlur);
        llBlur.setOnClickListener(this);

        iv_Size = findViewById(R.id.iv_Size);
        tv_Size = findViewById(R.id.tv_Size);
        llSize = findViewById(R.id.llSize);
        llSize.setOnClickListener(this);

        iv_Shadow = findViewById(R.id.iv_Shadow);
        tv_Shadow = findViewById(R.id.tv_Shadow);
        llShadow = findViewById(R.id.llShadow);
        llShadow.setOnClickListener(this);

        iv_Sticker = findViewById(R.id.iv_Sticker);
        tv_Sticker = findViewById(R.id.tv_Sticker);
        llSticker = findViewById(R.id.llSticker);
        llSticker.setOnClickListener(this);

        ic_re_border = findViewById(R.id.ic_re_border);
        ic_re_border.setOnClickListener(this);

        callColor();

        callvisibility();
        callsize();

        ProcessingBitmapForShadow();

    }

    /**
     * Leaves at most one sticker in edit mode: the old current sticker is switched off before the
     * given one is switched on and stored.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Takes the current sticker, if any, out of edit mode; each toolbar action and each sticker
     * pick calls it first.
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
     * Builds the shadow version: the photo clipped to an inset rectangle, drawn over a translucent
     * full-size backing whose black shadow falls to the right and below. The result is 2 × mRadius
     * px larger in each dimension than the photo.
     */
    private Bitmap ProcessingBitmapForShadow() {
        Bitmap bitmap = InstaBit;

        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        Bitmap.Config conf = bitmap.getConfig();
        // getConfig can return null, and createBitmap needs a real config, so ARGB_8888 is used
        // then.
        if (conf == null) {
            conf = Bitmap.Config.ARGB_8888;
        }

        /* The photo, limited to a white rectangle inset from its edges */
        Bitmap dstBitmap = Bitmap.createBitmap(mWidth, mHeight, conf);
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        // On a 1000x800 photo the rectangle runs from (50,40) to (950,760).
        double inset = mWidth * 0.05d;

        Rect layerRect = new Rect((int) inset, (int) (mHeight * 0.05d), (int) (mWidth * 0.95d), (int) (mHeight * 0.95d));
        canvas.drawRect(new RectF(layerRect), paint);
        // SRC_IN keeps the photo only where the white rectangle is; outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The photo is drawn at the origin so its pixels line up with the white rectangle under
        // them.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        /* Translucent backing that casts the shadow */
        Bitmap mBitmapSize = Bitmap.createBitmap(mWidth, mHeight, conf);
        Canvas mCanvas = new Canvas(mBitmapSize);
        // The backing fills the whole photo area; the band between the photo's edges and the inset
        // rectangle shows this translucent color, and the shadow is cast from it.
        mCanvas.drawColor(getResources().getColor(R.color.black_translucent));

        float mScale = 1;
        int mRadius = 10;

        // The extra margin holds the shadow's offset; a 1000x800 photo gives a 1020x820 result
        // with mRadius 10.
        Bitmap mBitmap = Bitmap.createBitmap(mWidth + 2 * mRadius, mHeight + 2 * mRadius, conf);
        Canvas mCanvasNew = new Canvas(mBitmap);

        Paint paint1 = new Paint();
        // With mScale 1, the shadow has blur radius 10 and is offset 10 px right and 10 px down,
        // so it lands in the extra margin.
        paint1.setShadowLayer(mRadius * mScale, (mRadius * mScale), (mRadius * mScale), Color.BLACK);
        mCanvasNew.drawBitmap(mBitmapSize, 0, 0, paint1);
        // The shadow is cleared so the clipped photo is drawn plainly at the same origin, on top
        // of the backing and its shadow.
        paint1.clearShadowLayer();
        mCanvasNew.drawBitmap(dstBitmap, 0, 0, paint1);

        return mBitmap;
    }

    private void callsize() {
        // Equal padding shrinks the shown photo inside its view, so at 30 each edge moves in by 30
        // px and more of the blurred background shows around it.
        Insta_iv_Original_Image.setPadding(seeksize, seeksize, seeksize, seeksize);
    }

    /**
     * Hides all four slide-up panels; the shadow tab has no panel.
     */
    private void callvisibility() {
        Hl_Effct.setVisibility(View.GONE);
        fl_blur.setVisibility(View.GONE);
        fl_size.setVisibility(View.GONE);
        gridStickerList.setVisibility(View.GONE);
    }

    /**
     * Sets every tab icon and label back to white; a click then tints only the chosen tab with
     * custom_main.
     */
    private void callColor() {
        iv_Effact.setColorFilter(getResources().getColor(R.color.white));
        tv_Effact.setTextColor(getResources().getColor(R.color.white));

        iv_Blur.setColorFilter(getResources().getColor(R.color.white));
        tv_Blur.setTextColor(getResources().getColor(R.color.white));

        iv_Size.setColorFilter(getResources().getColor(R.color.white));
        tv_Size.setTextColor(getResources().getColor(R.color.white));

        iv_Shadow.setColorFilter(getResources().getColor(R.color.white));
        tv_Shadow.setTextColor(getResources().getColor(R.color.white));

        iv_Sticker.setColorFilter(getResources().getColor(R.color.white));
        tv_Sticker.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * A new GPUImage and filter are built on every call, and getBitmapWithFilterApplied returns a
     * separate blurred bitmap, so InstaBit itself is only read.
     */
    private void callblur() {
        GPUImage mGPUImage = new GPUImage(InstaSqureActivity.this);
        GPUImageGaussianBlurFilter mFilter = new GPUImageGaussianBlurFilter();
        mGPUImage.setFilter(mFilter);
        mFilter.setBlurSize(seekprogress);
        mGPUImage.requestRender();
        Insta_bg.setImageBitmap(mGPUImage.getBitmapWithFilterApplied(InstaBit));
    }

    // 19 effects, list position maps to an Effact method
    private void calleffact() {
        arrylistEffact();

        filteradpter = new FilterAdpter(InstaSqureActivity.this, effactList);
        Hl_Effct.setAdapter(filteradpter);

        Hl_Effct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the picked position and redrawn before the effect is
                // applied.
                filteradpter.FilerId(position);
                filteradpter.notifyDataSetChanged();

                // Positions run 0 to 18 without gaps while the Effact method numbers skip some
                // values, so position 3 calls applyEffect4 and position 7 calls applyEffect9. Each
                // effect is applied to the photo's ImageView, not to InstaBit.
                switch (position) {
                    case 0:
                        Effact.applyEffectNone(Insta_iv_Original_Image);
                        break;

                    case 1:
                        Effact.applyEffect1(Insta_iv_Original_Image);
                        break;

                    case 2:
                        Effact.applyEffect2(Insta_iv_Original_Image);
                        break;

                    case 3:
                        Effact.applyEffect4(Insta_iv_Original_Image);
                        break;

                    case 4:
                        Effact.applyEffect5(Insta_iv_Original_Image);
                        break;

                    case 5:
                        Effact.applyEffect6(Insta_iv_Original_Image);
                        break;

                    case 6:
                        Effact.applyEffect7(Insta_iv_Original_Image);
                        break;

                    case 7:
                        Effact.applyEffect9(Insta_iv_Original_Image);
                        break;

                    case 8:
                        Effact.applyEffect11(Insta_iv_Original_Image);
                        break;

                    case 9:
                        Effact.applyEffect12(Insta_iv_Original_Image);
                        break;

                    case 10:
                        Effact.applyEffect14(Insta_iv_Original_Image);
                        break;

                    case 11:
                        Effact.applyEffect15(Insta_iv_Original_Image);
                        break;

                    case 12:
                        Effact.applyEffect16(Insta_iv_Original_Image);
                        break;

                    case 13:
                        Effact.applyEffect17(Insta_iv_Original_Image);
                        break;

                    case 14:
                        Effact.applyEffect18(Insta_iv_Original_Image);
                        break;

                    case 15:
                        Effact.applyEffect19(Insta_iv_Original_Image);
                        break;

                    case 16:
                        Effact.applyEffect20(Insta_iv_Original_Image);
                        break;

                    case 17:
                        Effact.applyEffect21(Insta_iv_Original_Image);
                        break;

                    case 18:
                        Effact.applyEffect22(Insta_iv_Original_Image);
                        break;
                }

            }
        });
    }

    /**
     * Builds the 19 entries the effect list shows; adding or removing one shifts the mapping to
     * the switch cases in calleffact.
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

    @Override
    public void onClick(View v) {
        // Slides a view from 200 px below its place up into place; it is built on every click, but
        // only the panel tabs start it.
        TranslateAnimation animate = new TranslateAnimation(0f, 0f, 200f, 0f);
        switch (v.getId()) {


            case R.id.iv_back:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                // Closes the editor without saving, so stickers and settings are dropped.
                finish();
                break;

            case R.id.iv_done:
                // The current sticker leaves edit mode before create_Save_Image draws the frame.
                onTouch.removeBorder();
                callColor();
                callvisibility();
                create_Save_Image();
                break;

            // Tapping the background, the photo or ic_re_border only closes the open panel and
            // leaves edit mode.
            case R.id.Insta_bg:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                break;

            case R.id.Insta_iv_Original_Image:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                break;

            case R.id.ic_re_border:
                onTouch.removeBorder();
                callColor();
                callvisibility();
                break;

            case R.id.llEffact:
                onTouch.removeBorder();
                callColor();
                callvisibility();

                iv_Effact.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Effact.setTextColor(getResources().getColor(R.color.custom_main));
                Hl_Effct.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                // setFillAfter keeps the panel at the animation's end position once the 500 ms run
                // is over.
                animate.setFillAfter(true);
                Insta_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                Insta_fl_ListPanel.startAnimation(animate);
                break;

            case R.id.llBlur:
                onTouch.removeBorder();
                callColor();
                callvisibility();

                iv_Blur.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Blur.setTextColor(getResources().getColor(R.color.custom_main));
                fl_blur.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                Insta_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                Insta_fl_ListPanel.startAnimation(animate);
                break;

            case R.id.llSize:
                onTouch.removeBorder();
                callColor();
                callvisibility();

                iv_Size.setColorFilter(getResources().getColor(R.color.custom_main));
                tv_Size.setTextColor(getResources().getColor(R.color.custom_main));
                fl_size.setVisibility(View.VISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                Insta_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                Insta_fl_ListPanel.startAnimation(animate);
                break;

            case R.id.llShadow:
                onTouch.removeBorder();
                callColor();
                callvisibility();

                // The shadow bitmap is built again on every switch-on, and it is larger than the
                // photo, so the shown image changes size along with the padding.
                if (shadowOff) {
                    shadowOff = false;
                    iv_Shadow.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Shadow.setTextColor(getResources().getColor(R.color.custom_main));
                    Insta_iv_Original_Image.setImageBitmap(ProcessingBitmapForShadow());
                } else {
                    shadowOff = true;
                    iv_Shadow.setColorFilter(getResources().getColor(R.color.white));
                    tv_Shadow.setTextColor(getResources().getColor(R.color.white));
                    // Switching off puts back the plain InstaBit.
                    Insta_iv_Original_Image.setImageBitmap(InstaBit);
                }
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
                Insta_fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                Insta_fl_ListPanel.startAnimation(animate);
                break;

        }
    }

    private void create_Save_Image() {
        // Glob.finalBitmap can be null when the capture is fully transparent. saveImage then fails
        // inside its try, and the editor stays open with a message.
        Glob.finalBitmap = getbitmap(Insta_fl_Main);
        if (!saveImage(Glob.finalBitmap)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // Glob.finalBitmap and Glob.shareuri are both set before Share_Activity starts.
        Intent intent = new Intent(this, Share_Activity.class);
        startActivity(intent);
        // The ad is shown only when one has loaded; otherwise nothing happens and sharing goes on.
        showAdmobInterstitial();
    }

    /**
     * Draws the view and all its children into a new ARGB bitmap of the view's current size. The
     * view must already be laid out, because createBitmap throws for a width or height of 0; a
     * button click comes after layout.
     */
    private Bitmap getbitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Draws the blurred background, the photo and every sticker in their stacking order.
        v.draw(c);

        return CropBitmapTransparency(b);
    }

    /**
     * Finds the smallest rectangle that holds every pixel with non-zero alpha by checking each
     * pixel once, then copies that rectangle.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The minimums start past the last index and the maximums at -1, so the first visible
        // pixel sets all four, and with no visible pixel the maximums stay below the minimums.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The alpha is the top byte of the packed ARGB int.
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
     * Writes the bitmap as a JPEG at quality 100 to a folder named after Glob.app_name under the
     * external storage root, asks the media scanner to index it, and returns true only if nothing
     * in the write throws.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File sdcard = Environment.getExternalStorageDirectory();
        File myDir = new File(sdcard.getAbsolutePath() + "/" + Glob.app_name);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws, the exception is caught, and the method returns false.
        myDir.mkdirs();

        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = s.format(new Date());


        // The name carries the date and time to the second, so a second save within the same
        // second uses the same name and the stream replaces the earlier file.
        String fname = "Photo_" + format + ".jpeg";
        File file = new File(myDir, fname);

        // scanpath is only written to the log.
        String scanpath = "file://" + sdcard.getAbsolutePath() + "/" + Glob.app_name + "/" + fname;
        // Glob.shareuri is set before the write, so it holds the new path even if the save then
        // fails.
        Glob.shareuri = sdcard.getAbsolutePath() + "/" + Glob.app_name + "/" + fname;


        Log.d("cache uri=", scanpath);

        // try-with-resources closes the stream on every path, and any exception, including one
        // from a null bitmap, makes the method return false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Let the media scanner pick up the saved image
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the interstitial with the unit id from resources; its listener reloads an ad after
     * each one is closed, so a later save can show a fresh one.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loads the next ad once the shown one is closed.
                loadAdmobAd();
            }

        });
        return interstitialAd;
    }

    /**
     * Needs mInterstitialAdMob to be assigned already; onCreate creates it before the first load.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Does not wait for a load: if no ad is ready yet, the call does nothing.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
