/*
 * Starts the editing flow. The pick button launches the system picker over images in external
 * media storage, and onActivityResult then stores the chosen Uri and opens CropActivity. The
 * static field holds the Uri only while the process lives, and a new pick replaces it.
 */
package zenvenex.photoblender;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import zenvenex.photoblender.Activity.BackActivity;
import zenvenex.photoblender.Activity.CropActivity;

/**
 * The launcher. Its button asks the system for an image; the picked image's Uri is kept in the
 * static selectedImageUri, where CropActivity reads it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The request code that ties the picker's result back to this launch.
     */
    private static final int PICK_IMAGE = 1;

    public static Uri selectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // getData holds the content Uri of the chosen image.
            selectedImageUri = data.getData();
            startActivity(new Intent(this, CropActivity.class));
        }
    }

    /**
     * Back opens the exit screen instead of closing the app.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
    }
}
