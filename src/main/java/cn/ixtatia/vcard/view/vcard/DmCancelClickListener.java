package cn.ixtatia.vcard.view.vcard;

import android.view.View;

final class DmCancelClickListener implements View.OnClickListener {

    final Dm dm;

    DmCancelClickListener(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onClick(final View view) {
        // 4 is INVISIBLE, which keeps the layout space. downloadBinder must already be set by the
        // service connection.
        dm.progressBar.setVisibility(4);
        dm.cancelButton.setVisibility(4);
        dm.downloadButton.setEnabled(true);
        dm.downloadBinder.cancelTask(dm.dmId);
    }
}
