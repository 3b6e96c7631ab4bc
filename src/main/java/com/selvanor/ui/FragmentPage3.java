/*
 * Builds the route-booking form page: the user picks a companion, a fund amount, a start time and
 * an area, and sendRoute validates these, packs them into a SerializableValue and opens
 * XianluxiangqingActivity. Choices accumulate in the fragment's own map, while the area comes from
 * locationMap, the application-wide map, which onPause saves to the cache. An ad carousel is
 * filled from the "advertisement1" cache entry, refreshed by handler message -1, and advanced
 * every 3000 ms by message 1, which onResume starts and onStop cancels. The fragment registers as
 * a push-message listener in initView and unregisters in onDetach, and the badge reflects the
 * latest message.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jpushdemo.MyPushMessageReceiver;
import com.quavovio.frame.R;
import com.quavovio.frame.SearchActivity;
import com.quavovio.frame.XianluxiangqingActivity;
import com.quavovio.frame.YaoyueActivity;
import com.selvanor.adapter.ViewPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ImageUrl;
import com.selvanor.bin.Member;
import com.selvanor.bin.SerializableValue;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.WheelTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约惠线路第三页
 *
 */
public class FragmentPage3 extends BaseFragment implements View.OnClickListener,
        MyPushMessageReceiver.onNewMessageListener {

    /**
     * Rebuilt each time the area dialog opens; it holds the wheel from the most recent dialog.
     */
    public CityWheel wheelCity;
    private TextView Text_object, Text_begin;
    private EditText edt_fund, edt_area;
    private ImageView img;
    /**
     * locationMap is the application's shared map, not a copy, so area picks made here are visible
     * elsewhere; map gathers this page's request values (ouid, name, money, time_s, area keys,
     * position).
     */
    private Map<String, Object> locationMap, map = new HashMap<String, Object>();
    // 底部选择出行时间dialog的变量

    private Calendar calendar;
    /**
     * Set to the current time by initDate and overwritten by the time dialog callback; that
     * callback never changes minute.
     */
    private int year, month, day, hour, minute;
    /**
     * Stays null until the time dialog reports a scroll; sendRoute builds a default from the
     * fields when it is still empty.
     */
    private String strTime;

    private LayoutInflater inflater;
    public Button yhxl_btn;
    private NewViewPager pager;
    private SelvanorApplication application;
    private ViewPagerAdapter adapter;
    private List<ImageUrl> list = new ArrayList<ImageUrl>();
    private List<View> pagers = new ArrayList<View>();
    private com.selvanor.bin.Message message;
    private BadgeView badge;

    private ACache mCache;// 缓存工具对象
    /**
     * Values copied in onPause; onResume puts a non-empty price back into the fund field.
     */
    private String price = "", nickname = "";
    private Member member;
    /**
     * True only after the submit button is pressed; it only decides whether onStop logs.
     */
    private boolean flag = false;
    /**
     * Cache key for the ad JSON, also passed to CommonUtil.loadAdvertise.
     */
    private static final String advertise = "advertisement1";

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.inflater = inflater;

        View view = inflater.inflate(R.layout.yuehuixianlu, null);
        // initDate must run first because initView prints the time fields, and initView must run
        // before the cache read below because it assigns mCache.
        initDate();
        initView(view);
        // 先从缓存中取广告消息数据
        String adv = mCache.getAsString(advertise);
        // list is a field that outlives the view, so the isEmpty check stops cached ads being
        // appended again when the view is recreated.
        if (adv != null && list.isEmpty()) {
            List<ImageUrl> data = JsonUtilty.getImgUrl(adv);
            list.addAll(data);
        }

        // The same pagers list is handed to CommonUtil.initAdapter and then wrapped by the adapter
        // below.
        CommonUtil.initAdapter(getActivity(), list, pagers, imageLoader);
        // 将集合传进VierPagerAdapter
        adapter = new ViewPagerAdapter(pagers);
        pager.setAdapter(adapter);

        return view;
    }

    public void initView(View view) {
        // Paired with the removal in onDetach.
        MyPushMessageReceiver.msgListeners.add(this);
        application = SelvanorApplication.getInstance();
        mCache = application.getaCache();
        locationMap = application.map;
        message = application.getMessage();

        yhxl_btn = (Button) view.findViewById(R.id.yhxl_btn);
        pager = (NewViewPager) view.findViewById(R.id.autoViewPager);

        edt_fund = (EditText) view.findViewById(R.id.fund);

        Text_object = (TextView) view.findViewById(R.id.object);
        img = (ImageView) view.findViewById(R.id.object_img);
        badge = (BadgeView) view.findViewById(R.id.home_xianlu_text);
        notifyUnReadedMsg(message, badge);
        // Only takes effect if setMember was called before the view was created; the companion is
        // then prefilled under the same "ouid" and "name" keys that onActivityResult uses.
        if (member != null) {
            yhxl_btn.setVisibility(Button.VISIBLE);
            Text_object.setText(member.getNickname());
            img.setVisibility(View.GONE);
            map.put("ouid", member.getUid());
            map.put("name", member.getNickname());
        }

        Text_begin = (TextView) view.findViewById(R.id.begin_time);
        // No zero padding: hour 9 and minute 5 appear as "9:5", not "09:05".
        Text_begin.setText(new StringBuffer().append(year + "-")
                .append(month + "-").append(day + " ").append(hour + ":")
                .append(minute));

        edt_area = (EditText) view.findViewById(R.id.area_text);
        edt_area.setOnClickListener(this);

        // Uses the in-memory location if present, otherwise tries to fill the same shared map from
        // the cache and shows it only if that succeeds.
        if (!locationMap.isEmpty()) {
            edt_area.setText(new StringBuffer()
                    .append(locationMap.get("province")).append("-")
                    .append(locationMap.get("city")).append("-")
                    .append(locationMap.get("area")));
        } else {
            JsonUtilty.read(mCache, locationMap);
            if (!locationMap.isEmpty()) {
                edt_area.setText(new StringBuffer()
                        .append(locationMap.get("province")).append("-")
                        .append(locationMap.get("city")).append("-")
                        .append(locationMap.get("area")));
            }
        }

        RelativeLayout layout_object = (RelativeLayout) view
                .findViewById(R.id.layout_object);
        RelativeLayout layout_fund = (RelativeLayout) view
                .findViewById(R.id.layout_fund);
        RelativeLayout layout_time = (RelativeLayout) view
                .findViewById(R.id.layout_time);
        RelativeLayout layout_area = (RelativeLayout) view
                .findViewById(R.id.layout_area);
        Button yuehui_btn = (Button) view.findViewById(R.id.yuehui_btn);
        Button home_xianlu_btn = (Button) view
                .findViewById(R.id.home_xianlu_btn);

        layout_object.setOnClickListener(this);
        layout_fund.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_area.setOnClickListener(this);
        yuehui_btn.setOnClickListener(this);
        home_xianlu_btn.setOnClickListener(this);
        // Message -1 is handled only after onCreateView has returned, by which point adapter has
        // been assigned for loadAdvertise.
        mHandler.sendEmptyMessageDelayed(-1, 50);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v("FragmentPage3", "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("FragmentPage3", "onViewStateRestored");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(price)) {
            edt_fund.setText(price);
        }
        // The hint image shows only while no companion is chosen.
        if (TextUtils.isEmpty(Text_object.getText().toString())) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        notifyUnReadedMsg(message, badge);
        // Starts one carousel chain; each message 1 then schedules the next.
        mHandler.sendEmptyMessageDelayed(1, 3000);
        Log.v("FragmentPage3", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the area only when one is known, so an empty map never overwrites the cached area.
        if (!locationMap.isEmpty())
            saveData();
        price = edt_fund.getText().toString();
        nickname = Text_object.getText().toString();
        Log.v("FragmentPage3", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending carousel step so the chain stops until the next onResume restarts
        // it.
        mHandler.removeMessages(1);
        if (flag) {
            Log.v("FragmentPage3", "onStop");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        application.stopLocate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("FragmentPage3", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyPushMessageReceiver.msgListeners.remove(this);
        Log.v("FragmentPage3", "onDetach");
    }

    /**
     * 保存一级联动里面的省市县信息
     */
    public void saveData() {
        // The area is stored as a JSON object with province, city and area under "JsonArea",
        // replacing any earlier entry.
        mCache.remove("JsonArea");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", locationMap.get("province"));
            jsonObject.put("city", locationMap.get("city"));
            jsonObject.put("area", locationMap.get("area"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCache.put("JsonArea", jsonObject);

    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_object:
                flag = false;
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Request code 0; the chosen companion comes back through onActivityResult with
                // result code 1.
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_fund:
                ModelDialog dialog = new ModelDialog(getActivity(), edt_fund,
                        R.style.myDialogTheme, "fund", screenInfo);
                ShowDialog.showDialog(dialog);
                break;
            case R.id.layout_time:
                createDialog(Text_begin);
                break;
            case R.id.layout_area:
            // Tapping the row or the text field itself opens the same city-wheel dialog, which is
            // seeded with the shared locationMap.
            case R.id.area_text:
                View view = inflater.inflate(R.layout.dialog_address, null);
                wheelCity = new CityWheel(getActivity(), view);
                wheelCity.title.setText("约会区域");
                wheelCity.setMap(locationMap);
                CityDialog citydialog = new CityDialog(getActivity(), view,
                        R.style.myDialogTheme, wheelCity, screenInfo);
                citydialog.setParameter(0, edt_area, false);
                ShowDialog.showDialog(citydialog);
                break;
            case R.id.home_xianlu_btn:
                flag = false;
                Intent intent1 = new Intent(getActivity(), YaoyueActivity.class);
                startActivity(intent1);
                break;
            case R.id.yuehui_btn:
                flag = true;
                sendRoute();
                break;
            default:
                break;
        }
    }

    /**
     * 添加约会对象成功，进入约会详情页面
     */
    private void sendRoute() {
        // The checks run in order (companion, then fund, then area), and only the first missing
        // value is reported.
        if (TextUtils.isEmpty(Text_object.getText().toString())) {
            T.showShort(getActivity(), "您还未选择约会对象");
        } else if (TextUtils.isEmpty(edt_fund.getText().toString())) {
            T.showShort(getActivity(), "您还未输入约会基金呢");
        } else {
            // The fund text is parsed as a float, and setPrice later truncates it, so 99.9 becomes
            // 99.
            float price = Float.parseFloat(edt_fund.getText().toString());

            if (TextUtils.isEmpty(edt_area.getText().toString())) {
                T.showShort(getActivity(), "您还未选择约会区域");
            } else {
                SerializableValue value = new SerializableValue();
                map.put("money", edt_fund.getText().toString().trim());
                map.put("time_s", Text_begin.getText().toString().trim());
                // Area keys are copied only when a location exists; otherwise map keeps any
                // earlier values.
                if (!locationMap.isEmpty()) {
                    map.put("province", locationMap.get("province"));
                    map.put("city", locationMap.get("city"));
                    map.put("area", locationMap.get("area"));
                }

                Intent intent = new Intent(getActivity(),
                        XianluxiangqingActivity.class);
                Bundle bundle = new Bundle();
                System.out.println("map.toString=" + map.toString());
                // Default label if the time wheel was never scrolled: hour 9 and minute 5 give
                // "...9时5分".
                if (strTime == null || strTime.equals("")) {
                    strTime = new StringBuffer().append(year + "年")
                            .append(month + "月").append(day + "日")
                            .append(hour + "时").append(minute + "分").toString();
                }
                value.setJsonString(strTime);
                value.setPrice((int) price);
                value.setMap(map);
                value.setYear(year);
                value.setMonth(month);
                value.setDay(day);
                value.setHour(hour);
                bundle.putSerializable("member", value);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data updates the companion; the uid and name replace any
        // prefilled member.
        if (resultCode == 1 && data != null && !"".equals(data)) {
            Bundle bundle = data.getExtras();
            String uid = bundle.getString("uid");
            nickname = bundle.getString("name");

            Text_object.setText(nickname);
            img.setVisibility(View.GONE);

            map.put("ouid", uid);
            map.put("name", nickname);

        }
    }

    /**
     * 底部选择出行时间dialog时间滚轮dialog
     *
     * @param text
     */
    @SuppressLint("InflateParams")
    public void createDialog(final TextView text) {
        // Each call creates a fresh calendar and wheel; the callback writes back into the fragment
        // only when strTime is non-null, leaving the earlier choice otherwise.
        calendar = Calendar.getInstance();
        TimeDateDialog.TimeCallBack timeCallBack = new TimeDateDialog.TimeCallBack() {

            @Override
            public void getTime(String strTime, int year, int month, int day,
                    int hour) {
                // 如果滚动了就填写，没滚动就不填写，保持原样
                if (strTime != null) {
                    FragmentPage3.this.strTime = strTime;
                    FragmentPage3.this.year = year;
                    FragmentPage3.this.month = month;
                    FragmentPage3.this.day = day;
                    FragmentPage3.this.hour = hour;
                }
            }
        };

        View view = inflater.inflate(R.layout.dialog_yuehui_time, null);
        WheelTime time = new WheelTime(view, calendar);
        time.screenheight = screenInfo.getHeight();
        time.initDateTime();
        TimeDateDialog datedialog = new TimeDateDialog(getActivity(), view,
                R.style.myDialogTheme, text, time, screenInfo);
        datedialog.setInterface(timeCallBack);
        // The dialog receives the request map, so it can read or write the same values sendRoute
        // later sends.
        datedialog.setDate(map);
        ShowDialog.showDialog(datedialog);
    }

    public void initDate() {
        calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January's 0 becomes 1 here.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

    }

    /**
     * 开启一个定时器handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Advances one page and wraps at the end: with 3 pages, item 2 goes back to 0. It
                // then reschedules itself 3000 ms later.
                case 1:
                    int totalcount = pagers.size();
                    int currentItem = pager.getCurrentItem();
                    int item = currentItem + 1 == totalcount ? 0
                            : currentItem + 1;
                    pager.setCurrentItem(item, true);
                    this.sendEmptyMessageDelayed(1, 3000);
                    break;
                case -1:
                    // Puts position 1 in the request map before ads are loaded into list, pagers
                    // and adapter; the case then falls into default, which only breaks.
                    FragmentPage3.this.map.put("position", 1);
                    CommonUtil.loadAdvertise(getActivity(), FragmentPage3.this.map, mCache,
                            list, pagers, adapter, imageLoader, advertise);
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before onCreateView to prefill the companion.
     */
    public void setMember(Member member) {
        this.member = member;
    }

    @Override
    public void onNewMessage(com.selvanor.bin.Message message) {
        // The stored message and the badge change only when the message has an empty content or an
        // empty sender id.
        if (TextUtils.isEmpty(message.getContent())
                || TextUtils.isEmpty(message.getFromuid())) {
            this.message = message;
            notifyUnReadedMsg(message, badge);
        }
    }

    public void notifyUnReadedMsg(com.selvanor.bin.Message message, BadgeView badge) {
        // getDate() is used as the unread count here.
        badge.setCount(message.getDate());
    }
}
