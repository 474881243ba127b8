/*
 * Opens DMView on the DM directory for dm.savePath and passes that directory's path as the path
 * extra.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.view.dm.DMView;

final class DmReadClickListener implements View.OnClickListener {

    final Dm dm;

    DmReadClickListener(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(dm.activity, DMView.class);
        // savePath is set by DmHandler what 1, which also shows the Read button.
        intent.putExtra("path", ApkDownloader.getDmDir(dm.savePath).getPath());
        dm.startActivity(intent);
    }
}
