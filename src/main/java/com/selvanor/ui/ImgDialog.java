/*
 * Image viewer dialog that pages through ImageBean pictures in a ViewPager. Each constructor
 * builds one ImageView per bean, starting at index flag (0 for the first constructor), and loads
 * it with the image loader using CommonUtil.setOptions; tapping any image closes the dialog.
 * onCreate wraps these views in a ViewPagerAdapter and opens at position. The second constructor
 * subtracts flag, so position there is an index into the full list: 5 beans, flag 1 and position 3
 * give pages for beans 1 to 4, opening on page 2, which shows bean 3.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.quavovio.frame.R;
import com.selvanor.adapter.ViewPagerAdapter;
import com.selvanor.bin.ImageBean;
import com.selvanor.util.CommonUtil;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class ImgDialog extends AlertDialog {
    private Context context;
    private List<ImageBean> list;
    /**
     * Filled by setData during construction, before onCreate creates the adapter from it.
     */
    private ArrayList<View> pagers;
    private ImageLoader imageLoader;
    private ScreenInfo screenInfo;
    private ViewPager views;
    private int position;
    private DisplayImageOptions option;

    public ImgDialog(Context context, int theme, List<ImageBean> list, int position, ImageLoader imageLoader, ScreenInfo screenInfo) {
        super(context, theme);
        this.context = context;
        this.list = list;
        this.pagers = new ArrayList<View>();
        this.imageLoader = imageLoader;
        this.screenInfo = screenInfo;
        this.position = position;
        this.option = CommonUtil.setOptions();
        // With this constructor position is already a page index, because pages start at bean 0.
        setData(0);
    }

    public ImgDialog(Context context, int theme, List<ImageBean> list, int position, ImageLoader imageLoader, ScreenInfo screenInfo, int flag) {
        super(context, theme);
        this.context = context;
        this.list = list;
        this.pagers = new ArrayList<View>();
        // Converts a full-list index to a page index because setData skips the first flag beans.
        this.position = position - flag;
        this.imageLoader = imageLoader;
        this.screenInfo = screenInfo;
        this.option = CommonUtil.setOptions();
        setData(flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img);
        // Full screen width, height fitting the content.
        getWindow().setLayout(screenInfo.getWidth(), LayoutParams.WRAP_CONTENT);
        views = (ViewPager) findViewById(R.id.imgPage);
        views.setAdapter(new ViewPagerAdapter(pagers));
        // position must be a valid page index into pagers.
        views.setCurrentItem(position);
    }

    /**
     * 初始化
     *
     * @param flag list中开始的下标
     */
    public void setData(int flag) {
        LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A flag equal to or beyond list.size() creates no pages.
        for (int i = flag; i < list.size(); i++) {
            final ImageBean bean = list.get(i);
            final ImageView imageView = new ImageView(context);
            // Matching the parent width with adjustViewBounds keeps the picture's aspect ratio
            // while it fills the page width.
            imageView.setLayoutParams(img_params);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Only completion is handled: the loaded bitmap is set on the view, and the other
            // loading and progress callbacks do nothing.
            imageLoader.displayImage(bean.getPir(), imageView, option,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            imageView.setImageBitmap(loadedImage);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {

                        }
                    });
            pagers.add(imageView);
        }
    }
}
