/*
 * Saves two PNGs where EditImage saves them, leaving EditImage.savedBitmap and savedImagePath on
 * the second, then opens ShareActivity. One test checks the preview and both share buttons,
 * including the case where nothing resolves the targeted send. The other follows the album button
 * into MyCreation, which must list both files.
 */
package zenvenex.photoblender.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppInfo;
import unnamed.Constants;
import zenvenex.photoblender.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity activity;

    /**
     * Saves two images where EditImage saves them, the second as the last saved one.
     */
    @Before
    public void saveTwoImages() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME);
        dir.mkdirs();
        // Each pass overwrites the statics, so after the loop they describe the second file only.
        for (String name : new String[]{"20260101_100000.png", "20260101_100001.png"}) {
            EditImage.savedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            EditImage.savedImagePath = new File(dir, name).getPath();
            try (FileOutputStream out = new FileOutputStream(EditImage.savedImagePath)) {
                EditImage.savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        activity = Robolectric.setupActivity(ShareActivity.class);
    }

    @Test
    public void showsTheImageAndSendsItToWhatsAppOrThroughAChooser() {
        assertEquals(EditImage.savedImagePath, ((TextView) activity.findViewById(R.id.ic_path)).getText().toString());
        // assertSame shows the preview holds the static bitmap itself, not a decoded copy of the
        // file.
        assertSame(EditImage.savedBitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivFinalImage)).getDrawable()).getBitmap());

        activity.findViewById(R.id.iv_Share_More).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // With activity checking on, Robolectric throws when starting an intent that nothing
        // resolves. The button must therefore check first and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the failed case returns before startActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.whatsapp"), whatsapp);
        activity.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The stream is a file URI of the saved path, and the text starts with AppInfo.shareText.
        assertEquals(Uri.fromFile(new File(EditImage.savedImagePath)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(AppInfo.shareText));
    }

    @Test
    public void albumButtonOpensMyCreationWithEachSavedImage() {
        activity.findViewById(R.id.album_btn).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreation.class.getName(), album.getComponent().getClassName());

        MyCreation creations = Robolectric.buildActivity(MyCreation.class, album).setup().get();
        GridView grid = creations.findViewById(R.id.gridCreations);
        assertEquals(2, grid.getAdapter().getCount());
        // The last saved file is item 0, so the newest image comes first.
        assertEquals(new File(EditImage.savedImagePath), grid.getAdapter().getItem(0));
    }
}
