package cn.ixtatia.vcard.view.vcard;

import android.view.View;

final class DmCancelClickListener implements View.OnClickListener {

    final Dm dm;

    DmCancelClickListener(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onClick(final View view) {
        // INVISIBLE keeps the layout space. downloadBinder must already be set by the
        // service connection.
        dm.progressBar.setVisibility(View.INVISIBLE);
        dm.cancelButton.setVisibility(View.INVISIBLE);
        dm.downloadButton.setEnabled(true);
        dm.downloadBinder.cancelTask(dm.dmId);
    }
}
