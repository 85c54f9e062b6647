/*
 * Static helpers for working with other apps: one asks the package manager whether a package
 * exists, the other hands a content string and an extras bundle to the WeChat SDK's message
 * channel.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;

public class AppUtils {

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 把请求交给微信
     */
    public static boolean sendRequest(Context context, String content, Bundle bundle) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        args.targetClassName = MMessageActV2.MM_MSG_ENTRY_CLASS_NAME;
        args.content = content;
        args.bundle = bundle;
        // The result is whatever the SDK's send reports.
        return MMessageActV2.send(context, args);
    }
}
