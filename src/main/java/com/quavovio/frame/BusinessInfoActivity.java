/*
 * Displays one Business received as the "business" extra: its photo, rating image, name, review
 * count, price, address and phone. The address button opens a geo map view, and the phone button
 * places a call. The review button opens the shop page through a custom scheme and falls back to
 * ReviewActivity with a web page. The add button puts the business into the application's business
 * list, replacing the entry at its position or appending it, then returns to
 * XianluxiangqingActivity.
 */
package com.quavovio.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Business;

public class BusinessInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private Business business;// 商家
	private Button btn_map, btn_tel;// 地址按钮 电话号码按钮

	private ImageView imageView;// 商家图片（大）
	private SelvanorApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_info);
		// A non-null business is required, since initView reads every field from it.
		business = (Business) getIntent().getSerializableExtra("business");
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		mApplication = (SelvanorApplication) getApplication();
		imageView = (ImageView) findViewById(R.id.business_photo);
		imageLoader.displayImage(business.getS_photo_url(), imageView);
		TextView bus_name = (TextView) this.findViewById(R.id.business_name);
		bus_name.setText(business.getName());// 商家名
		ImageView star = (ImageView) this.findViewById(R.id.bus_star);
		imageLoader.displayImage(business.getRating_img_url(), star);// 星级
		TextView bus_num = (TextView) this.findViewById(R.id.business_review_count);
		bus_num.setText(business.getReview_count());
		TextView bus_avg = (TextView) this.findViewById(R.id.business_avg);
		bus_avg.setText(business.getPrice());
		btn_map = (Button) this.findViewById(R.id.business_address);
		btn_map.setText(business.getAddress());
		btn_map.setOnClickListener(this);
		btn_tel = (Button) this.findViewById(R.id.business_telephone);
		btn_tel.setText(business.getTelephone());
		btn_tel.setOnClickListener(this);
		Button btn_business_review_list = (Button) this
				.findViewById(R.id.business_review_list_url);
		btn_business_review_list.setOnClickListener(this);
		Button btn_business_add = (Button) this.findViewById(R.id.business_add);
		btn_business_add.setOnClickListener(this);
		Button btn_back_info = (Button) this.findViewById(R.id.business_left_btn);
		btn_back_info.setOnClickListener(this);

	}

	/**
	 * 对点击事件进行处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_left_btn:
			this.finish();
			break;

		case R.id.business_address:
			// Builds a geo URI from latitude and longitude, for example "geo:31.2,121.4", for any
			// map app to handle.
			StringBuffer sb = new StringBuffer().append("geo:"
					+ business.getLatitude() + "," + business.getLongitude());
			Uri uri = Uri.parse(sb.toString());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;

		case R.id.business_telephone:
			// ACTION_CALL dials immediately instead of opening the dialer, so it needs the
			// call-phone permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ business.getTelephone()));
			startActivity(callIntent);
			break;

		case R.id.business_review_list_url:
			// If no installed app handles the custom scheme, startActivity throws and the catch
			// opens ReviewActivity with a web page address built from the same business id.
			try {
				Uri shopUrl = Uri.parse("dianping://shopinfo?id="
						+ business.getBusiness_id());
				Intent shopIntent = new Intent(Intent.ACTION_VIEW, shopUrl);
				startActivity(shopIntent);
			} catch (Exception e) {
				Intent intent = new Intent(BusinessInfoActivity.this,
						ReviewActivity.class);
				// 网站点评（http://m.dianping.com/shop/）
				intent.putExtra("review_list_url", "http://m.dianping.com/shop/"
						+ business.getBusiness_id());
				startActivity(intent);
			}
			break;

		case R.id.business_add:

			Intent routeIntent = new Intent(this, XianluxiangqingActivity.class);
			// A position above -1 replaces the entry at that index: remove then insert at the same
			// index keeps the size. For example, position 2 in a list of 4 stays at 2, and the
			// list still has 4 entries. Otherwise the business is appended.
			if (business.getPosition() > -1) {
				int position = business.getPosition();
				mApplication.getBusinesses().remove(position);
				mApplication.getBusinesses().add(position, business);
			} else {
				mApplication.getBusinesses().add(business);
			}
			// CLEAR_TOP brings an existing route screen to the front and clears activities above
			// it; finish also closes this screen.
			routeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(routeIntent);
			finish();
			break;
		}
	}
}
