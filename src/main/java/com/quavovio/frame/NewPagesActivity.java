/*
 * Shows three guide images in a ViewPager. The click handler records the "welcome" tag through the
 * application's getSpUtil helper, so the guide counts as seen. It then opens LoginActivity and
 * finishes this screen.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvanor.application.SelvanorApplication;

/**
 * 第一次启动的引导页，看完后进入登录界面
 */
public class NewPagesActivity extends Activity {
	/**
	 * The array order is the page order, and getCount follows its length, so adding a drawable
	 * here adds a page.
	 */
	private int[] pages = { R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpages);
		ViewPager pager = (ViewPager) findViewById(R.id.newpages_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key returned by instantiateItem is the ImageView itself, so a page matches
				// its key only by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView is made for each position, and destroyItem removes it again, so
				// pages are not kept after the pager lets them go.
				ImageView img = new ImageView(NewPagesActivity.this);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageResource(pages[position]);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void click(View v) {
		// 记下已看过引导页，以后启动直接进入登录界面
		((SelvanorApplication) getApplication()).getSpUtil().setTag("welcome");
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing takes the guide off the back stack, so pressing Back from the login screen
		// does not reopen it.
		finish();
	}
}
