/*
 * Holds static state shared across screens: bitmaps and a Uri passed from one editor step to the
 * next, fixed app strings and mode tags, and lists of shape and sticker drawable ids built on
 * request. Nothing here is synchronized or reset by itself, so each value stays until some caller
 * overwrites it. ListOfShape and ListOfPIP both replace the one listshape field, so whichever ran
 * last decides what a reader sees. stickermarket instead empties and refills sticketlist in place,
 * keeping the same list object.
 */
package global.blurphotoeditor.server_data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import global.blurphotoeditor.Activity.List;
import global.blurphotoeditor.R;

import java.util.ArrayList;

public class Glob {


    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    /**
     * Null until ListOfShape or ListOfPIP runs, so a screen must call the builder it needs before
     * it reads this.
     */
    public static ArrayList<List> listshape;
    /**
     * finalBitmap and finalbitmap are two separate fields whose names differ only in case, so a
     * value written to one cannot be read from the other.
     */
    public static Bitmap finalBitmap;
    public static Bitmap finalbitmap;
    public static Uri uri;
    /**
     * A Bitmap held in a static field stays reachable, and keeps its memory, until the field is
     * overwritten or set to null.
     */
    public static Bitmap bitmap;
    public static String app_name = "Blur Photo Editor";
    public static String app_link = "https://play.google.com/store/apps/details?id=global.blurphotoeditor";
    public static String acc_link = "";
    public static String strAppFolder = "global.blurphotoeditor";
    public static String _url;
    public static String shareuri;
    public static int appID = 36;
    public static int cardvideopos;
    /**
     * These are editor mode tags. Any comparison sees the string values, not the field names:
     * PIP_Blur holds "PIP", and Shape_Color contains a space.
     */
    public static String Main = "Main";
    public static String Simple_Blur = "Simple_Blur";
    public static String Mask_Blur = "Mask_Blur";
    public static String PIP_Blur = "PIP";
    public static String Shape_Color = "Shape Color";
    public static String Insta = "Insta";
    /**
     * Both are 0 until assigned, as static int fields start at zero.
     */
    public static int PIPNO, Shapeno;
    /**
     * Drawable resource ids of the stickers.
     */
    public static ArrayList<Integer> sticketlist = new ArrayList<>();
    public static boolean flag = true;

    /**
     * Builds a market details URI from the running package name rather than a fixed id. If no
     * installed app handles it, startActivity throws ActivityNotFoundException.
     */
    public static void ratingDialog(Activity context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(i);


    }

    /**
     * Replaces listshape with a new list of 15 entries, each built from two drawable ids. A
     * reference to the old list held elsewhere keeps its old contents.
     */
    public static void ListOfShape() {


        listshape = new ArrayList<>();
        listshape.add(new List(R.drawable.makingdrable08, R.drawable.makingdrable08));
        listshape.add(new List(R.drawable.makingdrable09, R.drawable.makingdrable09));
        listshape.add(new List(R.drawable.makingdrable10, R.drawable.makingdrable10));
        listshape.add(new List(R.drawable.makingdrable11, R.drawable.makingdrable11));
        listshape.add(new List(R.drawable.makingdrable12, R.drawable.makingdrable12));
        listshape.add(new List(R.drawable.makingdrable13, R.drawable.makingdrable13));
        listshape.add(new List(R.drawable.makingdrable23, R.drawable.makingdrable23));
        listshape.add(new List(R.drawable.makingdrable24, R.drawable.makingdrable24));
        listshape.add(new List(R.drawable.makingdrable25, R.drawable.makingdrable25));
        listshape.add(new List(R.drawable.makingdrable26, R.drawable.makingdrable26));
        listshape.add(new List(R.drawable.makingdrable41, R.drawable.makingdrable01));
        listshape.add(new List(R.drawable.makingdrable42, R.drawable.makingdrable42));
        listshape.add(new List(R.drawable.makingdrable43, R.drawable.makingdrable43));
        listshape.add(new List(R.drawable.makingdrable44, R.drawable.makingdrable44));
        listshape.add(new List(R.drawable.makingdrable45, R.drawable.makingdrable45));
    }

