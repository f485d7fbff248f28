/*
 * List screen with two modes chosen by the "isHelp" boolean extra, which is false when absent. In
 * help mode it shows four fixed service entries. These open a dial dialog with numbers from the
 * app's home info, the road-rescue screen or a notice dialog. In training mode it shows the
 * TrainConstant.Trains entries and opens TrainSubpageActivity for the tapped one. The bottom
 * dialog reports the tapped number back through bottomClick, which opens the phone dialer.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.HelpOrTrainAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.TrainConstant;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.BottomDialog;
import com.galnovik.trafficmanagement.view.WramDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全服务和安全培训的界面
 *
 */
public class HelpOrTrainActivity extends BaseActivity implements AdapterView.OnItemClickListener,BottomDialog.BottomDialogListener{

	/**
	 * Labels and icons are matched by index, and those indexes are the positions handled in
	 * onItemClick.
	 */
	String[] helps = { "服务求助",  "道路救援","温馨提示","法律咨询"};
	int[] helpIds = {R.drawable.help_service,R.drawable.help_road,R.drawable.help_hint,R.drawable.help_consult};
	
	/**
	 * Icons paired by index with TrainConstant.Trains.
	 */
	int[] trainIds ={ R.drawable.train_laws,R.drawable.train_knowledge,R.drawable.train_analyze,R.drawable.train_morality,R.drawable.train_dispose,R.drawable.train_drive };
	public boolean isHelp ;//安全服务还是安全培训
	private BottomDialog mDialog;
	private WramDialog wramDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_help_or_train);
		init();
	}

	@Override
	public void helpTitleRight() {
		
	}

	public void init(){
		isHelp = getIntent().getBooleanExtra("isHelp", false);
		
		findViewById(R.id.tv_help_train_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lView = (ListView) findViewById(R.id.lv_help_or_train);
		TextView tv_title = (TextView) findViewById(R.id.tv_help_or_train_title);
		HelpOrTrainAdapter mAdapter;
		if(isHelp){
			mAdapter = new HelpOrTrainAdapter(this, helps, helpIds);
			tv_title.setText("安全服务");
			// Created only in help mode, the only mode whose clicks use it.
			wramDialog = new WramDialog(this);
		}else{
			mAdapter = new HelpOrTrainAdapter(this, TrainConstant.Trains, trainIds);
			tv_title.setText("安全培训");
		}
		
		
		lView.setAdapter(mAdapter);
		lView.setOnItemClickListener(this);
		
		mDialog = new BottomDialog(this);
		mDialog.setListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(isHelp){
			
			switch (position) {
			case 0:
				// 拨打服务电话
				try {
					// The help field holds numbers separated by commas, so a string with two
					// commas yields three dial options; a null home info or field throws inside
					// the try and is only printed.
					String tel = BtApp.getInstance().getHomeInfo().help;
					String[] tels = tel.split(",");
					mDialog.showDialog(false, "拨打服务电话", tels);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 1:
				//跳转道路救援页面
				 
				Intent intent = new Intent(this, RoadRescueActivity.class);
				startActivity(intent);
				break;
			case 2://温馨提示
				//显示温馨提示
				try {
					String notice = BtApp.getInstance().getHomeInfo().notice;
					wramDialog.setWramInfo(VerificationUtil.verifyDefault(notice, getString(R.string.wram_hint)));
					wramDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				//法律信息
				try {
					String tel1 = BtApp.getInstance().getHomeInfo().law;
					String[] tels1 = tel1.split(",");
					mDialog.showDialog(false, "拨打法律咨询热线", tels1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}else{
			// The list position itself is passed as traintype, so entry order here decides which
			// training page opens.
			Intent mIntent = new Intent(this,TrainSubpageActivity.class);
			mIntent.putExtra("traintype", position);
			startActivity(mIntent);
		}
	}

	@Override
	public void bottomClick(View v) {
		if(v.getTag() != null){
			// The tag carries the chosen number; ACTION_DIAL only fills in the dialer and does not
			// place the call.
			Intent mIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + v.getTag()));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
		}
	}

	/**
	 * Sends an address and content with uid fixed to "2"; a reply is only logged and a failure is
	 * ignored.
	 */
	private void toRoad(String address,String content){
		
		String url = "http://test.traffic.example/api.php/User/Road";
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		
			map.put("address", address);
			map.put("content", content);
			map.put("uid", "2");
		OkHttpClientManager.getAsyn(url, map, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				Util.Log(obj.toString());
			}
			
			@Override
			public void onResponse(Response response) {
				
			}
			
			@Override
			public void onFailure(Request request, String s) {
				
			}
		},BaseJsonInfo.class);
	}
	
}
