/*
 * Single-method callback that receives the target ImageView together with the Bitmap produced for
 * it.
 */
package com.selvanor.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

//处理异步加载图片返回
public interface ImgCallBack {
   void resultImgCall(ImageView img, Bitmap mbmp);
}
