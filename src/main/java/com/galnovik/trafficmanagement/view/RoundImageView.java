/*
 * Draws the image clipped to a circle centred in the view, then strokes two rings around it in the
 * inside and outside colours from the roundedimageview attributes. Each ring is border_thickness
 * wide; with 0 no rings are drawn and the image circle reaches the view's shorter half-side.
 */
package com.galnovik.trafficmanagement.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovik.trafficmanagement.R;

/**
 * 圆形图片，外加内外两圈边框（roundedimageview 属性）
 */
public class RoundImageView extends ImageView {
    private int borderThickness;
    private int insideColor;
    private int outsideColor;
    /**
     * Stroke style and width are set once in the constructor; only the colour changes per draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderThickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so views that are not square still get a circle.
        float radius = Math.min(cx, cy);
        // 图片裁成圆形，留出两圈边框
        clip.reset();
        // Leaves room for the two rings: with radius 100 and thickness 5 the image circle has
        // radius 90.
        clip.addCircle(cx, cy, radius - 2 * borderThickness, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderThickness > 0) {
            paint.setColor(insideColor);
            // A stroke is centred on its circle, so with r 100 and t 5 the inner ring covers 90 to
            // 95 and the outer one 95 to 100.
            canvas.drawCircle(cx, cy, radius - borderThickness * 1.5f, paint);
            paint.setColor(outsideColor);
            canvas.drawCircle(cx, cy, radius - borderThickness / 2f, paint);
        }
    }
}
