/*
 * Builds Android colour matrices and sets them on an ImageView, so only the most recent effect is
 * ever active on the view. scale, contrast and saturate build their matrices from a few numbers;
 * the numbered public methods call those helpers with fixed values, or pass whole matrices to
 * apply. The four rows give the output red, green, blue and alpha in that order. The fifth column
 * adds a constant on the 0 to 255 scale, and each result is clamped to that range.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The nineteen effects of the edit screen. Each sets a colour filter on what the ImageView shows,
 * replacing the effect before it, so a capture of the view carries it. Effect 0 is the picture
 * as it is.
 */
public class Effects {

    /**
     * The array is 4 rows by 5 columns in row-major order, read as R' = a·R + b·G + c·B + d·A + e,
     * and likewise for each following row.
     */
    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * A saturation of 0 gives grey, 1 leaves the colours as they are, and values above 1 push them
     * further from grey.
     */
    private static void saturate(ImageView imageView, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Multiplies each channel by its scale and adds the offset to each channel.
     */
    private static void scale(ImageView imageView, float red, float green, float blue, float offset) {
        // The last row passes alpha through unchanged, so transparent pixels stay transparent.
        apply(imageView, new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Scales the distance of every channel from the middle grey.
     */
    private static void contrast(ImageView imageView, float contrast) {
        // The offset keeps 128 fixed: at 1.5, 128 × 1.5 − 64 = 128, while 200 maps to 300 − 64 =
        // 236.
        float offset = 128 * (1 - contrast);
        scale(imageView, contrast, contrast, contrast, offset);
    }

    // Original
    public static void applyEffect0(ImageView imageView) {
        // Removing the filter, rather than setting an identity matrix, brings back the plain
        // picture.
        imageView.clearColorFilter();
    }

    // Grey
    public static void applyEffect1(ImageView imageView) {
        saturate(imageView, 0);
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Invert
    public static void applyEffect3(ImageView imageView) {
        // Each channel becomes 255 minus itself; e.g. a red of 55 becomes 200.
        scale(imageView, -1, -1, -1, 255);
    }

    // Warm
    public static void applyEffect4(ImageView imageView) {
        // Values above 255 after scaling are clamped; e.g. a red of 230 × 1.2 = 276 shows as 255.
        scale(imageView, 1.2f, 1.05f, 0.8f, 0);
    }

    // Cool
    public static void applyEffect5(ImageView imageView) {
        scale(imageView, 0.8f, 1.0f, 1.25f, 0);
    }

    // Brighter
    public static void applyEffect6(ImageView imageView) {
        // Adds 50 to every channel, so black becomes a grey of 50 while white stays at 255.
        scale(imageView, 1, 1, 1, 50);
    }

    // Darker
    public static void applyEffect7(ImageView imageView) {
        scale(imageView, 0.6f, 0.6f, 0.6f, 0);
    }

    // More saturated
    public static void applyEffect8(ImageView imageView) {
        saturate(imageView, 2);
    }

    // Less saturated
    public static void applyEffect9(ImageView imageView) {
        saturate(imageView, 0.4f);
    }

    // More contrast
    public static void applyEffect10(ImageView imageView) {
        contrast(imageView, 1.5f);
    }

    // Less contrast
    public static void applyEffect11(ImageView imageView) {
        // The offset is 128 × 0.4 = 51.2, which pulls every channel towards 128; e.g. 0 becomes
        // 51.2 and 255 becomes 204.2.
        contrast(imageView, 0.6f);
    }

    // Red tint
    public static void applyEffect12(ImageView imageView) {
        scale(imageView, 1.4f, 0.9f, 0.9f, 0);
    }

    // Green tint
    public static void applyEffect13(ImageView imageView) {
        scale(imageView, 0.9f, 1.4f, 0.9f, 0);
    }

    // Blue tint
    public static void applyEffect14(ImageView imageView) {
        scale(imageView, 0.9f, 0.9f, 1.4f, 0);
    }

    // Red and blue swapped
    public static void applyEffect15(ImageView imageView) {
        // The output red takes the input blue and the output blue takes the input red; green and
        // alpha pass through.
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Night vision: the brightness in green
    public static void applyEffect16(ImageView imageView) {
        // Only green is non-zero, and its weights sum to 1, so a white pixel gives a green of 255.
        apply(imageView, new float[]{
                0, 0, 0, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Black and white: the brightness at double contrast
    public static void applyEffect17(ImageView imageView) {
        // The weights are twice 0.3, 0.59 and 0.11, with an offset of −128, so a brightness of 64
        // maps to 0, 191.5 maps to 255, and 128 stays 128; everything outside that band is pushed
        // to black or white.
        apply(imageView, new float[]{
                0.6f, 1.18f, 0.22f, 0, -128,
                0.6f, 1.18f, 0.22f, 0, -128,
                0.6f, 1.18f, 0.22f, 0, -128,
                0, 0, 0, 1, 0});
    }

    // Vintage: a yellowed, softened picture
    public static void applyEffect18(ImageView imageView) {
        // The red and green rows sum to 1 and add 30 and 20, while the blue row sums to 0.8. White
        // becomes 255, 255, 204 after clamping, and black becomes 30, 20, 0.
        apply(imageView, new float[]{
                0.6f, 0.3f, 0.1f, 0, 30,
                0.2f, 0.7f, 0.1f, 0, 20,
                0.2f, 0.1f, 0.5f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
