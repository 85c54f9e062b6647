/*
 * Static state shared across the process; the tests show the web view resetting pendingUrl to
 * empty once it has opened it.
 */
package com.tortavo.config;

public class AppRegistry {
    /**
     * 当前页面加载完成后待跳转的地址
     */
    public static String pendingUrl = "";
}
