/*
 * Handles the version-check reply during startup and schedules InitActivity's handler messages
 * from it. On code 200 it posts message 1 unless navigationScheduled is set and saves the online
 * version, URL and description. When an update is needed, it posts message 3 for a required update
 * or 4 for an optional one 3500 ms later, with the URL, version and date in a Bundle. Other codes
 * post 10, after cancelling any pending 1, or 5, depending on whether UserSession holds a mid and
 * on the code.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.cache.UserSession;

/**
 * 版本号检测回调
 */
final class VersionCheckCallback implements ResponseListener {

    final InitActivity activity;
    /**
     * When true, a 200 reply does not post message 1 itself.
     */
    final boolean navigationScheduled;

    VersionCheckCallback(InitActivity initActivity, boolean scheduled) {
        activity = initActivity;
        navigationScheduled = scheduled;
    }

    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        if (code == 200) {
            if (!navigationScheduled) {
                activity.handler.sendEmptyMessage(1);
            }

//以下是版本更新逻辑
            HashMap res = result.getResult();
            HashMap versionData = (HashMap) res.get("checkVersion");

            if (versionData != null) {
                // Each value is concatenated onto "", so a missing key becomes the text null. The
                // URL, version and description are mapped back to empty strings, while online_date
                // keeps the text null.
                String need_update = "" + versionData.get("need_update");
                String must_update = "" + versionData.get("must_update");
                String downloadUrl = "" + versionData.get("url");
                String online_version = "" + versionData.get("online_version");
                String online_date = "" + versionData.get("online_date");
                String online_desc = "" + versionData.get("online_desc");
                if (downloadUrl.equals("null")) {
                    downloadUrl = "";
                }

                if (online_version.equals("null")) {
                    online_version = "";
                }
                if (online_desc.equals("null")) {
                    online_desc = "";
                }

                InitActivity.saveVersionInfo(online_version, downloadUrl, online_desc);

                // equalsIgnoreCase accepts any letter case, such as TRUE, and a missing flag reads
                // as null, which means no update.
                if (need_update.equalsIgnoreCase("true")) {

                    Message msg = Message.obtain();

                    Bundle data = new Bundle();
                    data.putString("url", downloadUrl);
                    data.putString("online_version", online_version);
                    data.putString("online_date", online_date);
                    msg.setData(data);

                    //检测是否强制更新
                    if (must_update.equalsIgnoreCase("true")) {
                        msg.what = 3;
                        // Both prompts are posted 3500 ms after this reply, with the same Bundle
                        // and different what values.
                        activity.handler.sendMessageDelayed(msg, 3500);
                    } else {
                        msg.what = 4;
                        activity.handler.sendMessageDelayed(msg, 3500);
                    }
                }
            }
//以上是版本更新逻辑
        } else {
            // With a non-empty mid, 301 cancels pending message 1 and posts 10 with the server
            // text. 400 loads the cities and posts 5 with text, and other codes load the cities
            // and post a bare 5.
            if (!(UserSession.getMid() == null || "".equals(UserSession.getMid()))) {
                if (code == 301) {
                    // Dropping any queued message 1 means only message 10 is acted on.
                    activity.handler.removeMessages(1);
                    activity.handler.sendMessage(Message.obtain(activity.handler, 10, result.getMessage()));
                } else if (code == 400) {

                    //加载全部城市
                    UserSession.loadCities(activity);

                    activity.handler.sendMessage(Message.obtain(activity.handler, 5, result.getMessage()));
                } else {

                    //加载全部城市
                    UserSession.loadCities(activity);

                    activity.handler.sendEmptyMessage(5);
                }
            } else {
                //没有有效的 cache_suffix
                activity.handler.removeMessages(1);
                // Without a mid the same step as 301 is taken, whatever the code.
                activity.handler.sendMessage(Message.obtain(activity.handler, 10, result.getMessage()));
            }
        }
    } // onResult
}
