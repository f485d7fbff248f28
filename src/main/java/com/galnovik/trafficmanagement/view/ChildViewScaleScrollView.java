/*
 * ScrollView that enlarges a given ImageView by raising its layout height when pulled down while
 * at the top. The height recorded at the start is restored when the finger lifts or the gesture is
 * cancelled. startY doubles as the stretching flag.
 */
package com.galnovik.trafficmanagement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部下拉时放大头部图片，松手后还原
 */
public class ChildViewScaleScrollView extends ScrollView {
    private ImageView scaleView;
    private int scaleHeight;
    /**
     * -1 means no stretch is in progress; otherwise it is the Y where the stretch began.
     */
    private float startY = -1;

    public ChildViewScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleView(ImageView view) {
        scaleView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scaleView != null) {
            ViewGroup.LayoutParams lp = scaleView.getLayoutParams();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A stretch starts only at scroll position 0; the first MOVE there records the
                    // start Y and the current height.
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            startY = ev.getY();
                            scaleHeight = scaleView.getHeight();
                        }
                        float distance = ev.getY() - startY;
                        // Example: a 200 px image pulled 120 px becomes 260 px. Returning true
                        // keeps the ScrollView from scrolling on this move.
                        if (distance > 0) {
                            // 阻尼：下拉距离的一半
                            lp.height = scaleHeight + (int) (distance / 2);
                            scaleView.setLayoutParams(lp);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Restores the height recorded at the start, then clears the flag.
                    if (startY >= 0) {
                        lp.height = scaleHeight;
                        scaleView.setLayoutParams(lp);
                        startY = -1;
                    }
                    break;
            }
        }
        // Other events, and moves that are not stretches, go to normal scrolling.
        return super.onTouchEvent(ev);
    }
}
