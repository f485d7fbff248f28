/*
 * Centred two-button prompt dialog with a hint line. setTextInfo overrides any of the three texts.
 * A tap on either button first dismisses the dialog, then calls the matching method on the
 * listener given to setListener.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

public class ExamPicDialog extends Dialog implements View.OnClickListener{

	Context mContext;
	
	TextView tv_hint,tv_left,tv_right;
	
	PicHintOnClickListener picHintOnClickListener;
	
	public ExamPicDialog(Context context) {
		super(context, R.style.center_dialog_style_too);
		this.mContext = context;
		setContentView(R.layout.exam_pic_hint_layout);
		init();
	}

	private void init(){
		tv_hint = (TextView)findViewById(R.id.tv_pic_hint);
		tv_left = (TextView)findViewById(R.id.tv_pic_hint_left);
		tv_right = (TextView)findViewById(R.id.tv_pic_hint_right);
		
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		Window window = getWindow();
		 WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
		windowlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowlayoutParams.alpha = 1.0f;
		window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.wram_dialog_anim_in); 
		window.setAttributes(windowlayoutParams);
		window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
	}
	
	/**
	 * An empty or null argument keeps the text the layout already shows.
	 */
	public void setTextInfo(String hint,String left,String right){
		if(!TextUtils.isEmpty(hint))
			tv_hint.setText(hint);
		if(!TextUtils.isEmpty(left))
			tv_left.setText(left);
		if(!TextUtils.isEmpty(right))
			tv_right.setText(right);
		
	}

	/**
	 * Dismissal happens before dispatch, whichever button was tapped. The listener must be set
	 * before any tap.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.tv_pic_hint_left:
			picHintOnClickListener.onPicHintLeft();
			
			break;
		case R.id.tv_pic_hint_right:
			picHintOnClickListener.onPicHintRight();
			
			break;

		default:
			break;
		}
	}
	
	public interface PicHintOnClickListener{
		public void onPicHintLeft();
		public void onPicHintRight();
	}
	
	public void setListener(PicHintOnClickListener picHintOnClickListener){
		this.picHintOnClickListener = picHintOnClickListener;
	}
}
