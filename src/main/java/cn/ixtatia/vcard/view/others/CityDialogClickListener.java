/*
 * Dialog button listener bound to one city id: it ignores which button was pressed and passes the
 * stored id to CityListActivity.selectCity.
 */
package cn.ixtatia.vcard.view.others;

import android.content.DialogInterface;

final class CityDialogClickListener implements DialogInterface.OnClickListener {
	final CityListActivity activity;
	final String cityId;

	CityDialogClickListener(CityListActivity activity, String cityId) {
		this.activity = activity;
		this.cityId = cityId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.selectCity(cityId);
	}
}
