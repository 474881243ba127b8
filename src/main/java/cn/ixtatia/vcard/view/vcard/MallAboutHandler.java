/*
 * Applies MallAbout results on the thread that created the handler. Every message first hides the
 * loading indicator, and codes 0 and 999 show the message text in a dialog. Message 1 enables the
 * map and call buttons. It then fills the name, address, phones, description and time from the
 * mallInfo that MallAboutCallback filled.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import cn.ixtatia.vcard.util.DialogUtil;

final class MallAboutHandler extends Handler {

    final MallAbout about;

    MallAboutHandler(MallAbout mallAbout) {
        super();
        about = mallAbout;
    }

    @Override
    public final void handleMessage(Message message) {
        about.hideLoading();
        switch (message.what) {

            case 0:
                DialogUtil.showDialog(about, (String) message.obj);
                break;
            case 1:
                about.mapButton.setEnabled(true);
                about.phoneButton.setEnabled(true);
                about.titleView.setText((String) about.mallInfo.get("name"));
                about.addressView.setText((String) about.mallInfo.get("address"));
                // Phone rows are set only when the list has entries. A second number reveals the
                // second row and enables its button, while a list of size 1 hides that row and
                // fills only phoneView.
                if (((List) about.mallInfo.get("phone")).size() > 0) {
                    // The first number is shown after a fixed label prefix.
                    about.phoneView.setText("\u7535\u8BDD\uFF1A" + (String) ((List) about.mallInfo.get("phone")).get(0));
                    if (((List) about.mallInfo.get("phone")).size() > 1) {
                        about.phoneButton2.setEnabled(true);
                        about.phoneLayout2.setVisibility(View.VISIBLE);
                        about.phone2View.setText("\u7535\u8BDD\uFF1A" + (String) ((List) about.mallInfo.get("phone")).get(1));
                    } else {
                        about.phoneLayout2.setVisibility(View.GONE);
                    }
                }
                about.contentView.setText((String) about.mallInfo.get("about"));
                // A null or empty time hides the time view instead of leaving blank text.
                if (about.mallInfo.get("time") == null || "".equals(about.mallInfo.get("time"))) {
                    about.timeView.setVisibility(View.GONE);
                } else {
                    about.timeView.setText((String) about.mallInfo.get("time"));
                }
                break;
            case 999:
                DialogUtil.showDialog(about, (String) message.obj);
                break;
            default:
                break;
        }
    }
}
