/*
 * Displays Glob.finalBitmap and offers share, rate and home actions. Sharing sends the file at the
 * path in Glob.shareuri rather than the bitmap, so both globals must be set before this screen
 * starts.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import global.blurphotoeditor.R;
import global.blurphotoeditor.server_data.Glob;

import java.io.File;

/**
 * Shows the saved result (Glob.finalBitmap) and shares the saved file (Glob.shareuri).
 */
public class Share_Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_iv_Image)).setImageBitmap(Glob.finalBitmap);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llRate).setOnClickListener(this);
        findViewById(R.id.llHome).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The saved file goes as a file URI, with the app name and link as the text.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " " + Glob.app_link);
                // The chooser asks which app receives the image.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                break;
            case R.id.llRate:
                Glob.ratingDialog(this);
                break;
            case R.id.llHome:
                // CLEAR_TOP finishes the screens above an existing optionActivity, and SINGLE_TOP
                // reuses that instance instead of creating another.
                Intent home = new Intent(Share_Activity.this, optionActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(home);
                finish();
                break;
        }
    }
}
