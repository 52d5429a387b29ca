package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's own base for its screens.
 */
public class BaseActivity extends AppCompatActivity {
}
