/*
 * Offers camera, gallery and cancel buttons; a press launches the matching screen for a result and
 * then closes the dialog. Results go to the Activity or to the Fragment depending on flag. With
 * flag 1, setFragment must be called before any button is pressed. In the multi-select case the
 * dialog gathers every local image path itself and hands them to ImgsActivity.
 */
package com.selvanor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.quavovio.frame.ImgsActivity;
import com.quavovio.frame.R;
import com.selvanor.util.FileTraversal;
import com.selvanor.util.Util;
import com.selvanor.wheel.ScreenInfo;

import java.io.File;
import java.util.List;

/**
 * 拍照或从相册选图。拍照存到superspace.jpg，请求码1。
 * 相册：flag为0时由Activity选一张（请求码2）；flag为1时由Fragment接收：
 * 头像（setFlag(true)）选一张（请求码0），相册多选上传ImgsActivity（请求码2）。
 */
public class PopupDialog extends AlertDialog implements View.OnClickListener {
	private Activity activity;
	private int flag;
	private ScreenInfo screenInfo;
	private Fragment fragment;
	private boolean head;

	public PopupDialog(Activity activity, int theme, int flag, ScreenInfo screenInfo) {
		super(activity, theme);
		this.activity = activity;
		this.flag = flag;
		this.screenInfo = screenInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_popup);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.popup_camera).setOnClickListener(this);
		findViewById(R.id.popup_gallery).setOnClickListener(this);
		findViewById(R.id.popup_cancel).setOnClickListener(this);
		// Stretches the window to the full screen width; the height follows the layout.
		getWindow().setLayout(screenInfo.getWidth(), LayoutParams.WRAP_CONTENT);
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setFlag(boolean head) {
		this.head = head;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "superspace.jpg")));
			start(camera, 1);
			break;
		case R.id.popup_gallery:
			// Flattens every folder's paths into one FileTraversal, so ImgsActivity receives all
			// device images as a single Parcelable list; a null folder list sends an empty one.
			if (flag == 1 && !head) {
				FileTraversal all = new FileTraversal();
				List<FileTraversal> folders = new Util(activity).LocalImgFileList();
				if (folders != null) {
					for (FileTraversal folder : folders) {
						all.filecontent.addAll(folder.filecontent);
					}
				}
				Intent imgs = new Intent(activity, ImgsActivity.class);
				imgs.putExtra("data", all);
				start(imgs, 2);
			} else {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// A Fragment caller can tell this single pick (0) from the multi-select result
				// (2), though both come from the gallery button.
				start(pick, flag == 1 ? 0 : 2);
			}
			break;
		default:
			break;
		}
		// Reached for all three buttons, so cancel only closes the dialog.
		dismiss();
	}

	private void start(Intent intent, int requestCode) {
		// The same flag that picks the gallery branch picks the receiver here.
		if (flag == 1) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
