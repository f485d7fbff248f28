/*
 * Builds an answer-sheet grid of numbered cells inside a vertical LinearLayout. Each label becomes
 * a centred TextView wrapped in a RelativeLayout and collected in arrayList_text. add() or
 * setData(String...) then passes the part of that list not yet placed to initLineNum, which
 * appends horizontal rows of config.LINE_NUMBER equal-width cells. The TMap form of setData fills
 * sections keyed 1, 2, 3 and 6 in that order, and sections 2, 3 and 6 each get a title first.
 * nowSize counts the cells already placed, so each section's rows start where the previous
 * section's ended. A click reports the cell's tag to the listener as a position, and refresh or
 * refreshBySubject recolour cell i from list entry i.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.TopicItemInfo;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.utils.TMap;
import com.galnovik.trafficmanagement.utils.Util;

import java.util.ArrayList;

public class GridLinearlayout extends LinearLayout implements View.OnClickListener {
    Context context;
    /**
     * Child index of the TextView inside each RelativeLayout wrapper; the wrapper holds only that
     * TextView, so it is 0.
     */
    private static final int TEXT_TAG = 0;
    int dataSize;
    int layout_child_num;
    /**
     * Number of cells already placed in rows; add() advances it and removeAllViews resets it to 0.
     */
    int nowSize = 0;
    int last_num = 1;
    private final int textNormalColor = Color.BLACK;
    private boolean[] checked;
    private boolean isOneChoose = true;
    private int maxSelectNum = 10000;
    /**
     * Stays null until setGridConfig or the first layout pass, which creates a default GridConfig;
     * call setGridConfig before setData for it to apply.
     */
    GridConfig config;
    /**
     * Every cell wrapper in creation order; the list index is what both refresh methods pair with
     * their item lists.
     */
    ArrayList<View> arrayList_text;

    public GridLinearlayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GridLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        arrayList_text = new ArrayList<View>();
        // Only bottom padding is set, so left and right padding are 0 and drop out of the width
        // sum in initLineNum unless changed later.
        setPadding(0, 0, 0, Util.dip2px(context, 15));
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 初始化展示数据的方法
     * 根据不同的参数生成不一样的控件:
     * 普通的数字控件:1
     * 多选题控件:2
     * 判断题控件:3
     * 综合题控件:6
     *
     * @param data
     */

    public void setData(TMap<Integer, String> data) {
        // A key with a null or empty list is skipped entirely, so its section gets neither a title
        // nor rows; key 1 never gets a title.
        if (data.get(1) != null && data.get(1).size() > 0) {
            for (int i = 0; i < data.get(1).size(); i++) {
                setView(data.get(1).get(i));
            }
            add();
        }
        if (data.get(2) != null && data.get(2).size() > 0) {
            addTtitleView("多选题");
            for (int i = 0; i < data.get(2).size(); i++) {
                setView(data.get(2).get(i));
            }
            add();
        }
        if (data.get(3) != null && data.get(3).size() > 0) {
            addTtitleView("判断题");
            for (int i = 0; i < data.get(3).size(); i++) {
                setView(data.get(3).get(i));
            }
            add();
        }
        if (data.get(6) != null && data.get(6).size() > 0) {
            addTtitleView("综合题");
            for (int i = 0; i < data.get(6).size(); i++) {
                setView(data.get(6).get(i));
            }
            add();
        }
    }

    /**
     * Places the cells collected since the last call and then moves nowSize up. Example: section 1
     * had 20 cells and section 2 adds 10, so initLineNum(20) places cells 20 to 29 and nowSize
     * becomes 30. With isAutoLine set, the cells are collected but not placed, yet nowSize still
     * advances.
     */
    private void add() {
        dataSize = arrayList_text.size();
        if (config == null) config = new GridConfig();
        if (!config.isAutoLine) {
            initLineNum(nowSize);
        }
        nowSize = dataSize;
    }

    //添加标题
    private void addTtitleView(String s) {
        // The divider is drawn only when an earlier section has cells, so the first title sits at
        // the top with no line above it.
        if (nowSize > 0) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 1));
            layoutParams.topMargin = Util.dip2px(context, 10);
            layoutParams.bottomMargin = Util.dip2px(context, 10);
            View view = new View(context);
            view.setBackgroundResource(R.color.gray_line);
            view.setLayoutParams(layoutParams);
            addView(view);
        }
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setGravity(Gravity.TOP | Gravity.LEFT);
        textView.setTextSize(16);
        textView.setPadding(0, 0, 0, Util.dip2px(context, 10));
        textView.setTextColor(getResources().getColor(R.color.gray));
        // The title is added at once, before add() appends this section's rows, which keeps it
        // above them.
        addView(textView);
    }

    /**
     * Only creates and collects the cell; it reaches the layout when add() places it.
     */
    private void setView(String s) {
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setPadding(0, 5, 0, 5);
        textView.setTextColor(getResources().getColor(R.color.exam_topic_black));
        // The tag is the label's number minus one, e.g. "5" gives 4, and onClick passes it on as
        // the position; a label that does not parse as an int throws NumberFormatException.
        textView.setTag(Integer.parseInt(s) - 1);
        textView.setOnClickListener(this);
        textView.setBackgroundResource(R.drawable.answer_selector);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rr = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rr.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(textView, rr);
        arrayList_text.add(relativeLayout);
    }

    /**
     * 初始化展示数据的方法
     *
     * @param s
     */

    public void setData(String... s) {
        // Cells are built as in setView, except that the tag is the array index, so positions
        // start at 0 whatever the labels say.
        checked = new boolean[s.length];
        for (int i = 0; i < s.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(s[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setPadding(0, 5, 0, 5);
            textView.setTextColor(getResources().getColor(R.color.exam_topic_black));
            textView.setTag(i);
            textView.setOnClickListener(this);
            textView.setBackgroundResource(R.drawable.answer_selector);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams rr = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rr.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(textView, rr);
            arrayList_text.add(relativeLayout);
        }
        // Places cells starting from index 0 and leaves nowSize unchanged.
        dataSize = arrayList_text.size();
        if (config == null) config = new GridConfig();
        if (!config.isAutoLine) {
            initLineNum(0);
        }
    }

    private void initLineNum(int nowSie) {
        int layout_child_width;
        int child_width;
        // Usable width is the screen width less 40dp; child_width then splits it into LINE_NUMBER
        // columns with H_SPACE gaps. Example: a 1080 px screen where 40dp is 120 px leaves 960,
        // and 5 columns with 20 px gaps give (960 − 4·20 − 0 − 0) / 5 = 176 px per cell.
        int screen_width = Util.getScreenWidth(context) - Util.dip2px(context, 40);
        layout_child_width = screen_width;
        //计算每个子view的宽
        child_width = (layout_child_width - (config.LINE_NUMBER - 1) * config.H_SPACE - getPaddingLeft() - getPaddingRight()) / config.LINE_NUMBER;
        LayoutParams layoutParams;
        // Row count is the ceiling of cells over columns: 12 new cells in rows of 5 give 2 rows
        // plus 1 for the remainder, so 3; 10 cells give exactly 2.
        if ((dataSize-nowSie) % config.LINE_NUMBER == 0) {
            layout_child_num = (dataSize - nowSie) / config.LINE_NUMBER;
        } else {
            layout_child_num = (dataSize - nowSie) / config.LINE_NUMBER + 1;
        }

        // Rows are appended now, below any title already added for this section.
        ArrayList<LinearLayout> child = new ArrayList<LinearLayout>();
        for (int i = 0; i < layout_child_num; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            child.add(linearLayout);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = config.V_SPACE;
            }
            addView(linearLayout, layoutParams);

        }
        last_num = layout_child_num;
        int j = 0;
        // j moves to the next row every LINE_NUMBER cells counted from nowSie, and the first cell
        // of each row gets no left margin. With 5 columns, offsets 0 to 4 go to row 0 and 5 to 9
        // to row 1.
        for (int i = nowSie; i < dataSize; i++) {
            if ((i-nowSie) % config.LINE_NUMBER == 0 && i-nowSie != 0) {
                j++;
            }
            layoutParams = new LayoutParams(child_width, LayoutParams.WRAP_CONTENT);
            if ((i - nowSie) % config.LINE_NUMBER == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = config.H_SPACE;
            }
            child.get(j).addView(arrayList_text.get(i), layoutParams);
        }

    }

    /**
     * 刷新数据的方法
     *
     * @param itemInfos
     * @param isCheckAnswer 是否是背题模式
     */
    public void refresh(ArrayList<TopicItemInfo> itemInfos, boolean isCheckAnswer) {
        // itemInfos needs at least as many entries as there are cells, and cell i is paired with
        // entry i whatever its tag.
        for (int i = 0; i < arrayList_text.size(); i++) {
            RelativeLayout rl = (RelativeLayout) arrayList_text.get(i);
            TextView tv = (TextView) rl.getChildAt(TEXT_TAG);
            TopicItemInfo itemInfo = itemInfos.get(i);
            // In check mode, answered items turn blue when right and red when wrong; outside it,
            // any answered item turns blue. Unanswered cells are left as they are in both modes.
            if (isCheckAnswer) {
                if (itemInfo.is_answered == 1) {
                    tv.setTextColor(Color.WHITE);
                    if (itemInfo.isAnswerRight) {
                        tv.setBackgroundResource(R.drawable.answer_blue_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.answer_red_bg);
                    }
                }
            } else {
                if (itemInfo.is_answered == 1) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.answer_blue_bg);
                }
            }

        }
    }
    /**
     * 刷新数据的方法
     *
     * @param itemInfos
     * @param isCheckAnswer 是否是背题模式
     */
    public void refreshBySubject(ArrayList<SubjectBean> itemInfos, boolean isCheckAnswer) {
        // Same index pairing as refresh(). In check mode, a finished item with an empty answer is
        // reset to the normal look instead of being marked right or wrong. Outside check mode, an
        // unfinished item (its answer taken back) goes back to the normal look.
        for (int i = 0; i < arrayList_text.size(); i++) {
            RelativeLayout rl = (RelativeLayout) arrayList_text.get(i);
            TextView tv = (TextView) rl.getChildAt(TEXT_TAG);
            SubjectBean itemInfo = itemInfos.get(i);
            if (isCheckAnswer) {
                if (itemInfo.isFinish()) {
                    if(TextUtils.isEmpty(itemInfo.getAnswer())){
                        tv.setTextColor(getResources().getColor(R.color.exam_topic_black));
                        tv.setBackgroundResource(R.drawable.answer_normal_bg);
                        continue;
                    }
                    tv.setTextColor(Color.WHITE);
                    if (itemInfo.isAnswerRight()) {
                        tv.setBackgroundResource(R.drawable.answer_blue_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.answer_red_bg);
                    }
                }
            } else {
                if (itemInfo.isFinish()) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.answer_blue_bg);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.exam_topic_black));
                    tv.setBackgroundResource(R.drawable.answer_normal_bg);
                }
            }

        }
    }

    /**
     * Affects only layout passes that run after this call.
     */
    public void setGridConfig(GridConfig config) {
        this.config = config;
    }

    GridLinearlayoutOnlickListener listener;


    public void setGridLinearlaoutOnclickListener(GridLinearlayoutOnlickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Every cell's tag is an Integer set in setView or setData(String...), so the cast
            // holds for these cells.
            listener.onGridLinearlayoutClick(v, (Integer) v.getTag());
        }
    }


    public interface GridLinearlayoutOnlickListener {
        void onGridLinearlayoutClick(View view, int position);
    }

    /**
     * Returns the field itself, so callers that change the list also change what refresh pairs by
     * index.
     */
    public ArrayList<View> getArrayList() {
        return arrayList_text;
    }

    /**
     * Also clears the cell list and the laid-out count, so a later setData lays out its own cells
     * from the first one.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        arrayList_text.clear();
        nowSize = 0;
    }
}
