/*
 * Shows a full-width dialog at the bottom of the screen listing text choices built at run time,
 * plus a cancel view from the layout. showDialog rebuilds the list and shows the dialog; onClick
 * dismisses it and passes any other tapped view to the listener. Both modes tag each row with its
 * Integer index and style rows as a group: a top row, middle rows and a bottom row, with a divider
 * after every row but the last of two or more. The second mode differs only in an optional smaller
 * gray title row above the group and in returning early on a null array. Its nested listener
 * interface is a type separate from BottomDialog's.
 */
package com.galnovik.trafficmanagement.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.utils.Util;

public class BottomPhotoDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    BottomDialogListener mBottomDialogListener;
    public BottomPhotoDialog(Context context) {
        super(context, R.style.bottom_dailog);
        mContext=context;
        setContentView(R.layout.dialog_bottom);
        init();
    }

    private LinearLayout ll_bottom;
    /**
     * Widens the window to the parent, anchors it at the bottom with the bottom_dialog_anim style,
     * and clears the background so only the layout's drawables show.
     */
    private void init(){
        findViewById(R.id.tv_dialog_bottom_cancle).setOnClickListener(this);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_dialog_bottom);
        Window window = getWindow();
        WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
        windowlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowlayoutParams.alpha = 1.0f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        window.setAttributes(windowlayoutParams);
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, including the cancel view.
        dismiss();
        // Non-cancel clicks call the listener without a null check, so setListener must come
        // first.
        if (v.getId()!=R.id.tv_dialog_bottom_cancle){
            mBottomDialogListener.bottomClick(v);
        }
    }

    public void setListener(BottomDialogListener bottomDialogListener) {
        this.mBottomDialogListener=bottomDialogListener;
    }

    /**
     * When MapOrPhone is true, strings must not be null and title is ignored. When it is false, a
     * null array returns before show(), with the list already cleared.
     */
    public void showDialog(boolean MapOrPhone, String title, String... strings){
        // Removing old rows lets a single dialog be reopened with other choices.
        ll_bottom.removeAllViews();
        if (MapOrPhone){
            View view;
            for (int i=0;i<strings.length;i++){
                TextView tv = new TextView(mContext);
                tv.setTextColor(mContext.getResources().getColor(R.color.blue_tv));
                LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext,50));
                tv.setLayoutParams(llp);
                view=null;
                // Example with {"Camera", "Album"}: row 0 gets the top selector and a divider, and
                // row 1 gets the bottom selector with nothing after it.
                if (i==0&&strings.length>=2){
                    tv.setBackgroundResource(R.drawable.white_gray_top_bg_selector);
                    view=new View(mContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(mContext,1)));
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_line));
                }else if (i==strings.length-1&&strings.length>=2){
                    tv.setBackgroundResource(R.drawable.white_gray_bottom_bg_selector);
                }else {
                    tv.setBackgroundResource(R.drawable.white_gray_change_selector);
                    view=new View(mContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(mContext,1)));
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_line));
                }
                tv.setText(strings[i]);
                // The listener reads this index to know which choice was tapped.
                tv.setTag(i);
                tv.setTextSize(18);
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(this);
                ll_bottom.addView(tv);
                if (view!=null){
                    ll_bottom.addView(view);
                }
            }
        }else {
            if (strings==null){
                return;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(mContext,50));
            LinearLayout.LayoutParams splitParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(mContext,1));

            // A title adds a row and a divider. With a title and two strings the list holds five
            // children: title, divider, row, divider, row.
            if (!TextUtils.isEmpty(title)){
                TextView tv_title=new TextView(mContext);
                // Gray 15sp text sets the title apart from the blue 18sp choices, and it has no
                // click listener.
                tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_tv));
                tv_title.setLayoutParams(params);
                tv_title.setTextSize(15);
                tv_title.setText(title);
                tv_title.setGravity(Gravity.CENTER);
                tv_title.setBackgroundResource(R.drawable.white_single_bg_shape);
                ll_bottom.addView(tv_title);
                View split=new View(mContext);
                split.setLayoutParams(splitParams);
                split.setBackgroundResource(R.color.gray_line);
                ll_bottom.addView(split);
            }
            // Builds rows exactly as the MapOrPhone branch does, so both modes give the listener
            // an index tag.
            for (int i=0;i<strings.length;i++){
                TextView tv = new TextView(mContext);
                tv.setTextColor(mContext.getResources().getColor(R.color.blue_tv));
                LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext,50));
                tv.setLayoutParams(llp);
                View view=null;
                // The first of two or more rows gets top styling and a divider below it.
                if (i==0&&strings.length>=2){
                    tv.setBackgroundResource(R.drawable.white_gray_top_bg_selector);
                    view=new View(mContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(mContext,1)));
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_line));
                }else if (i==strings.length-1&&strings.length>=2){
                    tv.setBackgroundResource(R.drawable.white_gray_bottom_bg_selector);
                }else {
                    tv.setBackgroundResource(R.drawable.white_gray_change_selector);
                    view=new View(mContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dip2px(mContext,1)));
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_line));
                }
                tv.setText(strings[i]);
                tv.setTag(i);
                tv.setTextSize(18);
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(this);
                ll_bottom.addView(tv);
                if (view!=null){
                    ll_bottom.addView(view);
                }
            }
        }
        // Shown only after every row is added, so the dialog opens with its final content.
        show();
    }

    /**
     * Callback receiving the tapped row view, whose tag is the Integer index in both modes.
     */
    public interface BottomDialogListener{
        void bottomClick(View v);
    }
}
