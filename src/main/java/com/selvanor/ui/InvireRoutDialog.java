/*
 * Dialog that lists the businesses attached to an invitation under a header showing the invitation
 * time; tapping a row opens that business externally and closes the dialog. setValue must be
 * called before the dialog is shown, because onCreate reads member, businesses and imageLoader
 * through initroute. Only the three-argument constructor sets screenInfo, which onCreate uses to
 * size the window.
 */
package com.selvanor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.ReviewActivity;
import com.selvanor.adapter.InviteMsgAdapter;
import com.selvanor.bin.Business;
import com.selvanor.bin.InvitesMember;
import com.selvanor.wheel.ScreenInfo;

import java.util.List;

public class InvireRoutDialog extends AlertDialog implements
		AdapterView.OnItemClickListener {
	private Activity context;
	private List<Business> businesses;
	private ListView listView;
	private ImageLoader imageLoader;
	private TextView Text_Date;
	private InvitesMember member;
	private ScreenInfo screenInfo;

	public InvireRoutDialog(Activity context) {
		super(context);
	}

	public InvireRoutDialog(Activity context, int theme, ScreenInfo screenInfo) {
		super(context, theme);
		this.context = context;
		this.screenInfo = screenInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_route);
		initroute();
		setCanceledOnTouchOutside(true);
		// The width is the ScreenInfo width minus 40, and the height wraps the content.
		getWindow()
				.setLayout(screenInfo.getWidth() - 40, LayoutParams.WRAP_CONTENT);
	}

	public void initroute() {
		Text_Date = (TextView) findViewById(R.id.invite_date);
		Text_Date.setText(member.getTime_s());
		listView = (ListView) findViewById(R.id.mlistView_msg);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new InviteMsgAdapter(context,
				R.layout.msg_listview_item, businesses, imageLoader));
	}

	public void setValue(List<Business> businesses, ImageLoader imageLoader,
			InvitesMember member) {
		this.businesses = businesses;
		System.out.println("businesses1=" + businesses.size());
		this.imageLoader = imageLoader;
		this.member = member;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes businesses directly, which matches the rows because the adapter was
		// built from the same list.
		Business business = businesses.get(position);
		try {
			// First tries an app deep link keyed by the business id. If startActivity throws, for
			// example because no app handles the scheme, the catch falls back to ReviewActivity
			// with the mobile web page for the same id.
			Uri url = Uri.parse("dianping://shopinfo?id="
					+ business.getBusiness_id());
			Intent intent = new Intent("android.intent.action.VIEW", url);
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(context, ReviewActivity.class);
			intent.putExtra("review_list_url", "http://m.dianping.com/shop/"
					+ business.getBusiness_id());
			context.startActivity(intent);
		}
		dismiss();
	}
}
