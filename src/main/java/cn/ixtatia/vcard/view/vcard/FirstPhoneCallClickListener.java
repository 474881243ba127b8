/*
 * Dials the first entry of the phone list that MallAboutCallback copied into mallInfo, so the list
 * needs at least one number.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import java.util.List;

import cn.ixtatia.vcard.util.VcardUtils;

final class FirstPhoneCallClickListener implements View.OnClickListener {

    final MallAbout about;

    FirstPhoneCallClickListener(MallAbout mallAbout) {
        about = mallAbout;
    }

    @Override
    public final void onClick(View view) {
        VcardUtils.callPhone(about.activity, (String) ((List) about.mallInfo.get("phone")).get(0));
    }
}
