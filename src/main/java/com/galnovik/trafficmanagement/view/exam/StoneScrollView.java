/*
 * A ScrollView whose every constructor turns on fillViewport, so content shorter than the view is
 * stretched to its height; touch handling is left to ScrollView.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoneScrollView extends ScrollView {

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public StoneScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StoneScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoneScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFillViewport(true);
    }

}
