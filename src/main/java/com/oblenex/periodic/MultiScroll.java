package com.oblenex.periodic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the periodic table's grid (periodic_frame): a drag scrolls it both ways and a pinch zooms
 * the table through {@link PeriodicTable#redraw()}; taps still reach the buttons.
 */
public class MultiScroll extends FrameLayout {

    public PeriodicTable table;
    private final ScaleGestureDetector scaler;
    private final int slop;
    private float lastX, lastY;

    public MultiScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                table.scale *= detector.getScaleFactor();
                table.redraw();
                return true;
            }
        });
    }

    /**
     * The grid keeps its own size, however large, so that it can be scrolled.
     */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(unspecified, unspecified);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes the gesture from the buttons once a second finger comes down or the finger moves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return event.getPointerCount() > 1 || event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - lastX) > slop || Math.abs(event.getY() - lastY) > slop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            View grid = getChildAt(0);
            int x = (int) (getScrollX() + lastX - event.getX());
            int y = (int) (getScrollY() + lastY - event.getY());
            scrollTo(Math.max(0, Math.min(x, grid.getWidth() - getWidth())),
                    Math.max(0, Math.min(y, grid.getHeight() - getHeight())));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
