/*
 * Shows a grid of shapes for the mode held in Glob.Main, stores the tapped index, then opens the
 * gallery and hands the picked image's URI to CropActivity. Glob.Main decides both which list is
 * built into Glob.listshape and which field gets the index: Shapeno for Mask_Blur and Shape_Color,
 * PIPNO for PIP_Blur.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import global.blurphotoeditor.Adapter.ShapeAdapter;
import global.blurphotoeditor.R;
import global.blurphotoeditor.server_data.Glob;

public class ShapeSelectActivity extends AppCompatActivity {
    private GridView gridviewShape;
    private ShapeAdapter shapeadpter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_select);
        gridviewShape= findViewById(R.id.gridviewShape);
        // Any other Glob.Main value builds no list, so the grid shows whatever Glob.listshape
        // already held.
        if (Glob.Main.equals(Glob.Mask_Blur)) {
            Glob.ListOfShape();
        } else if (Glob.Main.equals(Glob.PIP_Blur)) {
            Glob.ListOfPIP();
        }else if (Glob.Main.equals(Glob.Shape_Color)) {
            Glob.ListOfShape();
        }
        shapeadpter = new ShapeAdapter(ShapeSelectActivity.this, Glob.listshape);
        gridviewShape.setAdapter(shapeadpter);
        gridviewShape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shapeadpter.background(position);
                shapeadpter.notifyDataSetChanged();
                if (Glob.Main.equals(Glob.Mask_Blur)) {
                    Glob.Shapeno=position;
                } else if (Glob.Main.equals(Glob.PIP_Blur)) {
                    Glob.PIPNO=position;
                }else if (Glob.Main.equals(Glob.Shape_Color)) {
                    Glob.Shapeno=position;
                }
                // The index is stored before the gallery opens, so the editing screen reached
                // through CropActivity can read it from Glob.
                openGallery();
            }
        });

    }
    private void openGallery() {
        Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 links this pick to the check in onActivityResult.
        startActivityForResult(gallIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK, so no crop screen starts.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            if (requestCode == 1) {
                selectedImage = data.getData();
                Intent intoCrop=new Intent(ShapeSelectActivity.this,CropActivity.class);
                // The URI goes to CropActivity as a string under the image_Uri key.
                intoCrop.putExtra("image_Uri",selectedImage.toString());
                startActivity(intoCrop);
            }
        }
    }
}
