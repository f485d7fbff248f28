/*
 * Shows the credit earned at the end of a study session together with a pass or not-pass message.
 * It hands the same result code back to the caller whichever way the user leaves.
 */
package com.galnovik.trafficmanagement.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.ui.exam.util.Arithmetic;
import com.galnovik.trafficmanagement.ui.exam.util.ResponseAndResultCode;

/**
 * 类说明：学习结束页面
 * 
 */
public class StudyResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_exercise_back;
	private TextView tv_credit,tv_reuslt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_result);
		initView();
	}

	private void initView(){
		tv_exercise_back=(TextView)findViewById(R.id.tv_exercise_back);
		tv_credit=(TextView)findViewById(R.id.tv_credit);
		tv_reuslt=(TextView)findViewById(R.id.tv_reuslt);
		
		initListener();
		
		initData();
	}
	
	private void initListener(){
		tv_exercise_back.setOnClickListener(this);
	}
	
	private void initData(){
		// Falls back to 0.0 when the extra is missing, and the value is passed through
		// Arithmetic.round with 1 before it is shown.
		double credit_info=getIntent().getDoubleExtra("credit_info", 0.0);
		credit_info=Arithmetic.round(credit_info, 1);
		
		// The cast truncates, so 0.9 shows the not-pass message while 1.0 and above show the pass
		// message.
		if((int)credit_info==0){
			tv_reuslt.setText(getString(R.string.ui_study_result_notpass_tips));
		}else{
			tv_reuslt.setText(getString(R.string.ui_study_result_pass_tips));
		}

		tv_credit.setText(String.format(getString(R.string.ui_study_result_credit_tips), String.valueOf(credit_info)));
	}
	
	@Override
	public void helpTitleRight() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.tv_exercise_back:
				// The back label and the back key both set RESULT_STUDY_RESULT_CODE, so the
				// launching activity gets the same code either way.
				setResult(ResponseAndResultCode.RESULT_STUDY_RESULT_CODE);
				finish();
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(ResponseAndResultCode.RESULT_STUDY_RESULT_CODE);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
