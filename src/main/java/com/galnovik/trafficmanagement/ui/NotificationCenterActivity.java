/*
 * Shows a paged list of notification messages for the uid passed in the intent. onCreate shows the
 * loading state and requests page 1, pull-to-refresh requests page 1 again, and load-more requests
 * the next page. Each non-empty successful reply either replaces the notificationItem list (page
 * 1) or appends to it. A new adapter is then set, and load-more is enabled only when a full page
 * of 10 arrived. The page field holds the last page requested. The count field is the position to
 * scroll to after the adapter is rebuilt. loadedPages records whether any data has arrived, so the
 * empty state appears only when nothing has. Tapping a row opens MessageDetailsActivity with that
 * item's url when the url validates.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.NotificationCenterAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.NotificationCenterInfo;
import com.galnovik.trafficmanagement.bean.NotionficationcenterItem;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.xlistview.XListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCenterActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private XListView xListView;
    private String uid;
    private Dialog dialog;
    private TextView tv_nodata;
    /**
     * On page 1 this is replaced by the reply's own list. Later pages are appended to that same
     * list object.
     */
    private ArrayList<NotionficationcenterItem> notificationItem = new ArrayList<NotionficationcenterItem>();
    /**
     * Pages are 1-based. onLoadMore increments this before its request, so it holds the last page
     * asked for.
     */
    int page = 1;
    /**
     * The list position selected after each adapter rebuild: 1 after a refresh, and (page - 1) *
     * 10 after a load-more.
     */
    int count = 1;
    /**
     * Counts non-empty pages received. It is never reset, so after the first data the empty state
     * is not shown again, even on refresh.
     */
    int loadedPages = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLoadingAuto(R.layout.notification_center);
        initview();
        loadingHelp.showLoading();
        initdata(1, false);
    }

    private void initview() {
        xListView = (XListView) findViewById(R.id.lv_notification_item);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        // Load-more starts disabled and is turned on only after a full page arrives.
        xListView.setPullLoadEnable(false);
        tv_nodata=(TextView) findViewById(R.id.tv_nodata);
        TextView tv_train_subpage=(TextView) findViewById(R.id.tv_train_subpage);
        tv_train_subpage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata(final int pageIndex, final boolean isRefreshOrLoad) {
        // uid is reread from the intent on every request. A missing extra makes it null, and
        // ConcurrentHashMap.put below then throws NullPointerException.
        uid = getIntent().getStringExtra("uid");

        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("uid", uid);
        map.put("page", String.valueOf(pageIndex));

        OkHttpClientManager.getAsyn("http://api.traffic.example/yunan/api.php/System/Message", map,
                new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        // The loading overlay is hidden on every successful reply, including one
                        // with status 0.
                        loadingHelp.setGone();
                        NotificationCenterInfo centerInfo = (NotificationCenterInfo) data;
                        // Status 0 is treated as failure. The spinners stop and the current list
                        // is left unchanged.
                        if (centerInfo.status != 0) {
                            if (centerInfo.data.size() == 0) {
                                // An empty page after data has already loaded keeps the existing
                                // list on screen. It only stops the spinners and disables
                                // load-more.
                                if (loadedPages==0) {
                                    loadingHelp.showEmpty();
                                }



                                stopLoad();
                                xListView.setPullLoadEnable(false);
                            } else {
                                loadedPages++;
                                page = pageIndex;
                                // A page of fewer than 10 items is taken as the last. For example,
                                // 7 items disables load-more, while 10 enables it, and the next
                                // request may then return an empty page.
                                if (centerInfo.data.size() < 10) {
                                    xListView.setPullLoadEnable(false);

                                } else {
                                    xListView.setPullLoadEnable(true);

                                }
                                // Page 1 replaces the list and any other page appends to it. So a
                                // refresh drops old rows, while load-more keeps them.
                                if (pageIndex == 1) {
                                    notificationItem = centerInfo.data;
                                }
                                if (pageIndex != 1) {
                                    notificationItem.addAll(centerInfo.data);
                                }

                                stopLoad();
                                // A new adapter is built on each reply, which resets the scroll
                                // position. setSelection then restores it to count.
                                NotificationCenterAdapter adapter = new NotificationCenterAdapter(
                                        notificationItem,
                                        NotificationCenterActivity.this);
                                xListView.setAdapter(adapter);

                                // Example: after load-more reaches page 3, count is (3 - 1) * 10 =
                                // 20, so position 20 is selected.
                                xListView.setSelection(count);

                                xListView
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View v, int position,
                                                    long id) {
                                                // One is subtracted from the view position to get
                                                // the list index, because the items start one row
                                                // after position 0.
                                                String url = notificationItem
                                                        .get(position-1).url;

                                                // A url that fails validation makes the tap do
                                                // nothing.
                                                if (VerificationUtil
                                                        .validator(url)) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(
                                                            NotificationCenterActivity.this,
                                                            MessageDetailsActivity.class);
                                                    intent.putExtra("url", url);
                                                    startActivity(intent);
                                                }

                                            }

                                        });
                            }
                        } else {
                            stopLoad();
                        }
                    }

                    @Override
                    public void onResponse(Response response) {

                    }

                    @Override
                    public void onFailure(Request resquest, String errorResultMsg) {
                        // On failure the error state shows the message. The list is unchanged, and
                        // page keeps any increment made by onLoadMore.
                        loadingHelp.showError(Util.checkEmpty(errorResultMsg));
                        stopLoad();


                    }
                }, NotificationCenterInfo.class);

    }

    @Override
    public void helpTitleRight() {
    }

    @Override
    public void onRefresh() {
        // page is reset before the request, so a later load-more continues from page 2.
        page = 1;
        initdata(page, true);
        count = 1;

    }

    @Override
    public void onLoadMore() {
        // The pre-increment requests the next page. count is then computed from the new value, for
        // example page 2 gives 10.
        initdata(++page, true);
        count = (page - 1) * 10;
    }

    private void stopLoad() {

        // Both are stopped because either a refresh or a load-more may have started the request
        // that just ended.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onReload() {
        super.onReload();
        // The error-state reload restarts from page 1, the same way the first load does.
        initdata(1, false);
    }
}
