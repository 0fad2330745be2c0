package global.blurphotoeditor.model;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects applied as a colour filter on the view. The editors save by drawing the view
 * tree, so the saved photo keeps the filter. Each matrix is 4x5: rows R, G, B, A; columns R, G,
 * B, A and an offset in 0..255.
 */
public class Effact {

    /**
     * Every effect goes through here. setColorFilter replaces any earlier filter, so effects never
     * stack. In every matrix the last row is 0, 0, 0, 1, 0, so alpha passes through unchanged.
     */
    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
    }

    /**
     * Clearing the filter is the only way back to the untouched photo, in the view and in the
     * saved image.
     */
    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // grey
    public static void applyEffect1(ImageView imageView) {
        // Each row weights R, G and B by 0.299, 0.587 and 0.114, which sum to 1.0. White stays
        // 255, and all three channels get the same grey.
        apply(imageView, new float[]{0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0});
    }

    // sepia
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
    }

    // inverted
    public static void applyEffect4(ImageView imageView) {
        // Each channel becomes 255 minus its value, so 200 turns to 55.
        apply(imageView, new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
    }

    // warmer
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, new float[]{1.2f, 0, 0, 0, 15, 0, 1.05f, 0, 0, 5, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0});
    }

    // cooler
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, new float[]{0.8f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 5, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0});
    }

    // high contrast
    public static void applyEffect7(ImageView imageView) {
        // 1.6v - 77 keeps mid-grey where it is (128 gives about 128) and pushes darker and lighter
        // values apart.
        apply(imageView, new float[]{1.6f, 0, 0, 0, -77, 0, 1.6f, 0, 0, -77, 0, 0, 1.6f, 0, -77, 0, 0, 0, 1, 0});
    }

    // brighter
    public static void applyEffect9(ImageView imageView) {
        // 1.1v + 50 reaches the 255 limit from about v = 187 upward.
        apply(imageView, new float[]{1.1f, 0, 0, 0, 50, 0, 1.1f, 0, 0, 50, 0, 0, 1.1f, 0, 50, 0, 0, 0, 1, 0});
    }

    // darker
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, new float[]{0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 1, 0});
    }

    // vintage: faded and warm
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, new float[]{0.62f, 0.32f, 0.08f, 0, 25, 0.22f, 0.62f, 0.07f, 0, 18, 0.18f, 0.3f, 0.4f, 0, 10, 0, 0, 0, 1, 0});
    }

    // green tint
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, new float[]{0.8f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 30, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0});
    }

    // purple tint
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, new float[]{1.1f, 0, 0, 0, 25, 0, 0.75f, 0, 0, 0, 0, 0, 1.15f, 0, 35, 0, 0, 0, 1, 0});
    }

    // cyan tint
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, new float[]{0.7f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 20, 0, 0, 1.1f, 0, 30, 0, 0, 0, 1, 0});
    }

    // polaroid
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, new float[]{1.438f, -0.062f, -0.062f, 0, -8, -0.122f, 1.378f, -0.122f, 0, 13, -0.016f, -0.016f, 1.483f, 0, -5, 0, 0, 0, 1, 0});
    }

    // saturated (saturation 1.8)
    public static void applyEffect18(ImageView imageView) {
        // Each row sums to 1, so greys are left as they are and only colours change. The same
        // holds for the 0.5 matrix below.
        apply(imageView, new float[]{1.6296f, -0.572f, -0.0576f, 0, 0, -0.1704f, 1.228f, -0.0576f, 0, 0, -0.1704f, -0.572f, 1.7424f, 0, 0, 0, 0, 0, 1, 0});
    }

    // half desaturated (saturation 0.5)
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, new float[]{0.6065f, 0.3575f, 0.036f, 0, 0, 0.1065f, 0.8575f, 0.036f, 0, 0, 0.1065f, 0.3575f, 0.536f, 0, 0, 0, 0, 0, 1, 0});
    }

    // red channel only
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, new float[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    // swapped channels: red from blue, green from red, blue from green
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    // noir: high contrast black and white
    public static void applyEffect22(ImageView imageView) {
        // The weights sum to 2.0, which gives 2 * luma - 128. A luma of 64 or less turns black,
        // and about 192 or more turns white.
        apply(imageView, new float[]{0.598f, 1.174f, 0.228f, 0, -128, 0.598f, 1.174f, 0.228f, 0, -128, 0.598f, 1.174f, 0.228f, 0, -128, 0, 0, 0, 1, 0});
    }
}
