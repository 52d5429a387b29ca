/*
 * Opens EditImage over a blank 100 by 100 sharedBitmap and clicks its sticker or text button. It
 * then builds the picker activity from the intent EditImage started, so the picker sees the same
 * request. Each picker's result is fed back with receiveResult, and stickerAdded checks that
 * EditImage placed exactly the bitmap the picker left in its static field.
 */
package zenvenex.photoblender.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.StickerImageView;
import zenvenex.photoblender.R;
import zenvenex.photoblender.TextSticker.TextActivity;

/**
 * The sticker and text pickers, opened from EditImage's buttons, and their results on its frame.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private EditImage edit;

    @Before
    public void openEditImage() {
        BlendActivity.sharedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        edit = Robolectric.setupActivity(EditImage.class);
    }

    /**
     * Returns the intent the click started, which serves both as the picker's launch intent and as
     * the request key that receiveResult matches.
     */
    private Intent open(int button) {
        edit.findViewById(button).performClick();
        return shadowOf(edit).getNextStartedActivity();
    }

    /**
     * Hands the picker's result to EditImage and answers the bitmap of the sticker it added.
     */
    private Bitmap stickerAdded(Intent request) {
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        FrameLayout frame = edit.findViewById(R.id.editFrame);
        // Two children means the base image and one sticker, so this helper holds only for the
        // first result of a test.
        assertEquals(2, frame.getChildCount());
        // The sticker's child 0 holds its picture, and its controls follow at higher indexes.
        ImageView image = (ImageView) ((StickerImageView) frame.getChildAt(1)).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void tappedStickerComesBackOntoTheFrame() throws Exception {
        Intent request = open(R.id.idSticker);
        Stickermain_activity picker = Robolectric.buildActivity(Stickermain_activity.class, request).setup().get();
        GridView love = picker.findViewById(R.id.cd_gridview_sticker);
        // The love grid is shown first and lists asset paths under love/.
        assertEquals(2, love.getAdapter().getCount());
        assertTrue(((String) love.getAdapter().getItem(1)).startsWith("love/"));

        // The third tab swaps the visible grid: magic is shown and love is gone.
        picker.findViewById(R.id.cd_stick3).performClick();
        GridView magic = picker.findViewById(R.id.cd_gridview_sticker3);
        assertEquals(View.VISIBLE, magic.getVisibility());
        assertEquals(View.GONE, love.getVisibility());
        String path = (String) magic.getAdapter().getItem(1);
        assertTrue(path.startsWith("magic/"));

        magic.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen bitmap equals a fresh decode of the same asset path, so the tap decoded the
        // tapped item.
        assertTrue(BitmapFactory.decodeStream(picker.getAssets().open(path)).sameAs(Stickermain_activity.selectedBitmap));
        // assertSame shows that EditImage uses the very bitmap object from the picker, not a copy.
        assertSame(Stickermain_activity.selectedBitmap, stickerAdded(request));
    }

    @Test
    public void typedTextComesBackAsAStickerAndEmptyTextIsRefused() {
        Intent request = open(R.id.idText);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();

        text.findViewById(R.id.btnDone).performClick();
        assertEquals("Please type a text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        // Without text no result is set, so the default RESULT_CANCELED remains and the screen
        // stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());

        ((EditText) text.findViewById(R.id.etText)).setText("Hello");
        text.findViewById(R.id.btnDone).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap bitmap = TextActivity.textBitmap;
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        boolean drawn = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Scans the middle row for any pixel with alpha above 0, which proves the text was
            // drawn into the bitmap.
            drawn |= Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2)) > 0;
        }
        assertTrue(drawn);
        assertSame(bitmap, stickerAdded(request));

        // With a second overlay added and all controls hidden, a tap shows the tapped text's own.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        FrameLayout frame = edit.findViewById(R.id.editFrame);
        frame.performClick();
        StickerImageView typed = (StickerImageView) frame.getChildAt(1);
        // Here a click, rather than a touch sequence, selects the sticker.
        typed.performClick();
        assertEquals(View.VISIBLE, typed.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, ((StickerImageView) frame.getChildAt(2)).getChildAt(1).getVisibility());
    }
}
