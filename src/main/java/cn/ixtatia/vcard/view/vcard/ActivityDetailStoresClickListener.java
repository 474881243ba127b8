/*
 * Opens VcardListActivity in its getActivityStores mode for the activity_id in detail.paraMap,
 * with a localized title.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;

final class ActivityDetailStoresClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailStoresClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(detail, VcardListActivity.class);
        intent.putExtra("method", "getActivityStores");
        intent.putExtra("activity_id", (String) detail.paraMap.get("activity_id"));
        // city_id is added only when present and non-empty. A missing city_id or "" leaves the
        // extra absent rather than set to an empty value.
        if (detail.paraMap.get("city_id") != null && !"".equals(detail.paraMap.get("city_id"))) {
            intent.putExtra("city_id", (String) detail.paraMap.get("city_id"));
        }
        intent.putExtra("title", detail.getString(R.string.str_activity_stores_title));
        detail.startActivity(intent);
    }
}
