/*
 * Lets the user choose how many years to pay for and a payment channel, shows the total price, and
 * starts a paid order through Alipay or WeChat Pay. onCreate binds the views, wires the listeners,
 * registers a receiver for WeChat pay results and then fetches the per-year unit price; until that
 * fetch succeeds, `money` holds BASE_MONEY. The selected year tile, or the free-entry field behind
 * the last tile, feeds getYear and setMoney, which show unit price times years. Pressing pay
 * requests an order and hands the reply to AlipayUtil or WXEPayUtil. A success from either channel
 * shows a tip dialog, and closing it sets RESULT_ABOUT_PAY and finishes.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.AdapterPayWay;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.AlipayOrderInfoResponse;
import com.galnovik.trafficmanagement.bean.UnitPriceResponse;
import com.galnovik.trafficmanagement.bean.WPayOrderInfoBean;
import com.galnovik.trafficmanagement.bean.WPayOrderInfoReponse;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.util.DialogUtil;
import com.galnovik.trafficmanagement.utils.ActionUtil;
import com.galnovik.trafficmanagement.utils.AlipayUtil;
import com.galnovik.trafficmanagement.utils.RequestAndResultCode;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.galnovik.trafficmanagement.utils.WXEPayUtil;
import com.galnovik.trafficmanagement.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

public class PayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private TextView tv_train_subpage, tv_phone, tv_year_one, tv_year_two, tv_year_three, tv_year_more, tv_pay_money;
	private GridView gv_pay_type;
	private Button btn_pay;
	private EditText ed_year;

	private AdapterPayWay adapter;

	/**
	 * Order matches the tags 0 to 3 set in initData; the last entry is the "more" tile, which
	 * switchYearSelect swaps for ed_year.
	 */
	private TextView[] tv_years = null;

	/**
	 * Icons handed to AdapterPayWay; onClick treats grid position 0 as Alipay and any other
	 * position as WeChat Pay.
	 */
	private int[] resIds = { R.drawable.icon_alipay_way, R.drawable.icon_wepay_way };
	private static final int BASE_MONEY = 100;
	/**
	 * Unit price per year, replaced by the server value in getData; the total is this times the
	 * year count, e.g. 100 × 3 = 300.
	 */
	private int money = BASE_MONEY;

	/**
	 * Type codes sent to the order endpoint; getOrderInfo also uses them to choose the response
	 * class.
	 */
	private static final String PAY_ALIPAY = "1";
	private static final String PAY_WECHAT = "2";

	/**
	 * Created on first use in getOrderInfo and reused for later orders.
	 */
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Pans the window rather than resizing it, so the layout stays put when the keyboard opens
		// for ed_year.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentViewLoadingAuto(R.layout.activity_pay);
		initView();
	}

	private void initView()
	{
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_year_one = (TextView) findViewById(R.id.tv_year_one);
		tv_year_two = (TextView) findViewById(R.id.tv_year_two);
		tv_year_three = (TextView) findViewById(R.id.tv_year_three);
		tv_year_more = (TextView) findViewById(R.id.tv_year_more);
		ed_year = (EditText) findViewById(R.id.ed_year);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		gv_pay_type = (GridView) findViewById(R.id.gv_pay_type);
		initListener();
		initData();
	}

	private void initListener()
	{
		tv_train_subpage.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		tv_year_one.setOnClickListener(this);
		tv_year_two.setOnClickListener(this);
		tv_year_three.setOnClickListener(this);
		tv_year_more.setOnClickListener(this);
		gv_pay_type.setOnItemClickListener(this);
		ed_year.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Only reacts while the field is visible; switchYearSelect makes it visible before
				// setting "1", so that text does reach setMoney.
				if (ed_year.isShown())
				{
					if (s.length() != 0)
					{
						try
						{
							int year = Integer.parseInt(ed_year.getText().toString());
							// Clamping re-enters this watcher with the new text, e.g. typing 150
							// sets "100", and the second pass calls setMoney(100).
							if (year < 1)
							{
								ed_year.setText("1");
							} else if (year > 100)
							{
								ed_year.setText("100");
							} else
							{
								setMoney(year);
							}
						} catch (NumberFormatException e)
						{
							e.printStackTrace();
							// Non-numeric or overflowing input shows the price for one year, while
							// the field keeps the text the user typed.
							setMoney(1);
						}
					}
				}
			}
		});
	}

	/**
	 * Receives the WeChat Pay result broadcast; the result text is stored in an extra keyed by
	 * WXPayEntryActivity's simple class name.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && ActionUtil.ACTION_WECHAT_PAY_RESPONSE.equals(intent.getAction()))
			{
				String res = intent.getStringExtra(WXPayEntryActivity.class.getSimpleName());
				// Only this exact success text counts as paid; an empty result shows a generic
				// failure, and any other text is shown as given.
				if ("支付成功".equals(res))
				{
					Dialog dialog = DialogUtil.createTipsDialog(PayActivity.this, "支付成功");
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// The result is set before finish so that the calling screen receives
							// RESULT_ABOUT_PAY.
							PayActivity.this.setResult(RequestAndResultCode.RESULT_ABOUT_PAY);
							finish();
						}
					});
					dialog.show();
				} else if (TextUtils.isEmpty(res))
				{
					DialogUtil.createTipsDialog(PayActivity.this, "支付失败").show();
				} else
				{
					DialogUtil.createTipsDialog(PayActivity.this, res).show();
				}
			}
		}
	};

	private void initData()
	{
		// The starting state is one year selected, priced at BASE_MONEY until the server price
		// arrives.
		tv_year_one.setSelected(true);
		setMoney(1);

		// The tags are indexes into tv_years, which switchYearSelect reads to find the clicked
		// tile.
		tv_year_one.setTag(0);
		tv_year_two.setTag(1);
		tv_year_three.setTag(2);
		tv_year_more.setTag(3);

		tv_years = new TextView[] { tv_year_one, tv_year_two, tv_year_three, tv_year_more };

		adapter = new AdapterPayWay(this, resIds);
		gv_pay_type.setAdapter(adapter);

		SharedPreferences preferences = getSharedPreferences("userlogin", MODE_PRIVATE);
		// Falls back to an empty phone number when the preference was never stored.
		String phone = preferences.getString("phone", "");
		tv_phone.setText(String.format(getString(R.string.pay_cellphone_tips), phone));

		IntentFilter filter = new IntentFilter(ActionUtil.ACTION_WECHAT_PAY_RESPONSE);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		// The loading overlay stays until getData reports success or an error; onReload calls
		// getData again.
		loadingHelp.showLoading();
		getData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void getData()
	{
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[] { "uid", "token" },
				new String[] { BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token });
		OkHttpClientManager.getAsyn("http://test.pay-service.example/yunan/api.php/Pay/money", map, new OkHttpClientManager.StringCallback()
		{

			@Override
			public void onSuccess(Object data)
			{
				try
				{
					UnitPriceResponse res = (UnitPriceResponse) data;
					if (BaseJsonInfo.SUCCESS == res.status)
					{
						// A non-numeric price throws and is caught below, which shows the
						// parse-failure message. On success the total is redrawn for whatever year
						// count is already selected.
						money = Integer.parseInt(res.getMoney());
						loadingHelp.setGone();
						setMoney(getYear());
					} else if (TextUtils.isEmpty(res.info))
					{
						loadingHelp.showError("获取数据失败");
					} else
					{
						loadingHelp.showError(res.info);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					loadingHelp.showError("数据解析失败");
				}
			}

			@Override
			public void onResponse(Response response)
			{

			}

			@Override
			public void onFailure(Request resquest, String error)
			{
				loadingHelp.showError(error);
			}
		}, UnitPriceResponse.class);
	}

	/**
	 * Reads the clicked tile's tag as its position, selects that tile and deselects all the
	 * others.
	 */
	private void switchYearSelect(View v)
	{
		try
		{
			int position = (Integer) v.getTag();
			for (int i = 0; i < tv_years.length; i++)
			{
				if (i == position)
				{
					tv_years[i].setSelected(true);
					// The "more" tile hides itself and shows ed_year with "1", and the watcher
					// then prices one year.
					if (i == tv_years.length - 1)
					{
						v.setVisibility(View.GONE);
						ed_year.setVisibility(View.VISIBLE);
						ed_year.setText("1");
					} else
					{
						// Choosing a fixed tile while the field is showing brings back the "more"
						// tile and hides the field.
						if (ed_year.isShown())
						{
							tv_years[tv_years.length - 1].setVisibility(View.VISIBLE);
							ed_year.setVisibility(View.GONE);
						}
						try
						{
							// The year count is the tile's own text, e.g. a tile reading "2" calls
							// setMoney(2).
							int year = Integer.parseInt(((TextView) v).getText().toString());
							setMoney(year);
						} catch (NumberFormatException e)
						{
							e.printStackTrace();
							setMoney(1);
						}
					}
				} else
				{
					tv_years[i].setSelected(false);
				}
			}
			// The keyboard is requested only when the field is visible; otherwise focus is
			// dropped.
			if (ed_year.isShown())
			{
				ed_year.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) ed_year.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_year, 0);
			} else
			{
				ed_year.clearFocus();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The local total hides the field of the same name: total = unit price × year. The tips string
	 * must contain both the full-width colon and 元, because the spans run from the first to the
	 * second.
	 */
	private void setMoney(int year)
	{
		int money = this.money * year;
		String money_tips = String.format(getString(R.string.pay_money_tips), money);
		SpannableString ss = new SpannableString(money_tips);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_money_color)), money_tips.indexOf("："),
				money_tips.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span size is 18 and the true flag means it is measured in dip.
		ss.setSpan(new AbsoluteSizeSpan(18, true), money_tips.indexOf("："), money_tips.indexOf("元"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_pay_money.setText(ss);
	}

	private void getOrderInfo(String money, String num, final String type)
	{
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[] { "uid", "token", "money", "num", "type" }, new String[] { BtApp.getInstance().getLoginInfo().uid,
				BtApp.getInstance().getLoginInfo().token, money, num, type });
		if (proDialog == null)
		{
			proDialog = new ProgressDialog(this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("获取支付信息中，请稍候...");
		proDialog.show();

		// The response class follows the type so that the casts in onSuccess match; an unknown
		// type falls back to BaseJsonInfo.
		Class clazz = null;
		if (PAY_ALIPAY.equals(type))
		{
			clazz = AlipayOrderInfoResponse.class;
		} else if (PAY_WECHAT.equals(type))
		{
			clazz = WPayOrderInfoReponse.class;
		} else
		{
			clazz = BaseJsonInfo.class;
		}

		OkHttpClientManager.getAsyn("http://test.pay-service.example/yunan/api.php/Pay/order", map, new OkHttpClientManager.StringCallback()
		{

			@Override
			public void onSuccess(Object data)
			{
				if (proDialog != null)
				{
					proDialog.dismiss();
				}
				// Any type other than Alipay is handled as a WeChat reply.
				if (PAY_ALIPAY.equals(type))
				{
					AlipayOrderInfoResponse bean = (AlipayOrderInfoResponse) data;
					if (!TextUtils.isEmpty(bean.getUrl()))
					{
						// The reply's URL string is passed on as the Alipay order info.
						payByAlipay(bean.getUrl());
					} else
					{
						ShowToast.showToast(PayActivity.this, "获取支付信息失败");
					}
				} else
				{
					WPayOrderInfoReponse wRes = (WPayOrderInfoReponse) data;
					WPayOrderInfoBean bean = wRes.getConfig();
					if (bean != null)
					{
						payByWPay(bean);
					} else
					{
						ShowToast.showToast(PayActivity.this, "获取支付信息失败");
					}
				}
			}

			@Override
			public void onResponse(Response response)
			{

			}

			@Override
			public void onFailure(Request resquest, String error)
			{
				if (proDialog != null)
				{
					proDialog.dismiss();
				}
				ShowToast.showToast(getApplicationContext(), error);
			}
		}, clazz);
	}

	private void payByAlipay(String orderInfo)
	{
		AlipayUtil alipay = new AlipayUtil(new AlipayUtil.OnAlipayResponse()
		{

			@Override
			public void onResponse(int status, String tips)
			{
				// Status 1 means paid; otherwise the returned tips are shown, or a generic failure
				// text when they are empty.
				if (1 == status)
				{
					Dialog dialog = DialogUtil.createTipsDialog(PayActivity.this, "支付成功");
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							setResult(RequestAndResultCode.RESULT_ABOUT_PAY);
							finish();
						}
					});
				} else
				{
					String s = TextUtils.isEmpty(tips) ? "支付失败" : tips;
					DialogUtil.createTipsDialog(PayActivity.this, s).show();
				}
			}
		});
		alipay.pay(PayActivity.this, orderInfo);
	}

	private void payByWPay(WPayOrderInfoBean bean)
	{
		// Without order data nothing is launched and a toast is shown.
		if (bean != null)
		{
			WXEPayUtil util = new WXEPayUtil(PayActivity.this, bean);
			util.pay();
		} else
		{
			ShowToast.showToast(this, "未获取到支付信息");
		}
	}

	@Override
	public void helpTitleRight()
	{
	}

	@Override
	public void onReload()
	{
		super.onReload();
		// Retries the unit-price fetch after an error shown by the loading overlay.
		getData();
	}

	/**
	 * Returns the first selected tile's number, or the ed_year value when the last tile is
	 * selected; with no selection or unparsable text it returns 1, e.g. an empty field gives 1.
	 */
	private int getYear()
	{
		try
		{
			for (int i = 0; i < tv_years.length; i++)
			{
				if (tv_years[i].isSelected())
				{
					if (i == tv_years.length - 1)
					{
						return Integer.parseInt(ed_year.getText().toString());
					} else
					{
						return Integer.parseInt(tv_years[i].getText().toString());
					}
				}
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_train_subpage:
				finish();
				break;

			case R.id.tv_year_one:
				switchYearSelect(v);
				break;

			case R.id.tv_year_two:
				switchYearSelect(v);
				break;

			case R.id.tv_year_three:
				switchYearSelect(v);
				break;

			case R.id.tv_year_more:
				switchYearSelect(v);
				break;

			case R.id.btn_pay:
				// Sends the total and the year count as strings, e.g. a unit price of 100 and 2
				// years give "200" and "2".
				if (adapter.getSelect() == 0)
				{
					getOrderInfo(String.valueOf((money * getYear())), String.valueOf(getYear()), PAY_ALIPAY);
				} else
				{
					getOrderInfo(String.valueOf((money * getYear())), String.valueOf(getYear()), PAY_WECHAT);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Records the chosen channel, which the pay button reads.
		adapter.setSelect(position);
	}
}
