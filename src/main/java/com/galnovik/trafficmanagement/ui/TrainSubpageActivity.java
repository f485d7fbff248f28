/*
 * Lists the training courses of one type, fetched from the server page by page, with pull-down
 * refresh and pull-up loading of more pages. The first load and any reload use loadingHelp for
 * loading, empty and error views, while gesture-driven requests finish the pull layout's
 * animation. pageIndex is shared: the gesture handlers set it before the request, the callback
 * reads it to choose between replacing and appending, and a failed load-more moves it back.
 * Tapping a course opens ExerciseActivity for a result; when that activity returns with the
 * practice code, the list reloads from page 1.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.TrainSubpageAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.TrainSubpageInfo;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.util.ResponseAndResultCode;
import com.galnovik.trafficmanagement.utils.TrainConstant;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.view.pullrefresh.PullToRefreshLayout;
import com.galnovik.trafficmanagement.view.pullrefresh.PullableListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

public class TrainSubpageActivity extends BaseActivity implements
    PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
  /**
   * Zero-based index from the "traintype" extra; it picks the title and is sent to the server plus
   * one.
   */
  private int trainType;
  private PullToRefreshLayout pullView;
  private TrainSubpageAdapter mAdapter;
  private TextView tv_title;
  /**
   * The page the current or most recent request asked for.
   */
  private int pageIndex = 1;
  
  private String uid;
  private String token;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentViewLoadingAuto(R.layout.ac_train_subpage);
    init();
    initType();
  }

  private void init() {
    findViewById(R.id.tv_train_subpage).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            TrainSubpageActivity.this.finish();
          }
        });
    
    // Without login info, a fixed fallback uid and token are sent in their place.
    if (BtApp.getInstance().getLoginInfo() == null) {
      uid="-1";
    } else {
      uid = BtApp.getInstance().getLoginInfo().uid;
    }
    
    if (BtApp.getInstance().getLoginInfo() == null) {
      token="44";
    } else {
      token = BtApp.getInstance().getLoginInfo().token;
    }


    pullView = (PullToRefreshLayout) findViewById(R.id.prl_train_subpage);
    PullableListView plv = (PullableListView) findViewById(R.id.plv_train_subpage);
    tv_title = (TextView) findViewById(R.id.tv_train_subpage_title);
    pullView.setOnRefreshListener(this);
    pullView.setPullDownEnable(true);
    // Pull-up loading is switched on only after a page returns at least 10 courses.
    pullView.setPullUpEnable(false);
    plv.setOnItemClickListener(this);
    mAdapter = new TrainSubpageAdapter(this);
    plv.setAdapter(mAdapter);
  }

  @Override
  public void helpTitleRight() {
  }

  public void initType() {
    trainType = getIntent().getIntExtra("traintype", 0);
    // traintype defaults to 0, so a missing extra shows the first title; the value has to be a
    // valid index into TrainConstant.Trains.
    tv_title.setText(TrainConstant.Trains[trainType]);
    loadingHelp.showLoading();
    getData(false);
  }

  private void getData(final boolean isRefreshOrLoad) {
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    // The server type is trainType + 1, so traintype 2 sends "3".
    setMapParams(map, new String[] { "uid", "pageIndex", "type", "token" },
        new String[] { uid, String.valueOf(pageIndex),
            String.valueOf(trainType + 1), token });
    OkHttpClientManager.getAsyn("http://test.api.example/yunan/api.php/Train/getCourseList", map,
        new OkHttpClientManager.StringCallback() {
          @Override
          public void onResponse(Response response) {

          }

          @Override
          public void onSuccess(Object result) {
            loadingHelp.setGone();

            // The code handed to the pull layout when it finishes: SUCCEED when the status is a
            // success, 1 otherwise.
            int data = PullToRefreshLayout.SUCCEED;
            TrainSubpageInfo trainInfo = (TrainSubpageInfo) result;
            if (trainInfo.status == BaseJsonInfo.SUCCESS) {
              if (!Util.checkEmpty(trainInfo.data)) {
                // Page 1 replaces the adapter's data and later pages append to it.
                if (pageIndex == 1) {
                  mAdapter.setData(trainInfo.data);
                } else {
                  mAdapter.addData(trainInfo.data);
                }
                // 10 or more courses keep pull-up on; fewer mark this as the last page.
                if (trainInfo.data.size() >= 10)
                  pullView.setPullUpEnable(true);
                else
                  pullView.setPullUpEnable(false);
              } else if (pageIndex == 1) {
                loadingHelp.showEmpty();
              }
            } else {
              data = 1;
              loadingHelp.showErro();
              Util.showLongToast(TrainSubpageActivity.this,
                  Util.checkEmpty(trainInfo.info));
            }
            // Only gesture-driven requests finish an animation, and pageIndex decides whether that
            // is the refresh or the load-more animation.
            if (isRefreshOrLoad) {
              if (pageIndex == 1) {
                pullView.refreshFinish(data);
              } else {
                pullView.loadmoreFinish(data);
              }
            }
          }

          @Override
          public void onFailure(Request resquest, String error) {
            // The first load and reloads show the error view with the message; gesture requests
            // finish their animation with failure code 1.
            if (!isRefreshOrLoad)
              loadingHelp.showError(Util.checkEmpty(error));
            else {
              if (pageIndex == 1) {
                pullView.refreshFinish(1);
              } else {
                // onLoadMore raised pageIndex before the request, so lowering it here makes the
                // next pull-up ask for the same page again.
                pageIndex--;
                pullView.loadmoreFinish(1);
              }
            }
          }
        }, TrainSubpageInfo.class);
  }

  @Override
  public void onReload() {
    super.onReload();
    // Fetches the current pageIndex again with no gesture animation involved.
    getData(false);
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    // A refresh always starts again from the first page.
    pageIndex = 1;
    getData(true);
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    pageIndex++;
    getData(true);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    Intent mIntent = new Intent(this, ExerciseActivity.class);
    // credits and fen are parsed to doubles; any exception, such as text that is not a number or a
    // null string rejected by Double.parseDouble, sends 0.0 instead.
    mIntent.putExtra("exercise", mAdapter.getItem(position));
    try {
		mIntent.putExtra("credit_info", Double.parseDouble(mAdapter.getItem(position).credits));
	} catch (Exception e) {
		e.printStackTrace();
		mIntent.putExtra("credit_info", 0.0d);
	}
    
    
    try {
		mIntent.putExtra("get_credit", Double.parseDouble(mAdapter.getItem(position).fen));
	} catch (Exception e) {
		e.printStackTrace();
		mIntent.putExtra("get_credit", 0.0d);
	}
    
    // Started for a result so that a finished practice session can trigger a reload.
    startActivityForResult(mIntent, ResponseAndResultCode.RESPONSE_PRACTICE_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_PRACTICE_CODE reloads page 1 with the loading view; any other result code leaves
    // the list as it is.
    if(resultCode==ResponseAndResultCode.RESULT_PRACTICE_CODE){//从答题页面返回，刷新数据

      pageIndex=1;
      loadingHelp.showLoading();
      getData(false);
      
    }
  }
}
