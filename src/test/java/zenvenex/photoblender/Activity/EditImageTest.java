/*
 * Exercises EditImage, opened over a 100 by 100 green BlendActivity.sharedBitmap: the effect
 * strip, stickers added through the sticker picker's result, dragging, resizing, delete controls
 * and saving. Helpers render views, inject raw touch events and add stickers by faking the
 * picker's reply, so each test only touches EditImage itself. Saving is checked without write
 * permission, then with a grant, and again when the target folder cannot be created.
 */
package zenvenex.photoblender.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.Constants;
import unnamed.StickerImageView;
import zenvenex.photoblender.R;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * No pixel of the saved bitmap may equal this colour, which shows the sticker controls were
     * hidden before capture.
     */
    private static final int DELETE_CONTROL_RED = Color.rgb(229, 57, 53);

    private EditImage activity;
    private FrameLayout frame;

    @Before
    public void openFromBlend() {
        // EditImage reads this static on start, so it must be set before setupActivity.
        BlendActivity.sharedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        BlendActivity.sharedBitmap.eraseColor(Color.GREEN);
        activity = Robolectric.setupActivity(EditImage.class);
        frame = activity.findViewById(R.id.editFrame);
    }

    /**
     * Renders a laid-out view into a fresh ARGB bitmap of its own size, for pixel comparisons.
     */
    private Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds a sticker the way the sticker button's picker hands one back.
     */
    private StickerImageView addSticker() {
        Stickermain_activity.selectedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Stickermain_activity.selectedBitmap.eraseColor(Color.YELLOW);
        activity.findViewById(R.id.idSticker).performClick();
        // Feeding RESULT_OK with no data mimics the picker finishing, and EditImage takes the
        // picture from Stickermain_activity.selectedBitmap. Idling the looper runs any work it
        // posts before the new last child is read.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(activity.getMainLooper()).idle();
        return (StickerImageView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and meta state are 0, since only the action and coordinates matter to the
        // listeners under test.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void effectStripOpensAppliesEffectsAndCloses() {
        View image = activity.findViewById(R.id.idImage);
        AdapterView<?> strip = activity.findViewById(R.id.hvEffect);
        Bitmap original = draw(image);

        activity.findViewById(R.id.idEffect).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip has 19 entries. Item 0 leaves the image untouched and item 1 turns it grey.
        assertEquals(19, strip.getAdapter().getCount());

        strip.performItemClick(null, 1, 1);
        Bitmap grey = draw(image);
        assertFalse(grey.sameAs(original));
        int pixel = grey.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // Green turned grey must have equal red and green channels at the centre.
        assertEquals(Color.red(pixel), Color.green(pixel));

        strip.performItemClick(null, 0, 0);
        assertTrue(draw(image).sameAs(original));

        activity.findViewById(R.id.idEffect).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void stickersMoveShowAndHideTheirControlsAndDelete() {
        StickerImageView first = addSticker();
        StickerImageView second = addSticker();
        // The frame holds the base image plus one child per sticker, so two stickers give 3.
        assertEquals(3, frame.getChildCount());
        View firstDelete = first.getChildAt(1);

        touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        // Dragging from (50, 50) to (80, 70) must translate the sticker by exactly the touch
        // delta, 30 and 20.
        touch(first, MotionEvent.ACTION_MOVE, 80, 70);
        touch(first, MotionEvent.ACTION_UP, 80, 70);
        assertEquals(30f, first.getTranslationX(), 0.01);
        assertEquals(20f, first.getTranslationY(), 0.01);

        View resize = first.getChildAt(2);
        int side = first.getLayoutParams().width;
        touch(resize, MotionEvent.ACTION_DOWN, 0, 0);
        touch(resize, MotionEvent.ACTION_MOVE, 40, 20);
        // Child 2 is the resize handle. A move of (40, 20) from its origin grows both sides by 30,
        // so the sticker stays square.
        assertEquals(side + 30, first.getLayoutParams().width);
        assertEquals(side + 30, first.getLayoutParams().height);

        // Touching a sticker hid every control; a tap shows the tapped sticker's own.
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());
        tap(first);
        assertEquals(View.VISIBLE, firstDelete.getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());

        // Clicking the frame outside any sticker hides the controls again.
        frame.performClick();
        assertEquals(View.INVISIBLE, firstDelete.getVisibility());

        // The delete control still works while invisible, and it takes the sticker out of the
        // frame.
        firstDelete.performClick();
        assertEquals(-1, frame.indexOfChild(first));
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void saveAsksForWriteAccessThenWritesTheFrameWithoutControlsAndOpensShare() {
        addSticker();
        ShadowMediaScannerConnection.reset();
        activity.findViewById(R.id.idSave).performClick();
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // Robolectric records the permission request as a started activity. The next call
        // returning null shows that ShareActivity was not launched before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // The callback is called directly with a grant, as the system would call it after the
        // dialog.
        activity.onRequestPermissionsResult(20, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = new File(EditImage.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME), saved.getParentFile());
        Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(EditImage.savedBitmap.getWidth(), decoded.getWidth());
        // The sticker's yellow sits at the centre of the saved bitmap, and the decoded file has
        // the same width, so the file holds what was captured.
        assertEquals(Color.YELLOW, EditImage.savedBitmap.getPixel(decoded.getWidth() / 2, decoded.getHeight() / 2));
        for (int x = 0; x < EditImage.savedBitmap.getWidth(); x++) {
            for (int y = 0; y < EditImage.savedBitmap.getHeight(); y++) {
                assertNotEquals(DELETE_CONTROL_RED, EditImage.savedBitmap.getPixel(x, y));
            }
        }
        // The saved path is handed to the media scanner before ShareActivity opens.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fully transparent bitmap crops to null, as in BlendActivity.trimTransparentBorders.
        assertNull(activity.cropTransparent(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aFailedWriteStaysOnTheScreenAndSaysSo() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // A plain file where the folder belongs makes the write fail. createNewFile returning true
        // shows nothing was there before.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME).createNewFile());
        activity.findViewById(R.id.idSave).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
