/*
 * The Done button rejects text that is empty or only whitespace with a toast. Otherwise it renders
 * the text exactly as typed, spaces included, stores the result in textBitmap and finishes.
 * Leaving by back sets no result and leaves textBitmap holding any earlier bitmap.
 */
package zenvenex.photoblender.TextSticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import zenvenex.photoblender.R;

/**
 * Turns the typed text into a bitmap for EditImage, which reads it from the static textBitmap
 * after RESULT_OK.
 */
public class TextActivity extends AppCompatActivity {

    public static Bitmap textBitmap;

    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        textInput = (EditText) findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(TextActivity.this, "Please type a text", Toast.LENGTH_SHORT).show();
                    return;
                }
                textBitmap = textToBitmap(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws the text, white with a dark shadow so that it reads on any photo, onto a transparent
     * bitmap just big enough for it.
     */
    private Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 48 dp in pixels; e.g. 144 px at density 3.0.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        float shadow = 4;
        paint.setShadowLayer(shadow, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Room for the text, the shadow radius on both sides and 2 px of slack; e.g. text 300.2 px
        // wide gives ceil(310.2) = 311.
        int width = (int) Math.ceil(paint.measureText(text) + 2 * shadow + 2);
        // ascent is negative, so descent − ascent is the full height of a line.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * shadow + 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Placing the baseline at shadow − ascent puts the top of the tallest glyph shadow pixels
        // below the top edge, and the text begins shadow pixels from the left.
        new Canvas(bitmap).drawText(text, shadow, shadow - metrics.ascent, paint);
        return bitmap;
    }
}
