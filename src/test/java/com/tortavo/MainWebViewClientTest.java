/*
 * Checks the web view client's URL routing and request interception. It tests which links leave
 * for another app or the browser and which stay in the web view, that links to absent apps fail
 * with a toast instead of a crash, and that matching image requests are fetched again by the app
 * itself.
 */
package com.tortavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MainWebViewClientTest extends AppTest {

    @Test
    public void linksGoToQqBrowserWeChatOrStay() {
        // The mqqopensdkapi link is consumed and relaunched with its url parameter rewritten into
        // the exact data string asserted next.
        assertTrue(client().shouldOverrideUrlLoading(webView, "mqqopensdkapi://bizAgent/qm/qr?url=x%26k%253Dabc"));
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dabc",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // This host is handed to an ACTION_VIEW intent carrying the same URL.
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://www.portal.example/a"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.portal.example/a", browser.getDataString());
        // The mp.weixin.qq.com link starts WeChat's launcher activity directly, and the tbopen
        // link is consumed. The app's own news page returns false, so the web view loads it and no
        // activity starts.
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://mp.weixin.qq.com/mp/profile_ext?id=1"));
        assertEquals("com.tencent.mm.ui.LauncherUI",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client().shouldOverrideUrlLoading(webView, "tbopen://item"));
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://www.example.com/news"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void linksToMissingAppsDoNotCrash() {
        // checkActivities makes startActivity throw when nothing resolves, so true results here
        // show the client catches that; the WeChat case also shows an install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(webView, "mqqopensdkapi://bizAgent/qm/qr?url=x"));
        assertTrue(client().shouldOverrideUrlLoading(webView, "https://mp.weixin.qq.com/mp/profile_ext?id=1"));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatImagesAreFetchedAgainWithoutReferer() throws Exception {
        byte[] image = {1, 2, 3};
        Map<String, String> received = new HashMap<>();
        // The path carries the image host's name, which the client intercepts while the request
        // actually reaches 127.0.0.1.
        String base = serve(Collections.singletonMap("/mmbiz.qpic.cn/a.png", image), received);
        WebResourceResponse response = client().shouldInterceptRequest(webView, get(base + "/mmbiz.qpic.cn/a.png"));
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals(image, response.getData().readAllBytes());
        // The blank Referer shows the re-fetch sent the header empty, and a path without the image
        // host gets null, leaving the load to the web view.
        assertEquals("", received.get("Referer"));
        assertNull(client().shouldInterceptRequest(webView, get(base + "/other.png")));
    }

    /**
     * A minimal GET for the interceptor: not the main frame, not a redirect, no gesture and no
     * headers.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