    /**
     * Replaces listshape with 15 three-id entries: the shape passed twice, then its matching mask
     * drawable. Calling it discards any list built by ListOfShape, and ListOfShape discards this
     * one.
     */
    public static void ListOfPIP() {

        listshape = new ArrayList<>();
        listshape.add(new List(R.drawable.shapebigerpip03, R.drawable.shapebigerpip03, R.drawable.maskshapebigerpip03));
        listshape.add(new List(R.drawable.shapebigerpip04, R.drawable.shapebigerpip04, R.drawable.maskshapebigerpip04));
        listshape.add(new List(R.drawable.shapebigerpip05, R.drawable.shapebigerpip05, R.drawable.maskshapebigerpip05));
        listshape.add(new List(R.drawable.shapebigerpip06, R.drawable.shapebigerpip06, R.drawable.maskshapebigerpip06));
        listshape.add(new List(R.drawable.shapebigerpip07, R.drawable.shapebigerpip07, R.drawable.maskshapebigerpip07));
        listshape.add(new List(R.drawable.shapebigerpip16, R.drawable.shapebigerpip16, R.drawable.maskshapebigerpip16));
        listshape.add(new List(R.drawable.shapebigerpip17, R.drawable.shapebigerpip17, R.drawable.maskshapebigerpip17));
        listshape.add(new List(R.drawable.shapebigerpip18, R.drawable.shapebigerpip18, R.drawable.maskshapebigerpip18));
        listshape.add(new List(R.drawable.shapebigerpip19, R.drawable.shapebigerpip19, R.drawable.maskshapebigerpip19));
        listshape.add(new List(R.drawable.shapebigerpip20, R.drawable.shapebigerpip20, R.drawable.maskshapebigerpip20));
        listshape.add(new List(R.drawable.shapebigerpip36, R.drawable.shapebigerpip36, R.drawable.maskshapebigerpip36));
        listshape.add(new List(R.drawable.shapebigerpip37, R.drawable.shapebigerpip37, R.drawable.maskshapebigerpip37));
        listshape.add(new List(R.drawable.shapebigerpip38, R.drawable.shapebigerpip38, R.drawable.maskshapebigerpip38));
        listshape.add(new List(R.drawable.shapebigerpip47, R.drawable.shapebigerpip47, R.drawable.maskshapebigerpip47));
        listshape.add(new List(R.drawable.shapebigerpip48, R.drawable.shapebigerpip48, R.drawable.maskshapebigerpip48));

    }


    /**
     * Fills sticketlist with the 22 sticker drawables; each editor calls it as it opens, so it
     * clears the list first and the grid shows each sticker once.
     */
    public static void stickermarket() {
        sticketlist.clear();

        sticketlist.add(R.drawable.magic_2);
        sticketlist.add(R.drawable.magic_3);
        sticketlist.add(R.drawable.magic_4);
        sticketlist.add(R.drawable.magic_5);
        sticketlist.add(R.drawable.magic_6);
        sticketlist.add(R.drawable.magic_31);
        sticketlist.add(R.drawable.magic_32);
        sticketlist.add(R.drawable.magic_33);
        sticketlist.add(R.drawable.magic_34);
        sticketlist.add(R.drawable.magic_44);
        sticketlist.add(R.drawable.magic_58);
        sticketlist.add(R.drawable.magic_59);
        sticketlist.add(R.drawable.magic_60);
        sticketlist.add(R.drawable.magic_82);
        sticketlist.add(R.drawable.magic_83);
        sticketlist.add(R.drawable.magic_84);
        sticketlist.add(R.drawable.magic_85);
        sticketlist.add(R.drawable.magic_100);
        sticketlist.add(R.drawable.magic_101);
        sticketlist.add(R.drawable.magic_102);
        sticketlist.add(R.drawable.magic_103);
        sticketlist.add(R.drawable.magic_104);
    }


}
