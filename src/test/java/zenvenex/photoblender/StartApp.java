/*
 * Resolves the app's launcher activity through the package manager rather than naming a class,
 * builds it with Robolectric, draws its decor view into a bitmap and writes that as PNG. It fails
 * with IndexOutOfBoundsException if no launcher activity is declared. The output path is relative
 * to the working directory.
 */
package zenvenex.photoblender;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: launches the manifest's launcher activity, writes what its window
 * shows to target/launcher.png and prints that path. Run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, PackageManager.MATCH_ALL).get(0);
        // The resolved class name is loaded by reflection and must be an Activity subclass, or
        // asSubclass throws ClassCastException.
        Class<?> activityClass = Class.forName(launcher.activityInfo.name);
        View window = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class))
                .setup().get().getWindow().getDecorView();

        // Setup has already laid out the decor view, so its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen: " + png.getAbsolutePath());
    }
}
