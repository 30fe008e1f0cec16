package com.elnerex.mobile.h5core.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebViewUtils {

    /**
     * 根据不同的URL做不同的处理，比如拉起google play，返回true表示已处理，false表示不拦截走后续正常流程
     */
    public static boolean handleUrl(String url, Context context) {
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector and adding BROWSABLE stops the parsed URI from
                // naming an explicit target; only browsable activities can receive it.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("market://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                try { // if google play not installed, open web page
                    String url_web = url.replaceFirst("market://", "https://play.google.com/store/apps/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_web));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e1) {
                }
            }
        }
        return false;
    }
}
