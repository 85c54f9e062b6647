/*
 * Drives HomeActivity through the web view's clients and shadow. It covers the first load's
 * headers, JavaScript bridge and user agent; title and progress updates; the one-shot pending URL;
 * back and share visibility against history and blocked paths; the back key; refresh; and sharing
 * the current page to WeChat.
 */
package com.tortavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortavo.act.HomeActivity;
import com.tortavo.config.AppRegistry;
import com.wyzpytang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class HomeActivityTest extends AppTest {
    /**
     * The tests expect HOME to hide the back and share buttons even with history, while NEWS shows
     * them.
     */
    private static final String HOME = "https://www.example.com/";
    private static final String NEWS = "https://www.example.com/news";

    @Test
    public void startLoadsHomePageWithHeadersBridgeAndUserAgent() {
        assertEquals(activity.getString(R.string.host_url), shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        // The first load carries a no-referrer Referer and a non-empty TJID, and a later loadUrl
        // must repeat that TJID, so the identifier stays fixed across loads.
        assertEquals("no-referrer", headers.get("Referer"));
        String tjid = headers.get("TJID");
        assertFalse(tjid.isEmpty());
        mainWebView.loadUrl(NEWS);
        idle();
        assertEquals(NEWS, shadowOf(webView).getLastLoadedUrl());
        assertEquals(tjid, shadowOf(webView).getLastAdditionalHttpHeaders().get("TJID"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(mainWebView, shadowOf(webView).getJavascriptInterface("nativeApp"));
        // The user agent ends with a space and the package name, the same suffix appendUserAgent
        // adds.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" com.wyzpytang"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void pageTitleShowsInTitleBar() {
        chrome().onReceivedTitle(webView, "新闻");
        assertEquals("新闻", ((TextView) activity.findViewById(R.id.title_bar_text)).getText().toString());
    }

    @Test
    public void progressShowsBarUntilPageFinishes() {
        ProgressBar bar = activity.findViewById(R.id.webview_progressBar);
        // A progress of 30 both shows the bar and sets its value, and finishing the page hides it
        // again.
        chrome().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
        finishPage(HOME);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pendingUrlOpensAfterPageFinishesOnce() {
        // The pending URL loads once after HOME finishes and is then cleared, so finishing HOME a
        // second time leaves HOME as the last load.
        AppRegistry.pendingUrl = NEWS;
        finishPage(HOME);
        assertEquals(NEWS, shadowOf(webView).getLastLoadedUrl());
        assertEquals("", AppRegistry.pendingUrl);
        mainWebView.loadUrl(HOME);
        idle();
        finishPage(HOME);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backButtonFollowsHistoryAndBlockedPaths() {
        View back = activity.findViewById(R.id.title_bar_back);
        View share = activity.findViewById(R.id.home_share);
        finishPage(HOME);
        finishPage(NEWS);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, share.getVisibility());
        // Going back from NEWS hides the share button straight away.
        back.performClick();
        idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(View.GONE, share.getVisibility());
        // On NEWS the back button follows canGoBack, while on HOME it stays hidden even with
        // history.
        shadowOf(webView).setCanGoBack(false);
        finishPage(NEWS);
        assertEquals(View.GONE, back.getVisibility());
        shadowOf(webView).setCanGoBack(true);
        finishPage(NEWS);
        assertEquals(View.VISIBLE, back.getVisibility());
        finishPage(HOME);
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void backKeyGoesBackInPageOrLeaves() {
        finishPage(HOME);
        finishPage(NEWS);
        // While the back button shows, the key calls goBack and keeps the activity. Once the
        // current page finishes and the button hides, the key finishes the activity without
        // another goBack.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        client().onPageFinished(webView, webView.getUrl());
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshReloadsCurrentPageOnly() {
        // An activity taken only through create must ignore refresh, while the set-up activity
        // reloads exactly once.
        HomeActivity notLoaded = Robolectric.buildActivity(HomeActivity.class).create().get();
        WebView notLoadedWebView = notLoaded.findViewById(R.id.layout_main_webview);
        notLoaded.findViewById(R.id.title_bar_refresh).performClick();
        assertEquals(0, shadowOf(notLoadedWebView).getReloadInvocations());
        activity.findViewById(R.id.title_bar_refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void shareButtonShowsHidesAndSharesPage() throws Exception {
        View share = activity.findViewById(R.id.home_share);
        // showShare from the page shows the button, a new page start hides it, finishing NEWS
        // shows it again and finishing HOME hides it.
        mainWebView.showShare("42");
        idle();
        assertEquals(View.VISIBLE, share.getVisibility());
        client().onPageStarted(webView, NEWS, null);
        idle();
        assertEquals(View.GONE, share.getVisibility());
        finishPage(NEWS);
        assertEquals(View.VISIBLE, share.getVisibility());
        chrome().onReceivedTitle(webView, "新闻");
        // The share is awaited as a started activity; its intent carries the finished URL, the
        // last received title and the chat scene.
        share.performClick();
        Intent intent = nextStartedActivity();
        SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
        assertEquals(NEWS, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("新闻", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        finishPage(HOME);
        assertEquals(View.GONE, share.getVisibility());
    }
}
