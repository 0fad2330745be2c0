/*
 * Lists the JPEG files of the app's folder in external storage, newest first, into the shared
 * Glob.IMAGEALLARY and shows them as a grid. The list is rebuilt in onResume before a new adapter
 * is set, and both the adapter and the tap handler index that same list by position. A tap stores
 * the file path and its decoded bitmap in Glob for the share screen.
 */
package global.blurphotoeditor.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import global.blurphotoeditor.R;
import global.blurphotoeditor.server_data.Glob;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The photos saved so far: the JPEGs in the external-storage folder named Glob.app_name, where the
 * editors write, newest first. A tap opens one on the share screen.
 */
public class My_Creation extends AppCompatActivity {

    private GridView gridCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridCreation = findViewById(R.id.gridCreation);
        gridCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Glob.IMAGEALLARY, which the adapter also reads, so it
                // matches the tapped cell.
                Glob.shareuri = Glob.IMAGEALLARY.get(position);
                // Decodes the file at full size; the share screen shows this bitmap and shares the
                // path.
                Glob.finalBitmap = BitmapFactory.decodeFile(Glob.shareuri);
                startActivity(new Intent(My_Creation.this, Share_Activity.class));
            }
        });
    }

    /** Listed again on every return, so a photo saved meanwhile shows up. */
    @Override
    protected void onResume() {
        super.onResume();
        // Refilled before the adapter is set, so getCount sees the fresh list.
        listImages();
        gridCreation.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Glob.IMAGEALLARY.size();
            }

            @Override
            public Object getItem(int position) {
                return Glob.IMAGEALLARY.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled cell when the grid passes one in.
                if (view == null) {
                    view = LayoutInflater.from(My_Creation.this).inflate(R.layout.item_bg, parent, false);
                }
                // Glide loads the file in the background and fits it into the cell.
                Glide.with(My_Creation.this).load(new File(Glob.IMAGEALLARY.get(position))).into((ImageView) view.findViewById(R.id.imageitem));
                return view;
            }
        });
    }

    private void listImages() {
        // Cleared first, so a missing folder leaves an empty list rather than old paths.
        Glob.IMAGEALLARY.clear();
        File[] files = new File(Environment.getExternalStorageDirectory(), Glob.app_name).listFiles();
        // listFiles gives null when the folder does not exist or cannot be read.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped to sort in descending order of modification time.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // The name is lower-cased first, so .JPG files are included; other files are skipped.
            if (name.endsWith(".jpeg") || name.endsWith(".jpg")) {
                Glob.IMAGEALLARY.add(file.getAbsolutePath());
            }
        }
    }
}
