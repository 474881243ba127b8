/*
 * Opens the map for the mall with the address, longitude and latitude stored in mallInfo. The
 * address is concatenated onto "", so a missing one is passed as the text null.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

final class MapNavigateClickListener implements View.OnClickListener {

    final MallAbout about;

    MapNavigateClickListener(MallAbout mallAbout) {
        about = mallAbout;
    }

    @Override
    public final void onClick(View view) {
        VcardUtils.showMap(about.activity, "" + about.mallInfo.get("address"),
                (String) about.mallInfo.get("longitude"),
                (String) about.mallInfo.get("latitude"));
    }
}
