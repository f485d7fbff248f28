/*
 * Pages horizontally through one child view per adapter item, with child i placed at x = i * w.
 * onInterceptTouchEvent claims a gesture only when it turns out mainly horizontal. onTouchEvent
 * then drags the content with scrollBy, clamped at both ends. On release, a Scroller eased by
 * ViewPagerInterpolator settles on the next page, the previous page or the same page.
 * computeScroll drives that animation and calls the index listener when it ends. nowIndex,
 * isScroll and the touch coordinates are shared across these methods, and only the current page
 * and its neighbours are measured and laid out once there are three or more children.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.galnovik.trafficmanagement.adapter.BaseStoneAdapter;
import com.galnovik.trafficmanagement.utils.Util;

public class StoneGallery extends BaseViewGroup {

    private boolean isChange;
    private OnIndexChangeListener indexChangeListener;
    /**
     * Touch-down point recorded in onInterceptTouchEvent; firX also gives the total drag when the
     * finger lifts.
     */
    int firX;
    int firY;
    /**
     * isGetTouch and notGetTouch hold the per-gesture decision and are both reset on each down
     * event.
     */
    private boolean isGetTouch;
    private boolean notGetTouch;
    /**
     * True while a settle animation runs; it blocks toNext and toLast, and its change back to
     * false in computeScroll fires the index callback.
     */
    private boolean isScroll;
    /**
     * 当滑动的距离大于该值时改变当前index
     */
    private int changeIndexDistance;
    /**
     * X of the previous event; each drag step is measured from it.
     */
    int lastX;
    private OnTouchDownListener listener;
    /**
     * 最小移动值
     */
    private final int smallMoveX = 1;
    private final int maxMoveX = 50;
    int nowX;
    int moveX;
    /**
     * Current page; its child lies at x = nowIndex * w.
     */
    private int nowIndex = 0;
    private final int scrollTime = 300;
    private final int WHAT_CHANGE_INDEX = 0;
    /**
     * 当滑动的距离大于该值 才确定为自己滑动,否则为父类的滚动
     */
    private int distanceGetTouch = 20;
    private Scroller scroller;
    private boolean isSlide = true;

    public StoneGallery(Context context) {
        super(context);
        init();
    }

    public StoneGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoneGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Each branch sets the page-change threshold to an eighth of the screen width, e.g. 1080
        // px gives 135 px.
        if (Util.isHighResolution(context)) {
            changeIndexDistance = Util.getScreenWidth(context) / 8;
        } else if (Util.isBestHigh(context)) {
            changeIndexDistance = Util.getScreenWidth(context) / 8;
        } else {
            changeIndexDistance = Util.getScreenWidth(context) / 8;
        }
        scroller = new Scroller(context, new ViewPagerInterpolator());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() != 0) {
            layout();
        }
    }

    @Override
    public void setAdapter(BaseStoneAdapter adapter) {
        // A replaced adapter's children are removed first; the first adapter set adds to whatever
        // children are already there.
        if (this.adapter != null) {
            removeAllViews();
        }
        this.adapter = adapter;
        initChild();
        requestLayout();

    }

    /**
     * Builds one child per adapter position, passing no view to reuse.
     */
    private void initChild() {
        if (adapter.getChildCount() != 0) {
            for (int i = 0; i < adapter.getChildCount(); i++) {
                addView(adapter.getView(i, null));
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, even when there are no pages.
        if (listener != null) {
            listener.onToucheDown(event);
        }
        if (getChildCount() == 0) {
            return true;
        }
        // Stops a running settle animation so the new drag continues from the current scroll
        // position.
        if (isScroll) {
            //如果正在播放动画 强制停止
            scroller.abortAnimation();
        }
        nowX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                if (isSlide) {
                    // Steps of 1 px or less are dropped, but lastX still moves, so they are not
                    // added to the next step.
                    moveX = nowX - lastX;
                    //如果移动最小值大于配置的最小值
                    if (Math.abs(moveX) > smallMoveX) {
                        if (moveX > 0) {
                            // Clamp at the left edge: with scrollX 10 and a 30 px step right,
                            // moveX becomes 10 and scrollBy(-10) lands exactly on 0.
                            if (getScrollX() - moveX <= 0 && nowIndex == 0) {
                                //已经到父类最左边了
                                moveX = getScrollX();
                            }
                        } else {
                            int childCount = getChildCount();
                            // Clamp at the right edge: scrolling stops at (childCount − 1) * w on
                            // the last page.
                            if (getScrollX() - moveX >= (childCount - 1) * w
                                    && nowIndex == childCount - 1) {
                                //当前index是最后一个,滑动到父类的最右边
                                moveX = (childCount - 1) * w - getScrollX();
                            }

                        }
                        // Scrolling by −moveX lowers scrollX when the finger moves right, so the
                        // content follows the finger.
                        scrollBy(-moveX, 0);
                    }
                    lastX = nowX;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("BaseViewGroup", "TouchEventUp");
                if (isSlide) {
                    int move = nowX - firX;
                    // The total drag since down decides the result. Beyond the threshold, a
                    // rightward drag goes back a page and a leftward one goes forward. Otherwise
                    // the view animates back to nowIndex * w, and computeScroll still fires the
                    // listener afterwards with the same index.
                    if (Math.abs(move) > changeIndexDistance) {
                        //滑动到下一个
                        isChange = true;
                        isScroll = true;
                        if (move > 0) {
                            // At the first page, no animation starts and isScroll is cleared.
                            if (nowIndex == 0) {
                                isScroll = false;
                                break;
                            }
                            indexLess();
                            // Scrolls from the current offset to the new page's origin. Example: w
                            // 1080 and nowIndex 3 → 2 with scrollX 2900 gives dx 2160 − 2900 =
                            // −740 over 300 ms.
                            scroller.startScroll(getScrollX(), 0,
                                    -getScrollX() + nowIndex * w, 0, scrollTime
                            );
                            invalidate();
                        } else {
                            if (nowIndex == getChildCount() - 1) {
                                isScroll = false;
                                break;
                            }
                            indexAdd();
                            scroller.startScroll(getScrollX(), 0, (w * nowIndex)
                                    - getScrollX(), 0, scrollTime);
                            invalidate();
                        }
                    } else {
                        //return to old index
                        scroller.startScroll(getScrollX(), 0, (w * nowIndex)
                                - getScrollX(), 0, scrollTime);
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isGetTouch = false;
                notGetTouch = false;
                // 根据是否滑动确定才接管touch事件
                firX = (int) ev.getX();
                firY = (int) ev.getY();
                lastX = firX;
                //RECORD THE FIRST xy
                result = super.onInterceptHoverEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
               /*--
                只有尚未确定由谁处理时才判断
                一旦判定为横向滑动(x>=y),之后的事件都由自己处理
                否则直接默认让父类获取之后的事件
               --*/
                if (!isGetTouch) {
                    // Once the gesture is judged vertical, the remaining moves are left for
                    // children and the parent.
                    if (notGetTouch) {
                        return false;
                    }
                    int nowX;
                    int nowY;
                    nowX = (int) ev.getX();
                    nowY = (int) ev.getY();
                    // Keeping lastX current here makes the first drag step in onTouchEvent small
                    // after the gesture is claimed.
                    lastX = nowX;
                    int mathMovex = Math.abs(nowX - firX);
                    int mathMoveY = Math.abs(nowY - firY);
                    // Example: 30 px across and 10 px down passes the 20 px limit with x ≥ y, so
                    // the gesture is claimed; 10 across and 30 down marks it as not ours.
                    if (mathMovex > distanceGetTouch
                            || mathMoveY > distanceGetTouch) {
                        if (mathMovex >= mathMoveY) {
                            isGetTouch = true;
                        } else {
                            //to make sure not getTouchEvent
                            notGetTouch = true;
                        }
                    }

                    // The deciding move itself is not intercepted; result stays true, and so
                    // claims the gesture, only on a later move after isGetTouch is set.
                    result = false;
                }
                break;
            default:
                result = super.onInterceptHoverEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, each frame applies its position and posts another redraw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (isScroll == false) {
                isScroll = true;
            }
        } else {
            // Runs once per animation because isScroll is cleared here, then reports the settled
            // page.
            if (isScroll) {
                isChange = false;
                isScroll = false;
                if (indexChangeListener != null) {
                    indexChangeListener.indexChange(StoneGallery.this, nowIndex);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // When counts differ, only new adapter positions are appended and super.refresh is
        // skipped. Example: 5 children and 8 items add views for positions 5, 6 and 7. With fewer
        // items than children, nothing is added or removed.
        if (getChildCount() != adapter.getChildCount()) {
            int adaCount = adapter.getChildCount();
            int childCount = getChildCount();
            int less = adaCount - childCount;

            for (int i = 0; i < less; i++) {
                addView(adapter.getView((childCount + i), null));
            }

            return;
        }
        super.refresh();
    }

    /**
     * 只刷新当前图片
     */
    public void refreshOnlyNowChild() {
        // Passes the existing child as the reuse view so the adapter can rebind it in place.
        adapter.getView(nowIndex, getChildAt(nowIndex));
    }

    public void refreshOnlyNowChild(int index) {
        adapter.getView(index, getChildAt(index));
    }

    private void refreshChild(boolean noNowIndex) {
        if (getChildCount() == 0) {
            initChild();
        }
        adapter.getView(nowIndex, getChildAt(0));
        if (!noNowIndex) {
            if (nowIndex == adapter.getChildCount() - 1) {
                adapter.getView(0, getChildAt(1));
            } else {
                adapter.getView(nowIndex + 1, getChildAt(1));
            }

            if (nowIndex == 0) {
                adapter.getView(adapter.getChildCount() - 1, getChildAt(2));
            } else {
                adapter.getView(nowIndex - 1, getChildAt(2));
            }
        }
    }

    /**
     * Wraps from the first page to the last; requestLayout lets layout() place the new neighbours
     * before the scroll reaches them.
     */
    private void indexLess() {
        if (nowIndex == 0) {
            nowIndex = adapter.getChildCount() - 1;
        } else {
            nowIndex--;
        }
        requestLayout();
    }

    private void indexAdd() {
        if (nowIndex == adapter.getChildCount() - 1) {
            nowIndex = 0;
        } else {
            nowIndex++;
        }
        requestLayout();
    }

    /**
     * 跳转到下一个index
     */
    public void toNext() {
        // Ignored while an animation is running or when already on the last page.
        if (isScroll || nowIndex == getChildCount() - 1) {
            return;
        }
        isScroll = true;
        indexAdd();
        scroller.startScroll(getScrollX(), 0, (w * nowIndex)
                - getScrollX(), 0, scrollTime);
        invalidate();
    }

    /**
     * 跳转到上一个index
     */
    public void toLast() {
        if (isScroll || nowIndex == 0) {
            return;
        }
        isScroll = true;
        indexLess();
        scroller.startScroll(getScrollX(), 0,
                -getScrollX() + nowIndex * w, 0, scrollTime
        );
        invalidate();
    }

    private void layout() {
        // One child fills the view; two are placed side by side. With three or more, only the
        // current page and its neighbours are placed, e.g. nowIndex 4 places children 3, 4 and 5
        // at 3w, 4w and 5w.
        if (getChildCount() == 1) {
            getChildAt(0).layout(0, 0, w, h);
        } else if (getChildCount() < 3) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(w * i, 0, w * i + w, h);
            }
        } else {
            getChildAt(nowIndex).layout(w * nowIndex, 0, w * nowIndex + w, h);
            if (nowIndex != 0) {
                getChildAt(nowIndex - 1).layout(w * (nowIndex - 1), 0,
                        w * nowIndex, h);
            }
            if (nowIndex + 1 < getChildCount()) {
                getChildAt(nowIndex + 1).layout(w * (nowIndex + 1), 0,
                        w * (nowIndex + 1) + w, h);
            }
        }
    }

    public void setOnIndexChangeListener(OnIndexChangeListener changeListener) {
        this.indexChangeListener = changeListener;
    }

    public interface OnTouchDownListener {
        public void onToucheDown(MotionEvent event);
    }

    public interface OnIndexChangeListener {
        public void indexChange(StoneGallery stoneGallery, int nowIndex);
    }

    public void setOnToucheDownListener(OnTouchDownListener listener) {
        this.listener = listener;
    }


    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * With sliding off, move and up events are still consumed but never scroll or change the page.
     */
    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the same children that layout() places.
        if (getChildCount() < 3) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            getChildAt(nowIndex).measure(widthMeasureSpec, heightMeasureSpec);
            if (nowIndex != 0) {
                getChildAt(nowIndex - 1).measure(widthMeasureSpec, heightMeasureSpec);
            }
            if (nowIndex + 1 < getChildCount()) {
                getChildAt(nowIndex + 1).measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * 跳转到指定index
     *
     * @param index
     */
    public void toIndex(int index) {
        // Jumps without animation, telling the listener before scrolling; negative indexes are
        // ignored and isScroll is not touched.
        if (index == nowIndex) {
            return;
        }
        if (index < 0) {
            return;
        }
        nowIndex = index;
        if (indexChangeListener != null) {
            indexChangeListener.indexChange(this, index);
        }
        scrollTo(w * index, 0);
        requestLayout();
    }

    /**
     * Removes the child at the given index; when the last page was current, the page before it
     * becomes current. Then re-lays out and re-syncs the child count with the adapter.
     */
    public void remove(int nowIndex) {
        removeViewAt(nowIndex);
        if (this.nowIndex == getChildCount() && this.nowIndex > 0) {
            this.nowIndex--;
        }
        requestLayout();
        refresh();
    }
}
