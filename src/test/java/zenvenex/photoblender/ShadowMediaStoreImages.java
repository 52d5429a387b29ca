package zenvenex.photoblender;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Lets the real MediaStore.Images.Media.getBitmap decode the picked file, in place of
 * Robolectric's blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {
}
