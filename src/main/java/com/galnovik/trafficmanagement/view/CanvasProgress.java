/*
 * Draws a circular progress ring with two centered lines of text, and can animate the ring filling
 * up. `percent` is the shared state: `onDraw` turns it into the arc's sweep, and `startAnim`
 * drives it through a `Scroller`. During the animation, `computeScroll` copies the scroller's
 * current X into `percent` and invalidates, so each frame draws a larger arc. Callers should set
 * `percent` before `startAnim`, because the animation runs from the scroll X toward that value.
 * The setters never redraw by themselves, so call `refresh`, `reDraw` or `startAnim` afterwards.
 */
package com.galnovik.trafficmanagement.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.utils.Util;

public class CanvasProgress extends View {
	/**
	 * Ring thickness in pixels; `init` replaces this default with a dp-based value.
	 */
	private int paintStroke =  14;
	/**
	 * Progress on a 0–100 scale, converted to degrees in `onDraw`.
	 */
	private float percent = 0;
	private int bgColor = -1;
	/**
	 * The value -1 selects the defaults: white text and a blue arc. Because `Color.WHITE` is also
	 * -1, passing white gets the same defaults.
	 */
	private int percentColor = -1;
	Context context;
	private int padding = 3;
	private float textSize = 22;
	private int centerCircleColor=-1;
	private String stateText = "学习中";
	private String  numScale="1/4";

	public CanvasProgress(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CanvasProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CanvasProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	Paint paint;
    Scroller scroller;
	/**
	 * Size taken from the last `onMeasure`; the arc's bounding rectangle is built from it.
	 */
	int width, height;

	private void init() {
		// The stroke is 4dp when `Util.isScreen800x480` reports true, otherwise 5dp.
		if (Util.isScreen800x480(context)) {
			paintStroke = Util.dip2px(context, 4);
		} else {
			paintStroke = Util.dip2px(context, 5);
		}
		paint = new Paint();
		Interpolator  interpolator =  AnimationUtils.loadInterpolator(context, android.R.anim.linear_interpolator);
		scroller =	new Scroller(context, interpolator);
		// If the dimension lookup throws, `textSize` keeps its default of 22.
		try {
			textSize = context.getResources().getDimension(R.dimen.nick_name_size);
		}catch (Exception e){
		}
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The one `Paint` is reused for every shape and text, so a reset clears the previous
		// frame's style and stroke.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.transparent));
		canvas.drawCircle(
				getWidth() / 2,
				getHeight() / 2,
				(getWidth()) / 2 - paintStroke * 2,
				paint
		);

		if (percentColor == -1) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(percentColor);
		}

		paint.setTextSize(textSize);//设置字体大小
		// The text is centered horizontally by subtracting half its measured width from the view's
		// center.
		int text_length = (int) paint.measureText(numScale);//测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		int text_height = (int) (paint.ascent() + paint.descent());//测量字体高度，我们需要根据字体的高度设置在圆环中间
		canvas.drawText(numScale, getWidth() / 2 - text_length / 2, getHeight() / 2 + text_height / 2, paint);



		paint.setTextSize(textSize);//设置字体大小
		int text_length2 = (int) paint.measureText(stateText);//测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		int text_height2 = (int) (paint.ascent() + paint.descent());//测量字体高度，我们需要根据字体的高度设置在圆环中间
		canvas.drawText(stateText, getWidth() / 2 - text_length2 / 2, getHeight() / 2 - text_height2*4/3, paint);

		if (bgColor == -1) {
			paint.setColor(Color.argb(15, 0, 0, 0));
		} else {
			paint.setColor(bgColor);
		}
		paint.setStrokeWidth(paintStroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.transparent));
		// Insetting by half the stroke keeps the stroked ring inside the view's bounds.
		RectF rect = new RectF(paintStroke / 2, paintStroke / 2, width
				- paintStroke / 2, height - paintStroke / 2);
		// The full 360° track is drawn first, so the progress arc paints over it.
		canvas.drawArc(rect, 270, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.gray_progress));
		canvas.drawArc(rect, 270, 360, false, paint);


		if (percentColor == -1) {
			paint.setColor(Color.BLUE);
		} else {
			paint.setColor(percentColor);
		}

		// The arc starts at 270°, the top of the circle, and sweeps clockwise. For example,
		// `percent` 75 gives 75*360/100 = 270 degrees.
		canvas.drawArc(
				rect,
				270,
				percent * 360 / 100,
				false,
				paint
		);



	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public int getPercentColor() {
		return percentColor;
	}

	public void setPercentColor(int percentColor) {
		this.percentColor = percentColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setPaintStroke(int paintStroke) {
		this.paintStroke = paintStroke;
	}

	public int getPaintStroke() {
		return paintStroke;
	}


	public void setStateText(String state){
		stateText = state;
	}

	public void setNumScale(String  numScale){
		this.numScale = numScale;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public void refresh() {
		invalidate();
	}

	public void reDraw(){
		invalidate();
	}

	float maxPercent;

	/**
	 * The target is truncated to an int, so 75.6 animates to 75. The animation lasts 400 ms with
	 * the linear interpolator set in `init`.
	 */
	public void startAnim(){
		maxPercent = percent;
		scroller.startScroll(getScrollX(), 0, (int)maxPercent, 0, 400);
		postInvalidate();
	}
	 @Override  
	    public void  computeScroll() {
	        super.computeScroll();
	        // While the scroller is still running, `percent` takes its current X and another frame
	        // is requested. After it finishes, `percent` stays at the final value.
	        if (scroller.computeScrollOffset()) {
	              percent = scroller.getCurrX();
	            invalidate();
	        }
	    }


	 public float getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getCenterCircleColor() {
		return centerCircleColor;
	}

	public void setCenterCircleColor(int centerCircleColor) {
		this.centerCircleColor = centerCircleColor;
	}

	private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            float f = t - 1.0F;
            return 1.0F + f * (f * (f * (f * f)));
        }
    };
    
}
