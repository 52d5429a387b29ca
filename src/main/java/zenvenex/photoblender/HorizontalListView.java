/*
 * Adds only the two-argument constructor that layout inflation calls, so the strip can be declared
 * in XML.
 */
package zenvenex.photoblender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The sideways-scrolling strip of effects. Gallery already scrolls adapter items sideways and
 * reports item clicks.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
