/*
 * An immutable holder for the drawable resource id that one effect's thumbnail shows.
 */
package unnamed;

/**
 * One item of the effects strip.
 */
public class EffectItem {

    private final int drawableId;

    public EffectItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
