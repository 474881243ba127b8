package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.vcard.util.VcardUtils;

/**
 * Starts the screen named by on_click with its param map. When no account is ready, it asks for
 * registration instead.
 */
final class ActivityDetailActionClickListener implements View.OnClickListener {

    final Map clickParams;
    final ActivityDetail detail;

    ActivityDetailActionClickListener(final ActivityDetail activityDetail, final Map map) {
        detail = activityDetail;
        clickParams = map;
    }

    @Override
    public final void onClick(final View view) {
        if (!VcardUtils.isAccountReady()) {
            ActivityDetail.openRegister(detail);
        } else {
            detail.activity.startActivity(VcardUtils.createIntent(detail.activity, (String) clickParams.get("on_click"), (HashMap) clickParams.get("param")));
        }
    }
}
