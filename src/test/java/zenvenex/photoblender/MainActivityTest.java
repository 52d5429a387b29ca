/*
 * Covers MainActivity's gallery pick and its back key. A pick must store the returned URI in
 * MainActivity.selectedImageUri and open CropActivity. A cancel must leave the URI null and start
 * nothing, and back must open BackActivity.
 */
package zenvenex.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import zenvenex.photoblender.Activity.BackActivity;
import zenvenex.photoblender.Activity.CropActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickKeepsTheImageAndOpensCropWhileACancelChangesNothing() {
        // The static survives between tests, so it is cleared first for the null check after
        // cancel.
        MainActivity.selectedImageUri = null;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btnPick).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The pick intent is reused as the request key for both results.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(MainActivity.selectedImageUri);
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.fromFile(new File("/tmp/picked.png"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, MainActivity.selectedImageUri);
        assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
