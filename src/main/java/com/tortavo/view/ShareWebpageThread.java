/*
 * Background thread behind the nativeApp.share bridge call. It downloads imageUrl for a thumbnail
 * and falls back to the umeng_socialize_fav drawable on any failure. It then builds a WeChat
 * webpage message with the link, title and description, and sends it for the given scene through
 * AppUtils.sendRequest. The thumbnail is a 150 by 150 copy encoded by MainWebView.bmpToByteArray,
 * and the transaction id comes from MainWebView.buildTransaction.
 */
package com.tortavo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortavo.MyApplication;
import com.wyzpytang.R;

import common.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class ShareWebpageThread extends Thread {
    final MainWebView view;
    final String imageUrl, linkUrl, title, description;
    final int scene;

    ShareWebpageThread(MainWebView mainWebView, String imageUrl, String linkUrl, String title, String description, int scene) {
        view = mainWebView;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.title = title;
        this.description = description;
        this.scene = scene;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            URL fileUrl = new URL(imageUrl);
            InputStream is = fileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) { // 返回的内容不是图片, 同样用默认图
                throw new IOException("not an image: " + imageUrl);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.umeng_socialize_fav);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Scales to exactly 150 by 150 with filtering and ignores the aspect ratio, so a 300 by
        // 200 image is squashed into a square.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // 缩放结果可能就是原图，此时不能回收
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        // bmpToByteArray recycles thumbBmp after encoding; by that point the original has already
        // been recycled if it was a separate bitmap.
        msg.thumbData = view.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "webpage" followed by the current epoch milliseconds.
        req.transaction = view.buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        Bundle toBundle = new Bundle();
        // The request is serialised into a Bundle, which is the form AppUtils.sendRequest takes.
        req.toBundle(toBundle);
        AppUtils.sendRequest(MyApplication.getContext(), "weixin://sendreq?appid=YOUR_WECHAT_APP_ID", toBundle);
    }
}
