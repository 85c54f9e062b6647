/*
 * Base for the Robolectric tests. Before each test it builds and resumes HomeActivity, drains the
 * main looper and caches the MainWebView and its inner WebView. Helpers reach the web view's
 * clients through its shadow, simulate a finished page, run a local HTTP server that the @After
 * hook stops, and poll for activities started from worker threads.
 */
package com.tortavo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.tortavo.act.HomeActivity;
import com.tortavo.view.MainWebView;
import com.wyzpytang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Map;

/** Starts HomeActivity as the launcher does, and serves files from 127.0.0.1 where a test needs them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HomeActivity activity;
    protected MainWebView mainWebView;
    protected WebView webView;
    protected HttpServer server;

    @Before
    public void startApp() {
        // setup runs create, start and resume, so the home URL has already been loaded when a test
        // begins.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        mainWebView = activity.findViewById(R.id.home_web_view);
        webView = mainWebView.findViewById(R.id.layout_main_webview);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so posted UI updates have taken effect before
        // an assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    protected WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    /** The web view has gone to url and the page has finished. */
    protected void finishPage(String url) {
        // The URL goes into the shadow's history first so the page-finished handling sees it as
        // the current page, and idle then flushes any UI changes it posts.
        shadowOf(webView).pushEntryToHistory(url);
        client().onPageFinished(webView, url);
        idle();
    }

    /** Serves each path's bytes from 127.0.0.1 and returns the server's base URL; the headers that came in go to received. */
    protected String serve(Map<String, byte[]> files, Map<String, String> received) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports once bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Only the latest request's Referer is kept, and a missing header is stored as the
            // string "null", so an empty value means the header was sent blank.
            received.put("Referer", String.valueOf(exchange.getRequestHeaders().getFirst("Referer")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // Unknown paths get 404 with length -1, meaning no body; known paths get 200 and their
            // exact length. Every response claims image/png.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next activity the app starts, waiting for a worker thread for at most ten seconds. */
    protected static Intent nextStartedActivity() throws InterruptedException {
        Intent intent = null;
        // Up to 200 rounds with a 50 ms sleep after each miss cap the wait at about ten seconds,
        // and each round drains the looper so queued starts are delivered.
        for (int i = 0; i < 200 && intent == null; i++) {
            idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no activity started", intent);
        return intent;
    }
}
