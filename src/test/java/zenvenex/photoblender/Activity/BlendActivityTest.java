/*
 * Drives BlendActivity under Robolectric over a green crop left in CropActivity.croppedBitmap,
 * which must be set before setupActivity. One test walks the four blend buttons, the offset and
 * alpha sliders, the settings panel, Next and back. The other checks trimTransparentBorders on a
 * hand-drawn bitmap. Both tests share the activity's static fields, so each sets the crop it needs
 * first.
 */
package zenvenex.photoblender.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import zenvenex.photoblender.R;

@RunWith(RobolectricTestRunner.class)
public class BlendActivityTest {

    /**
     * Reads the gradient colours of a view's background. It throws ClassCastException if the
     * background is not a GradientDrawable, so a mode that sets a different background fails
     * loudly.
     */
    private static int[] colors(View view) {
        return ((GradientDrawable) view.getBackground()).getColors();
    }

    @Test
    public void modesSlidersAndNextCaptureTheFrame() {
        CropActivity.croppedBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        CropActivity.croppedBitmap.eraseColor(Color.GREEN);
        BlendActivity activity = Robolectric.setupActivity(BlendActivity.class);
        ImageView base = activity.findViewById(R.id.blenderMainImage);
        ImageView overlay = activity.findViewById(R.id.blenderBlendedImage);
        SeekBar offset = activity.findViewById(R.id.seekBar2);

        // button, base gradient, overlay gradient, direction of the shift
        int[][] modes = {
                {R.id.blenderLeftButton, R.drawable.gradient2, R.drawable.gradient1, -1},
                {R.id.blenderRightButton, R.drawable.gradient4, R.drawable.gradient3, 1},
                {R.id.blenderLeft2Button, R.drawable.gradient6, R.drawable.gradient5, -1},
                {R.id.blenderRight2Button, R.drawable.gradient7, R.drawable.gradient5, 1}};
        // For each row, clicking the button must swap both gradients and move the overlay by
        // direction times the offset slider. For the left button, -1 gives a margin of -150 at
        // first and -100 once the slider reads 100.
        for (int[] mode : modes) {
            activity.findViewById(mode[0]).performClick();
            assertArrayEquals(((GradientDrawable) activity.getDrawable(mode[1])).getColors(), colors(base));
            assertArrayEquals(((GradientDrawable) activity.getDrawable(mode[2])).getColors(), colors(overlay));
            assertEquals(mode[3] * 150, ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).leftMargin);
            offset.setProgress(100);
            assertEquals(mode[3] * 100, ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).leftMargin);
            // Putting the slider back to 150 keeps the next button's ±150 expectation true.
            offset.setProgress(150);
        }

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(80);
        // Slider progress becomes the overlay's image alpha one to one, so 80 gives 80.
        assertEquals(80, overlay.getImageAlpha());

        View panel = activity.findViewById(R.id.blenderSeekBarLayout);
        activity.findViewById(R.id.blenderSettingsButton).performClick();
        // Idling the main looper for a second lets the slide animation end before its translation
        // is read. The first click moves the panel down by its own height, and the second brings
        // it back to 0.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0.01);
        activity.findViewById(R.id.blenderSettingsButton).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, panel.getTranslationY(), 0.01);

        View frame = activity.findViewById(R.id.blenderframe);
        // The frame is drawn before Next, so the expected pixels are the frame as shown, with the
        // mode and sliders set above.
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(drawn));
        activity.findViewById(R.id.idNext).performClick();
        assertTrue(drawn.sameAs(BlendActivity.sharedBitmap));
        assertEquals(EditImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.blend_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trimTransparentBordersKeepsTheVisiblePixels() {
        CropActivity.croppedBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        BlendActivity activity = Robolectric.setupActivity(BlendActivity.class);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A bitmap with no visible pixel trims to null.
        assertNull(activity.trimTransparentBorders(bitmap));

        bitmap.setPixel(2, 3, Color.RED);
        bitmap.setPixel(6, 8, 0x01000000);
        Bitmap trimmed = activity.trimTransparentBorders(bitmap);
        // Any nonzero alpha counts as visible. Red at (2, 3) and the alpha-1 pixel at (6, 8) bound
        // columns 2 to 6 and rows 3 to 8, giving 5 by 6 with red at the new origin.
        assertEquals(5, trimmed.getWidth());
        assertEquals(6, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
    }
}
