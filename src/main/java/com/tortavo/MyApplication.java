/*
 * Sets up process-wide state at startup: onCreate stores the application context for getContext
 * and creates and registers the shared WeChat API object. getTjid keeps one install identifier in
 * private preferences and returns the same value on every later call.
 */
package com.tortavo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class MyApplication extends Application {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static Context sContext;
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, getContext returns null.
        sContext = getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 本次安装的标识,第一次使用时生成并保存
     */
    public static String getTjid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String tjid = preferences.getString("tjid", null);
        // Only the first call finds no saved value and makes a random UUID, which is returned
        // directly while apply writes it in the background.
        if (tjid == null) {
            tjid = UUID.randomUUID().toString();
            preferences.edit().putString("tjid", tjid).apply();
        }
        return tjid;
    }
}
