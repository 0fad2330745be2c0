/*
 * Acts as the main menu: it stores the chosen editing mode in Glob.Main and routes to the next
 * screen. Simple_Blur and Insta open the gallery directly and send the picked image to
 * CropActivity; Mask_Blur, PIP_Blur and Shape_Color first go through ShapeSelectActivity; the
 * creations button opens My_Creation. An interstitial is created and requested in onCreate,
 * requested again whenever one closes, and shown after a navigation only if it has already loaded.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import global.blurphotoeditor.R;
import global.blurphotoeditor.server_data.Glob;

public class optionActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout iv_simple_Blur;
    LinearLayout iv_Mask_Blur;
    LinearLayout iv_PIP_Blur;
    LinearLayout iv_Shape_Color;
    LinearLayout iv_Insta;
    Button iv_My_cration;
    private InterstitialAd mInterstitialAdMob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        // Assigned before loadAdmobAd because that method reads this field.
        mInterstitialAdMob=createAdmobFullAd();
        loadAdmobAd();
        bindview();
    }
    private void bindview() {
        iv_simple_Blur = findViewById(R.id.iv_simple_Blur);
        iv_simple_Blur.setOnClickListener(this);

        iv_Mask_Blur = findViewById(R.id.iv_Mask_Blur);
        iv_Mask_Blur.setOnClickListener(this);

        iv_PIP_Blur = findViewById(R.id.iv_PIP_Blur);
        iv_PIP_Blur.setOnClickListener(this);

        iv_Shape_Color = findViewById(R.id.iv_Shape_Color);
        iv_Shape_Color.setOnClickListener(this);

        iv_Insta= findViewById(R.id.iv_Insta);
        iv_Insta.setOnClickListener(this);

        iv_My_cration = findViewById(R.id.iv_My_cration);
        iv_My_cration.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_simple_Blur:
                // Glob.Main is set before leaving because later screens, such as
                // ShapeSelectActivity, branch on it.
                Glob.Main = Glob.Simple_Blur;
                openGallery();
               break;
            case R.id.iv_Mask_Blur:
                Glob.Main = Glob.Mask_Blur;
                // The next screen starts first, and the ad then shows over it if one is loaded.
                startActivity(new Intent(optionActivity.this,ShapeSelectActivity.class));
                showAdmobInterstitial();
                break;
            case R.id.iv_PIP_Blur:
                Glob.Main = Glob.PIP_Blur;
                startActivity(new Intent(optionActivity.this,ShapeSelectActivity.class));
                showAdmobInterstitial();
                break;
            case R.id.iv_Shape_Color:
                Glob.Main = Glob.Shape_Color;
                startActivity(new Intent(optionActivity.this,ShapeSelectActivity.class));
                showAdmobInterstitial();
                break;

            case R.id.iv_Insta:
                Glob.Main = Glob.Insta;
                openGallery();
                break;
            // Leaves Glob.Main unchanged.
            case R.id.iv_My_cration:
                startActivity(new Intent(optionActivity.this,My_Creation.class));
                break;
        }
    }

    private void openGallery() {
        Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the value onActivityResult checks; the ad is shown right after the
        // picker starts, if it has loaded.
        startActivityForResult(gallIntent, 1);
        showAdmobInterstitial();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            // Matches the code used in openGallery; a cancelled pick is already filtered out by
            // the RESULT_OK check.
            if (requestCode == 1) {
                selectedImage = data.getData();
                Intent intoCrop=new Intent(optionActivity.this,CropActivity.class);
                // Uses the same image_Uri string extra as ShapeSelectActivity, so CropActivity
                // gets the image the same way from both screens.
                intoCrop.putExtra("image_Uri",selectedImage.toString());
                startActivity(intoCrop);
            }
        }
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        mInterstitialAdMob.setAdListener(new AdListener() {
            public void onAdLoaded() {}
            public void onAdOpened() {}
            // Requests the next ad as soon as one closes, so later navigations can show it.
            public void onAdClosed() {loadAdmobAd();}
        });
        return mInterstitialAdMob;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows nothing until the ad has loaded; navigation goes ahead either way.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
            mInterstitialAdMob.show();
    }
    @Override
    public void onBackPressed() {
        // Only calls the default behaviour, which closes this screen.
        super.onBackPressed();
    }
}
