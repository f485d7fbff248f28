/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists text choices built at
 * run time, plus a cancel view from the layout. showDialog clears the list, adds one centered
 * TextView per string with divider views between rows, then shows the dialog. Every row and the
 * cancel view send clicks to onClick, which dismisses the dialog and passes any non-cancel click
 * to the listener. In the first mode rows are tagged with their index and styled as a rounded
 * group. In the second mode an optional title row comes first and rows are tagged with their own
 * text.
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
import com.galnovik.trafficmanagement.utils.VerificationUtil;

public class BottomDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    BottomDialogListener mBottomDialogListener;
    public BottomDialog(Context context) {
        super(context, R.style.bottom_dailog);
        mContext=context;
        setContentView(R.layout.dialog_bottom);
        init();
    }

    private LinearLayout ll_bottom;
    /**
     * Makes the window fill the parent's width and sit at the bottom with the bottom_dialog_anim
     * style. The background is made transparent so only the layout's own drawables show.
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
        // Dismisses before calling back, so the listener can open another dialog straight away. A
        // cancel click only dismisses.
        dismiss();
        // Any other click reaches the listener directly, so setListener must be called before a
        // row is tapped or this throws NullPointerException.
        if (v.getId()!=R.id.tv_dialog_bottom_cancle){
            mBottomDialogListener.bottomClick(v);
        }
    }

    public void setListener(BottomDialogListener bottomDialogListener) {
        this.mBottomDialogListener=bottomDialogListener;
    }

    /**
     * When MapOrPhone is true, title is ignored and strings must be non-null, because
     * strings.length is read at once. When it is false, a null array returns early, leaving the
     * list empty and the dialog not shown.
     */
    public void showDialog(boolean MapOrPhone, String title, String... strings){
        // Clearing first lets one dialog be reused with a different set of choices.
        ll_bottom.removeAllViews();
        if (MapOrPhone){
            View view;
            for (int i=0;i<strings.length;i++){
                TextView tv = new TextView(mContext);
                tv.setTextColor(mContext.getResources().getColor(R.color.blue_tv));
                LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mContext,50));
                tv.setLayoutParams(llp);
                view=null;
                // Example with three strings: row 0 gets the top selector and a divider, row 1 the
                // middle selector and a divider, row 2 the bottom selector and no divider.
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
                // The Integer index tag lets the listener tell which choice was tapped.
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

            // The title row has no click listener, so tapping it does nothing. It and its divider
            // are added only for a non-empty title.
            if (!TextUtils.isEmpty(title)){
                TextView tv_title=new TextView(mContext);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.blue_tv));
                tv_title.setLayoutParams(params);
                tv_title.setTextSize(18);
                tv_title.setText(title);
                tv_title.setGravity(Gravity.CENTER);
                tv_title.setBackgroundResource(R.drawable.white_single_bg_shape);
                ll_bottom.addView(tv_title);
                View split=new View(mContext);
                split.setLayoutParams(splitParams);
                split.setBackgroundResource(R.color.gray_line);
                ll_bottom.addView(split);
            }
            for (int i=0;i<strings.length;i++){
                TextView tv=new TextView(mContext);
                tv.setTextColor(mContext.getResources().getColor(R.color.blue_tv));
                tv.setLayoutParams(params);
                tv.setTextSize(18);
                tv.setBackgroundResource(R.drawable.white_gray_bg_selectore);
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(this);
                VerificationUtil.setViewValue(tv,strings[i],"");
                // Tagged with the string itself, so the listener reads the chosen text rather than
                // an index. Duplicate strings produce identical tags.
                tv.setTag(strings[i]);
                ll_bottom.addView(tv);
                // Dividers go only between rows. For n strings there are n-1 dividers.
                if (i<strings.length-1){
                    View split=new View(mContext);
                    split.setLayoutParams(splitParams);
                    split.setBackgroundResource(R.color.gray_line);
                    ll_bottom.addView(split);
                }
            }
        }
        // Called after the rows are built, so the dialog first appears with its full content.
        show();
    }

    /**
     * Receives the tapped row view. Its tag is an Integer index in the first mode and the row's
     * String in the second.
     */
    public interface BottomDialogListener{
        void bottomClick(View v);
    }
}
