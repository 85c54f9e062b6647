/*
 * Background thread behind the nativeApp.shareImg bridge call. It downloads the image at the given
 * URL and falls back to the bundled umeng_socialize_fav drawable when the download fails or the
 * bytes are not an image. It then wraps the bitmap in a WeChat image message for the given scene
 * and sends it through AppUtils.sendRequest. It runs off the UI thread because openStream does
 * network I/O.
 */
package com.tortavo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tortavo.MyApplication;
import com.wyzpytang.R;

import common.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class ShareImageThread extends Thread {
    final MainWebView view;
    final String url;
    final int scene;

    ShareImageThread(MainWebView mainWebView, String url, int scene) {
        view = mainWebView;
        this.url = url;
        this.scene = scene;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            URL fileUrl = new URL(url);
            InputStream is = fileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) { // 返回的内容不是图片, 同样用默认图
                throw new IOException("not an image: " + url);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.umeng_socialize_fav);
        }
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObj);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" followed by the current epoch milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        Bundle toBundle = new Bundle();
        // toBundle serialises the request so it can be passed to AppUtils.sendRequest as a Bundle.
        req.toBundle(toBundle);
        AppUtils.sendRequest(MyApplication.getContext(),"weixin://sendreq?appid=YOUR_WECHAT_APP_ID", toBundle);
    }
}
