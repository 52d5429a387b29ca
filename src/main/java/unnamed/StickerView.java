/*
 * Frames a subclass's main view with a margin of half a control on every side, so that the corner
 * controls sit across the border line rather than over the content. Touches on the body move the
 * sticker by translation, while the resize control's touch listener changes the layout width and
 * height; both gestures record their raw start point in the shared downX and downY fields. The
 * delete control removes this view from its parent. setControlItemsHidden hides the border, which
 * onDraw draws, together with both controls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A sticker on the edit frame: a main view inside a border, with a delete control at its top left
 * and a resize control at its bottom right. Dragging the sticker moves it; a touch first tells
 * the listener, and a touch that ends without a drag counts as a click.
 */
public abstract class StickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerTouch();
    }

    private final StickerListener listener;
    private final View deleteControl;
    private final View scaleControl;
    private final Paint borderPaint = new Paint();
    private final int controlSize;
    private final int minSize;
    private final int touchSlop;
    private boolean controlsHidden;
    /**
     * Set once a touch moves past the slop, and it stays set for the rest of that gesture, so
     * small moves after a drag still move the sticker.
     */
    private boolean dragged;
    /**
     * Shared by body drags and resizes, and each ACTION_DOWN overwrites them.
     */
    private float downX, downY, startTranslationX, startTranslationY;
    private int startWidth;

    protected StickerView(Context context, StickerListener listener, View mainView) {
        super(context);
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        // 24 dp in pixels. The minimum side is three controls, 72 dp, so the two opposite corner
        // controls never overlap.
        controlSize = (int) (24 * density);
        minSize = controlSize * 3;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // FrameLayout skips onDraw by default, and this makes the border drawing run.
        setWillNotDraw(false);
        // Starts as a 150 dp square centred in a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams((int) (150 * density), (int) (150 * density), Gravity.CENTER));

        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The half-control margins leave room for the controls to straddle the border at the
        // corners.
        mainParams.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        addView(mainView, mainParams);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density * 2);
        borderPaint.setColor(Color.WHITE);

        deleteControl = addControl("\u2715", Color.rgb(229, 57, 53), Gravity.TOP | Gravity.START);
        // Removes the whole sticker from the ViewGroup holding it; the control can be tapped only
        // while the sticker is attached to that parent.
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });

        scaleControl = addControl("\u2194", Color.rgb(30, 136, 229), Gravity.BOTTOM | Gravity.END);
        scaleControl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The params are edited in place, and setLayoutParams then asks for a new layout
                // at the changed size.
                ViewGroup.LayoutParams params = getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The side at touch-down; each move is measured from here and not from the
                    // last move, so rounding does not build up.
                    startWidth = params.width;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The sticker stays square: the drag's mean of x and y sets the new side.
                    float delta = (event.getRawX() - downX + event.getRawY() - downY) / 2;
                    // E.g. from a side of 300 px, a drag of +40 in x and +20 in y gives a delta of
                    // 30 and a side of 330; a drag up and to the left stops shrinking at minSize.
                    params.width = Math.max(minSize, (int) (startWidth + delta));
                    params.height = params.width;
                    setLayoutParams(params);
                }
                // Consumes every event, so the body's drag handling never sees a resize gesture.
                return true;
            }
        });
    }

    /**
     * Makes a round, coloured label of fixed size, anchored to a corner by its gravity; because it
     * is added after the main view, it is drawn on top of it.
     */
    private View addControl(String word, int color, int gravity) {
        TextView control = new TextView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        control.setBackground(circle);
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setGravity(Gravity.CENTER);
        addView(control, new LayoutParams(controlSize, controlSize, gravity));
        return control;
    }

    /**
     * Hides or shows the border and both controls.
     */
    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        deleteControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
        scaleControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!controlsHidden) {
            // The border runs through the centres of the controls, matching the main view's
            // margin.
            float inset = controlSize / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears every touch-down, including those that go on to become drags.
                listener.onStickerTouch();
                dragged = false;
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Math.hypot gives the straight-line distance; e.g. with a slop of 8 px, a move of
                // 5, 5 (about 7.1) is still a tap, while 6, 6 (about 8.5) starts a drag.
                if (dragged || Math.hypot(dx, dy) > touchSlop) {
                    dragged = true;
                    // The translation is the start value plus the total offset, so the sticker
                    // follows the finger without drifting.
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // A release without a drag becomes a click, which runs any OnClickListener set
                    // on the sticker.
                    performClick();
                }
                break;
        }
        // Returning true claims the whole gesture, so the MOVE and UP events keep coming here.
        return true;
    }
}
