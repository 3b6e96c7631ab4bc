/*
 * Feed tab that lists Weibo posts in two views, all posts (pageView 0) and followed users' posts
 * (pageView 1), each with its own cached list and next-page counter. The radio group switches
 * views: a cached list is shown at once, while an empty one calls load. load runs WeiBoAsynTask,
 * which posts the shared map (token, type, p) and appends the result to the list of the tab it
 * started from. Pull-to-refresh, scrolling to the bottom and results from the detail and publish
 * screens all restart or continue paging through load.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.quavovio.frame.PublishActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.ZhengWenActivity;
import com.selvanor.adapter.WeiboAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Weibo;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;
import com.selvanor.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPage2 extends BaseFragment implements OnCheckedChangeListener, OnItemClickListener,
        OnScrollListener, OnHeaderRefreshListener, OnClickListener {

    private View view;
    private RadioGroup group;
    private RadioButton radio_btn;
    private SelvanorApplication mApplication;

    /**
     * Cached posts of the all-posts view. The adapter is created on it, and WeiBoAsynTask refills
     * it.
     */
    public List<Weibo> list = new ArrayList<Weibo>();
    private ListView weibo_Listview;
    private LinearLayout progress_layout;
    /**
     * Footer row for loading more; onScroll shows its spinner and onPostExecute switches back to
     * its text.
     */
    private View viewload;
    private TextView txt_more;

    /**
     * Empty-state layout that showData puts in place of the pull-to-refresh list when the current
     * list is empty.
     */
    private LinearLayout mLayout;
    private PullToRefreshView mPullToRefreshView;

    // 控制分页 ,p默认是1
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * True whenever the list's last item, counting the footer, is on screen; onScrollStateChanged
     * needs it to fetch the next page.
     */
    private boolean is_divpage;// 判断是否为分页数据
    /**
     * Set by load and cleared only in onPostExecute, so a scroll-triggered load waits for the
     * previous one. Refreshes and tab switches do not check it.
     */
    private boolean loading;// 是否正在加载数据
    // 控制分页加载数据
    private int pageAll = 1;// 控制全部动态
    private int pageMy = 1;// 控制关注的人动态的
    private int pageSelf = 1;// 控制我发表的动态

    /**
     * Selects the current view, 0 for all posts and 1 for followed users, and with it the list,
     * page counter and adapter data every handler uses; 2 selects myWeibo and pageSelf where
     * handled.
     */
    private int pageView = 0;
    /**
     * Refresh time text passed to onHeaderRefreshComplete. It is set only when a pull refresh runs
     * and stays null before the first one.
     */
    private String time;// 记录当前时间
    private List<Weibo> myWeibo;// 我发表的动态数据
    private List<Weibo> myGzWeibo = new ArrayList<Weibo>();// 记录关注的人的动态数据
    /**
     * Given by the host through setHandle and stopped after every load completes.
     */
    private CustomProgressDialog progressDialog;

    public static FragmentPage2 getInstance() {
        return new FragmentPage2();
    }

    public void setHandle(CustomProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    // 动态标签上的未读评论数
    public void notifyUnReadedMsg(com.selvanor.bin.Message message, BadgeView badge) {
        // The badge shows message.getWeibo() as a count, so zero or less hides it and over 99
        // shows 99+.
        badge.setCount(message.getWeibo());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v("FragmentPage2", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("FragmentPage2", "onCreate");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("FragmentPage2", "onCreateVie");
        // The application must be set before initView reads the device id from it. initView must
        // precede initAdapter, which attaches to the list view found there, and initData comes
        // last because setRefshData uses the adapter.
        mApplication = SelvanorApplication.getInstance();
        view = inflater.inflate(R.layout.weibo, null);
        initView(view);
        initAdapter();
        initData(pageView);
        return view;
    }

    /**
     * Fields survive view re-creation, so returning to this tab with a cached list shows it
     * without a request.
     */
    private void initData(int pageView) {
        switch (pageView) {
        case 0:
            setRefshData(list, pageView);
            break;
        case 1:
            setRefshData(myGzWeibo, pageView);
            break;
        case 2:
            setRefshData(myWeibo, pageView);
            break;
        default:
            break;
        }
    }

    public void initAdapter() {
        // Created once on list, and later tab switches swap its data through setData instead of
        // making a new adapter.
        adapter = new WeiboAdapter(getActivity(), R.layout.weibo_listview_item, list, screenInfo, imageLoader);
        weibo_Listview.setAdapter(adapter);
        adapter.setFragmet(this);
    }

    private WeiboAdapter adapter;

    @SuppressLint("InflateParams")
    public View initView(View view) {
        // The device id goes out as "token" with every request, because all loads post this one
        // map.
        map.put("token", mApplication.getDevice_ID());
        myWeibo = new ArrayList<Weibo>();

        group = (RadioGroup) view.findViewById(R.id.weibo_group);
        radio_btn = (RadioButton) view.findViewById(R.id.all_radio);
        group.setOnCheckedChangeListener(this);
        Button my_radio = (Button) view.findViewById(R.id.my_radio);
        my_radio.setOnClickListener(this);

        mLayout = (LinearLayout) view.findViewById(R.id.weibo_layout);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.weibo_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // The header starts with the current time in the refresh view's own format.
        mPullToRefreshView.getmHeaderUpdateTextView().setText(
                mPullToRefreshView.formatDateTime(System.currentTimeMillis()));
        weibo_Listview = (ListView) view.findViewById(R.id.weibo_listView);

        viewload = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore, null);
        txt_more = (TextView) viewload.findViewById(R.id.load_more_tv);
        progress_layout = (LinearLayout) viewload.findViewById(R.id.loading_layout);
        viewload.setVisibility(View.GONE);
        // The footer is added before initAdapter calls setAdapter, an order older platform
        // versions require for footer views.
        weibo_Listview.addFooterView(viewload);

        weibo_Listview.setOnScrollListener(this);
        weibo_Listview.setOnItemClickListener(this);
        Button faweibo = (Button) view.findViewById(R.id.faweibo);
        faweibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                // Request code 1 marks the publish screen, handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        return view;
    }

    private void load(int page) {
        // "p" is written into the shared map, and the task posts that same map, so each request
        // also carries whatever "type" the radio group last set; "type" is absent until a radio
        // button is checked.
        map.put("p", page);
        loading = true;
        new WeiBoAsynTask().execute(map);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("FragmentPage2", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("FragmentPage2", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("FragmentPage2", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("FragmentPage2", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied to the list of the current view: followed users in view 1, all posts
        // otherwise.
        List<Weibo> shown = pageView == 1 ? myGzWeibo : list;
        switch (requestCode) {
        case 0:
            // Replacing keeps order and size, e.g. an edit to position 2 of 5 posts removes and
            // re-adds at index 2, leaving 5 posts.
            if (resultCode == 1) {
                int position = data.getIntExtra("position", 0);
                Weibo weibo = (Weibo) data.getParcelableExtra("weibo");
                shown.remove(position);
                shown.add(position, weibo);
                adapter.setData(shown);
            } else if (resultCode == 5) {
                // Every post in list whose wid equals w_id gets the new comment count; a missing
                // extra yields 0.
                int comment = data.getIntExtra("comment", 0);
                System.out.println("comment=" + comment);
                int wid = data.getIntExtra("w_id", 0);
                for (Weibo object : list) {
                    if (object.getWid() == wid) {
                        object.setComment(comment);
                    }
                }
                adapter.setData(list);
            } else if (resultCode == 4) {
                // Clearing the list and resetting the counter to 1 makes the reload's result
                // replace the list from page one.
                switch (pageView) {
                case 0:
                    list.clear();
                    pageAll = 1;
                    load(pageAll);
                    break;
                case 1:
                    myGzWeibo.clear();
                    pageMy = 1;
                    load(pageMy);
                    break;
                default:
                    break;
                }
            }
            break;
        // Code 3 comes from the detail screen opened by onItemClick. Result 1 removes the post at
        // the returned position, and result 4 reloads the current view from page one.
        case 3:
            if (resultCode == 1) {
                int position = data.getIntExtra("position", 0);
                shown.remove(position);
                adapter.setData(shown);
            } else if (resultCode == 4) {
                switch (pageView) {
                case 0:
                    list.clear();
                    pageAll = 1;
                    load(pageAll);
                    break;
                case 1:
                    myGzWeibo.clear();
                    pageMy = 1;
                    load(pageMy);
                    break;
                default:
                    break;
                }
            }
            break;
        // A "success" extra of 1 switches to all posts and reloads page one, so the new post
        // appears. Checking the radio button also runs onCheckedChanged if it was not already
        // checked, which shows the cached list until the reload result replaces it.
        case 1:
            if (resultCode == 1) {
                int position = data.getIntExtra("success", 0);
                if (position == 1) {
                    radio_btn.setChecked(true);
                    pageView = 0;
                    pageAll = 1;
                    load(pageAll);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case shows the list and hides the empty-state layout, then records the view and
        // sets the request "type" ("0" or "my"). Finally it shows that view's cached list or loads
        // it.
        switch (checkedId) {
        case R.id.all_radio:
            if (mPullToRefreshView.getVisibility() == View.INVISIBLE) {
                mPullToRefreshView.setVisibility(View.VISIBLE);
            }
            if (mLayout.getVisibility() == View.VISIBLE) {
                mLayout.setVisibility(View.INVISIBLE);
            }
            pageView = 0;
            map.put("type", "0");
            setRefshData(list, pageView);
            break;
        case R.id.he_radio:
            if (mPullToRefreshView.getVisibility() == View.INVISIBLE) {
                mPullToRefreshView.setVisibility(View.VISIBLE);
            }
            if (mLayout.getVisibility() == View.VISIBLE) {
                mLayout.setVisibility(View.INVISIBLE);
            }
            pageView = 1;
            map.put("type", "my");
            setRefshData(myGzWeibo, pageView);
            break;
        default:
            break;
        }
    }

    // 如果本地有数据知直接刷新，否则reload数据
    public void setRefshData(List<Weibo> list, int page) {
        // An empty list is still handed to the adapter before loading, so the old view's posts
        // disappear at once. Pages other than 0 and 1 load nothing when empty.
        if (!list.isEmpty()) {
            adapter.setData(list, viewload);
            showData(list);
        } else {
            switch (page) {
            case 0:
                adapter.setData(list, viewload);
                load(pageAll);
                break;
            case 1:
                adapter.setData(list, viewload);
                load(pageMy);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows the empty-state layout in place of the list when list is empty, and the reverse
     * otherwise. Only VISIBLE and INVISIBLE are switched, so a view that is GONE stays GONE.
     */
    public void showData(List<Weibo> list) {
        if (list.isEmpty()) {
            if (mPullToRefreshView.getVisibility() == View.VISIBLE) {
                mPullToRefreshView.setVisibility(View.INVISIBLE);
            }
            if (mLayout.getVisibility() == View.INVISIBLE) {
                mLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPullToRefreshView.getVisibility() == View.INVISIBLE) {
                mPullToRefreshView.setVisibility(View.VISIBLE);
            }
            if (mLayout.getVisibility() == View.VISIBLE) {
                mLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter count belong to the footer row, so clicks there do
        // nothing.
        if (position >= adapter.getCount()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ZhengWenActivity.class);
        // The post is taken from the current view's list at the clicked position. The position
        // goes along so the request-3 result can update that index.
        if (pageView == 0) {
            intent.putExtra("weibo", list.get(position));
        } else if (pageView == 1) {
            intent.putExtra("weibo", myGzWeibo.get(position));
        } else {
            intent.putExtra("weibo", myWeibo.get(position));
        }
        intent.putExtra("position", position);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page loads only when the last item was on screen, nothing is loading, scrolling
        // has just stopped and the network is up; view 2 loads nothing here.
        if (is_divpage && !loading) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (CommonUtil.isNetWorkConnected(getActivity())) {
                    switch (pageView) {
                    case 0:
                        load(pageAll);
                        break;
                    case 1:
                        load(pageMy);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 10 with 6 visible and 16 in total gives 16 == 16, so the
        // bottom is reached; the total includes the footer.
        int lastIndex = firstVisibleItem + visibleItemCount;
        if (lastIndex == totalItemCount) {
            is_divpage = true;
        } else {
            is_divpage = false;
        }
        // Every scroll callback shows the footer spinner and hides its text, and onPostExecute
        // switches them back.
        txt_more.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Runs on the UI thread after 1000 ms. time is recorded first so the header shows when
        // this refresh ran, and offline the header completes at once without clearing any list.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                time = mPullToRefreshView.formatDateTime(System.currentTimeMillis());
                if (CommonUtil.isNetWorkConnected(getActivity())) {
                    switch (pageView) {
                    case 0:
                        list.clear();
                        pageAll = 1;
                        load(pageAll);
                        break;
                    case 1:
                        myGzWeibo.clear();
                        pageMy = 1;
                        load(pageMy);
                        break;
                    case 2:
                        myWeibo.clear();
                        pageSelf = 1;
                        load(pageSelf);
                        break;
                    default:
                        break;
                    }
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete(time);
                }
            }
        }, 1000);
    }

    /**
     * tab captures pageView when load creates the task, so a result arriving after a tab switch
     * still goes to the tab it was loaded for. It touches the adapter only if that tab is still
     * showing.
     */
    private class WeiBoAsynTask extends AsyncTask<Map<String, Object>, Void, List<Weibo>> {
        private int tab = pageView;// 发起加载时所在的标签

        @Override
        protected List<Weibo> doInBackground(Map<String, Object>... params) {
            // Stays null when offline, when the response is null or empty, or when the result code
            // is not 1; onPostExecute treats null as no new page.
            List<Weibo> list = null;
            if (CommonUtil.isNetWorkConnected(getActivity())) {
                Map<String, Object> param = params[0];
                String url = "https://www.app-server.example/index.php?m=appinterface&c=weibo&a=index";
                String json = HttpUtil.sendPostMethod(url, param, "utf-8");
                if (json != null && !json.equals("")) {
                    ResultMessage message = JsonUtilty.getResultMessage(json);
                    if (message.getResultCode() == 1) {
                        list = JsonUtilty.getWeibo(json);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Weibo> result) {
            super.onPostExecute(result);
            // Cleared first, so scrolling can request the next page again even after a failed
            // load.
            loading = false;
            if (result != null) {
                switch (tab) {
                case 0:
                    // For example, with pageAll 1 the list is cleared, a page of 20 posts is added
                    // and pageAll becomes 2; the next bottom scroll sends p=2 and appends.
                    if (pageAll == 1) {
                        list.clear();
                    }
                    list.addAll(result);
                    pageAll++;
                    if (tab == pageView) {
                        adapter.setData(list, viewload);
                    }
                    break;
                case 1:
                    if (pageMy == 1) {
                        myGzWeibo.clear();
                    }
                    myGzWeibo.addAll(result);
                    pageMy++;
                    if (tab == pageView) {
                        adapter.setData(myGzWeibo, viewload);
                    }
                    break;
                default:
                    break;
                }
            } else if (tab == pageView) {
                if (pageView == 0) {
                    if (pageAll == 1) {
                        showData(list);
                    }
                } else {
                    if (pageMy == 1) {
                        showData(myGzWeibo);
                    }
                }
            }
            // These run after every completion, success or failure, ending the header refresh, the
            // progress dialog and the footer spinner.
            mPullToRefreshView.onHeaderRefreshComplete(time);
            CommonUtil.stopProgressDialog(progressDialog);
            if (txt_more.getVisibility() == View.GONE) {
                txt_more.setVisibility(View.VISIBLE);
            }
            if (progress_layout.getVisibility() == View.VISIBLE) {
                progress_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the publish screen with request code 1, the same as the faweibo button.
        case R.id.my_radio:
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            startActivityForResult(intent, 1);
            break;
        default:
            break;
        }
    }

}
