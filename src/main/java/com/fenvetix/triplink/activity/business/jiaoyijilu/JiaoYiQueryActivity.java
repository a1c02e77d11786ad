package com.fenvetix.triplink.activity.business.jiaoyijilu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.menu.WalletRequestFactory;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.ui.module.refreshlistview.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录: 钱包的交易 (业务键 "transRecord"), 按月分组, 显示收入和支出. 点月份折叠／展开该月的交易,
 * 点一条交易在它下面展开交易进度 (JiaoYiProgresssView), 再点收起. 下拉重新加载第一页, 上拉加载下一页.
 */
public class JiaoYiQueryActivity extends AppBaseActivity implements AdapterView.OnItemClickListener,
        RefreshListView.OnRefreshListViewListener {

    private PinnedSectionRefreshListView recordList;
    private View emptyView;
    private JiaoYiQueryAdapter adapter;
    /** 已加载的页数 */
    private int pageNo;
    /** 展开在一条交易下的进度, 没有时为 null */
    private JiaoYiProgresssView progressView;

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiaoyi_query);
        navigationBar.setTitle(getString(R.string.title_jiaoyijilu));
        recordList = (PinnedSectionRefreshListView) findViewById(R.id.record_list);
        emptyView = findViewById(R.id.empty_view);
        adapter = new JiaoYiQueryAdapter(this);
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(this);
        recordList.setRefreshListViewListener(this);
        // 展开进度的那一行被回收 (滚出屏幕或数据刷新) 时收起进度
        recordList.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (progressView != null && progressView.getParent() == view.findViewById(R.id.container)) {
                    collapseProgress();
                }
            }
        });
        recordList.startRefresh();
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        loadPage(pageNo + 1);
    }

    private void loadPage(final int page) {
        String loginName = ApplicationEx.getInstance().getUserInfo().getMobile();
        BusinessRequest request = WalletRequestFactory.createTransRecordRequest(this, loginName, page);
        request.setShowProgress(false);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                JSONObject data = (JSONObject) request.getResponseHandler().getResultData();
                if (page == 1) {
                    adapter.clear();
                }
                List<JiaoYiRecordBean> records = parseRecords(data.optJSONArray("RecordList"));
                // appendRecords 不接受空的一页
                if (!records.isEmpty()) {
                    adapter.appendRecords(records);
                }
                pageNo = page;
                buildItems();
                recordList.setPullLoadEnable(page < data.optInt("PageTotal"));
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish(HttpRequest request) {
                recordList.stopRefresh();
                recordList.stopLoadMore();
            }
        });
        request.execute();
    }

    /** 一页的月份分组: 月份 "M/yyyy", 整月的收入和支出 (分), 该页中这个月的交易 */
    private static List<JiaoYiRecordBean> parseRecords(JSONArray months) {
        List<JiaoYiRecordBean> records = new ArrayList<JiaoYiRecordBean>();
        for (int i = 0; months != null && i < months.length(); i++) {
            JSONObject month = months.optJSONObject(i);
            JiaoYiRecordBean record = new JiaoYiRecordBean(month.optString("Month"), month.optLong("Income"),
                    month.optLong("Expense"));
            JSONArray details = month.optJSONArray("DetailList");
            for (int j = 0; details != null && j < details.length(); j++) {
                JSONObject detail = details.optJSONObject(j);
                long amount = detail.optLong("Amount");
                record.getDetails().add(new JiaoYiDetailBean(detail.optString("Title"), detail.optString("Remark"),
                        detail.optLong("TradeTime"), (amount > 0 ? "+" : "") + JiaoYiRecordBean.formatAmount(amount),
                        detail.optString("Status"), detail.optInt("ReconcileState"), detail.optString("ArrivalInfo")));
            }
            records.add(record);
        }
        return records;
    }

    /** 列表的行: 每月一行月份 (type 1), 其后是该月的每条交易 (type 0) */
    private void buildItems() {
        List<JiaoYiQueryAdapter.Item> items = new ArrayList<JiaoYiQueryAdapter.Item>();
        List<JiaoYiRecordBean> records = adapter.getRecords();
        for (int s = 0; records != null && s < records.size(); s++) {
            for (int c = -1; c < records.get(s).getDetails().size(); c++) {
                JiaoYiQueryAdapter.Item item = new JiaoYiQueryAdapter.Item(c < 0 ? 1 : 0);
                item.section = s;
                item.childIndex = c;
                item.position = items.size();
                items.add(item);
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JiaoYiQueryAdapter.Item item = (JiaoYiQueryAdapter.Item) parent.getItemAtPosition(position);
        if (item.type == 1) {
            adapter.toggleExpand(item.section);
            adapter.notifyDataSetChanged();
            return;
        }
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        boolean shown = progressView != null && progressView.getParent() == container;
        collapseProgress();
        if (!shown) {
            progressView = new JiaoYiProgresssView(this);
            progressView.bindDetail(adapter.getDetail(item.section, item.childIndex));
            container.addView(progressView, 1);
        }
    }

    private void collapseProgress() {
        if (progressView != null) {
            ((ViewGroup) progressView.getParent()).removeView(progressView);
            progressView = null;
        }
    }
}
