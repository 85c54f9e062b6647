/*
 * Exercises MainWebView's WeChat features against a local image server. It covers page sharing
 * with a thumbnail, a placeholder fallback when an image cannot be fetched or decoded, image
 * sharing, and login with and without WeChat installed. Each request is read back by decoding the
 * extras of the intent the SDK starts.
 */
package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortavo.act.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;

public class WeChatTest extends AppTest {

    private String serveRedImage() throws Exception {
        // A solid red 300 by 200 PNG lets the tests check both the scaled thumbnail and the
        // unscaled image size.
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        return serve(Collections.singletonMap("/red.png", png.toByteArray()), new HashMap<>()) + "/red.png";
    }

    private static SendMessageToWX.Req sentMessage() throws InterruptedException {
        Intent intent = nextStartedActivity();
        // Every outgoing request must target the com.tencent.mm package.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private static Bitmap thumb(SendMessageToWX.Req req) {
        return BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
    }

    @Test
    public void shareSendsPageWithThumbnail() throws Exception {
        // The 300 by 200 image comes back as a 150 by 150 thumbnail whose centre pixel is still
        // red.
        mainWebView.share("https://www.example.com/news", "新闻", "今日新闻", serveRedImage(), SendMessageToWX.Req.WXSceneTimeline);
        SendMessageToWX.Req req = sentMessage();
        assertEquals("https://www.example.com/news", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("新闻", req.message.title);
        assertEquals("今日新闻", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        Bitmap thumb = thumb(req);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(75, 75));
    }

    @Test
    public void shareWithUnreachableOrBrokenImageUsesPlaceholder() throws Exception {
        // Nothing is expected to listen on port 1, so the download fails and the thumbnail centre
        // shows the placeholder colour asserted.
        mainWebView.share("https://www.example.com/news", "新闻", "", "http://127.0.0.1:1/none.png", SendMessageToWX.Req.WXSceneSession);
        assertEquals(0xFFF57C00, thumb(sentMessage()).getPixel(75, 75));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: undecodable data gives null
        // HTML served as image/png downloads but fails to decode. It also falls back to the
        // placeholder thumbnail, and shareImg falls back to the placeholder image, which is 64
        // pixels wide.
        String page = serve(Collections.singletonMap("/error.html", "<html>error</html>".getBytes()), new HashMap<>());
        mainWebView.share("https://www.example.com/news", "新闻", "", page + "/error.html", SendMessageToWX.Req.WXSceneSession);
        assertEquals(0xFFF57C00, thumb(sentMessage()).getPixel(75, 75));
        mainWebView.shareImg(page + "/error.html", SendMessageToWX.Req.WXSceneSession);
        byte[] data = ((WXImageObject) sentMessage().message.mediaObject).imageData;
        assertEquals(64, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth()); // the placeholder
    }

    @Test
    public void shareImgSendsImage() throws Exception {
        // shareImg sends the image at its full 300 by 200 size, unlike the page thumbnail.
        mainWebView.shareImg(serveRedImage(), SendMessageToWX.Req.WXSceneSession);
        SendMessageToWX.Req req = sentMessage();
        byte[] data = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void wxLoginSendsAuthRequestToWeChat() throws Exception {
        // Registering a com.tencent.mm package makes the app treat WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The flag is set first so the test can see wxLogin clear it after sending.
        HomeActivity.isLoginRequested = true;
        mainWebView.wxLogin();
        SendAuth.Req req = new SendAuth.Req(nextStartedActivity().getExtras());
        // The auth request asks for the snsapi_userinfo scope and carries the package name as
        // state.
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("com.wyzpytang", req.state);
        assertFalse(HomeActivity.isLoginRequested);
    }

    @Test
    public void wxLoginWithoutWeChatAsksToInstall() {
        // Without that package, wxLogin only shows a toast and starts nothing.
        mainWebView.wxLogin();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
