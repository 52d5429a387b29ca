/*
 * Checks CropActivity on an image it reads from MainActivity.selectedImageUri. Rotate must turn
 * the picture a quarter turn clockwise, and OK must store a centred square in
 * CropActivity.croppedBitmap and start BlendActivity. A second test points the URI at a file that
 * is never written and expects both buttons to do nothing.
 */
package zenvenex.photoblender.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import zenvenex.photoblender.MainActivity;
import zenvenex.photoblender.R;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void rotateTurnsTheImageAndOkKeepsItsCentredSquare() throws Exception {
        // 40x20, red on the left half and blue on the right.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(20, 0, 40, 20, blue);
        // The picture is written as PNG to the cache dir, so the activity loads it through a file
        // URI like a picked image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity.selectedImageUri = Uri.fromFile(file);

        CropActivity activity = Robolectric.setupActivity(CropActivity.class);
        activity.findViewById(R.id.ivRotate).performClick();

        // A quarter turn clockwise: 20x40, the left half on top.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Red at (10, 5) and blue at (10, 35) show that the top half came from the left half,
        // which only a clockwise turn gives.
        assertEquals(Color.RED, shown.getPixel(10, 5));
        assertEquals(Color.BLUE, shown.getPixel(10, 35));

        activity.findViewById(R.id.ivSave).performClick();

        // The centred square is rows 10 to 29 of the turned image: red above, blue below.
        Bitmap crop = CropActivity.croppedBitmap;
        assertEquals(20, crop.getWidth());
        assertEquals(20, crop.getHeight());
        // Crop row 4 is row 14 of the turned image, inside the red rows 0 to 19. Crop row 15 is
        // row 25, in the blue rows 20 to 39.
        assertEquals(Color.RED, crop.getPixel(10, 4));
        assertEquals(Color.BLUE, crop.getPixel(10, 15));
        assertEquals(BlendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotateAndOkWithAnUnreadableImageLeaveTheScreenAsItIs() {
        // No file is created at this path, so decoding fails.
        MainActivity.selectedImageUri = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "removed.png"));
        CropActivity activity = Robolectric.setupActivity(CropActivity.class);
        activity.findViewById(R.id.ivRotate).performClick();
        assertNull(((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable());
        activity.findViewById(R.id.ivSave).performClick();
        // Nothing started means OK did not move on to BlendActivity without a crop.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
