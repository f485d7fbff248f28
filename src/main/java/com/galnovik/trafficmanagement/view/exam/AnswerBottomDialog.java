/*
 * Shows a bottom-anchored exam answer sheet with a coloured summary line and a GridLinearlayout of
 * numbered cells. showDialog and showDialogBySubject each count answered, right, wrong and
 * unanswered items from their own list type. They then rebuild the grid only when its cell count
 * no longer matches and refresh it before calling show(). init sets the window up once in the
 * constructor. setStatuBar can later replace the wrap-content height with a fixed one.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.TopicItemInfo;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.utils.TMap;
import com.galnovik.trafficmanagement.utils.Util;

import java.util.ArrayList;

public class AnswerBottomDialog extends Dialog{

	private GridLinearlayout linearlayout;

	private BaseActivity context;

	private LinearLayout ll_add;
	private TextView textView;
	/**
	 * The layout is inflated and set as content before init runs, because init looks up the views
	 * by id from that content.
	 */
	public AnswerBottomDialog(BaseActivity context) {
		super(context, R.style.GalnovikDialog);
		this.context = context;
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.answer_bottom_layout, null));
		init();
	}

	public void setTextViewGone() {
		textView.setVisibility(View.GONE);
	}
	
	private void init(){
		
		ll_add = (LinearLayout)findViewById(R.id.ll_answer_bottom_dialog);
		linearlayout = (GridLinearlayout) findViewById(R.id.answer_dialog_grid);
		textView = (TextView) findViewById(R.id.answer_dialog_text);
		
		findViewById(R.id.answer_dialog_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Full width, content height, bottom gravity and a transparent background make the sheet
		// span the screen edge to edge and slide up from the bottom.
		Window window = getWindow();
		 WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
		windowlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowlayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowlayoutParams.alpha = 1.0f;
		window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_anim); 
		window.setAttributes(windowlayoutParams);
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
	}
	
	/**
	 * The new height is the screen height minus 50dp minus the given status bar height. For
	 * example, a 1920px screen with dip2px giving 150 and a 72px bar yields 1698. The window is
	 * updated only when that value differs from the current height.
	 */
	public void setStatuBar(int statuBarHeight){
		Window window = getWindow();
		 WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
		 
		int height = Util.getScreenHeight(context)-Util.dip2px(context, 50)-statuBarHeight;
		if(height != windowlayoutParams.height){
			windowlayoutParams.height = height;
			window.setAttributes(windowlayoutParams);
		}
		
	}
	
	/**
	 * 
	 * @param topicItemInfo
	 * @param isCheckAnswer
	 * 是否进行了答案对比
	 */
	@SuppressWarnings("deprecation")
	public void showDialog(ArrayList<TopicItemInfo> topicItemInfo,boolean isCheckAnswer){
		
		int totalNum = topicItemInfo.size();
		int finishNum = 0;
		int rightNum = 0;
		int errorNum = 0;
		
		// Only items with is_answered == 1 count as finished. Every finished item that is not
		// marked right counts as wrong, so 10 items with 7 answered and 5 right give 2 wrong and 3
		// unanswered.
		for(int i=0;i<topicItemInfo.size();i++){
			if(topicItemInfo.get(i).is_answered == 1){
				finishNum ++;
				if(topicItemInfo.get(i).isAnswerRight)
					rightNum ++;
			}
		}
		errorNum = finishNum - rightNum;
	
		int noFinishNum = totalNum -finishNum;
		
		String fi = finishNum + "";
		String ra = rightNum +"";
		String ea = errorNum +"";
		SpannableString sp;
		// Each span starts after the two-character prefix. The wrong-count span starts after the
		// prefix, the right count and the four characters before the next number. With 12 right
		// and 3 wrong, the spans cover indices 2 to 4 and 8 to 9.
		if(isCheckAnswer){
			sp = new SpannableString("答对" + rightNum + "题，答错" + errorNum + "题，未答" + noFinishNum + "题");
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 10, 158, 255)), 2, 2+ ra.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 253, 90, 91)), 6+ra.length(), 6+ra.length()+ea.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{
			sp = new SpannableString("已答" + finishNum + "题，未答" + noFinishNum + "题");
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 10, 158, 255)), 2, 2+ fi.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		textView.setText(sp);
		
		// Rebuilding is skipped while the grid already holds as many cells as there are items.
		// Each cell is keyed by the item's type and labelled with its 1-based position.
		if (linearlayout.getArrayList().size() != topicItemInfo.size()
				|| linearlayout.getArrayList().size() == 0) {
			linearlayout.removeAllViews();
			TMap<Integer, String> map = new TMap<Integer, String>();
			for (int i = 0; i < topicItemInfo.size(); i++) {
				map.add(topicItemInfo.get(i).type, (i + 1) + "");
			}
			linearlayout.setData(map);
		}
		if(isCheckAnswer){
			linearlayout.refresh(topicItemInfo,true);
		}else{
			linearlayout.refresh(topicItemInfo,false);
		}
		
		show();
	}
	
	@SuppressWarnings("deprecation")
	public void showDialogBySubject(ArrayList<SubjectBean> subjectBeans,boolean isCheckAnswer){
		
		int finishNum = 0;
		int noFinishNum = 0;
		int rightNum = 0;
		int errorNum = 0;
		
		// An item flagged finished whose answer text is empty is still counted as unanswered. Here
		// the wrong count is tallied directly instead of derived by subtraction.
		for(int i=0;i<subjectBeans.size();i++){
			if(subjectBeans.get(i).isFinish()){
				if(TextUtils.isEmpty(subjectBeans.get(i).getAnswer())){
					noFinishNum++;
				}else{
					finishNum ++;
					if(subjectBeans.get(i).isAnswerRight())
						rightNum ++;
					else
						errorNum++;
				}
				
			}else{
				noFinishNum++;
			}
		}
		
		String fi = finishNum + "";
		String ra = rightNum +"";
		String ea = errorNum +"";
		SpannableString sp;
		if(isCheckAnswer){
			sp = new SpannableString("答对" + rightNum + "题，答错" + errorNum + "题，未答" + noFinishNum + "题");
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 10, 158, 255)), 2, 2+ ra.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 253, 90, 91)), 6+ra.length(), 6+ra.length()+ea.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{
			sp = new SpannableString("已答" + finishNum + "题，未答" + noFinishNum + "题");
			sp.setSpan(new ForegroundColorSpan(Color.argb(255, 10, 158, 255)), 2, 2+ fi.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		textView.setText(sp);
		
		// Every cell is keyed with 1 here, because subjects carry no type.
		if (linearlayout.getArrayList().size() != subjectBeans.size()
				|| linearlayout.getArrayList().size() == 0) {
			linearlayout.removeAllViews();
			TMap<Integer, String> map = new TMap<Integer, String>();
			for (int i = 0; i < subjectBeans.size(); i++) {
				map.add(1, (i+1)+"");
			}
			linearlayout.setData(map);
		}
		if(isCheckAnswer){
			linearlayout.refreshBySubject(subjectBeans,true);
		}else{
			linearlayout.refreshBySubject(subjectBeans,false);
		}
		
		
		show();
	}

	public GridLinearlayout getLinearlayout() {
		return linearlayout;
	}
	
	
}
