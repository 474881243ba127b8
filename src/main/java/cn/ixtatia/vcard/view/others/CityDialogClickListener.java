package cn.ixtatia.vcard.view.others;

import android.content.DialogInterface;

/**
 * Positive button of the located-city dialog: selects the city captured at construction, whatever
 * which holds.
 */
final class CityDialogClickListener implements DialogInterface.OnClickListener {
	final CityListActivity activity;
	final String cityId;

	CityDialogClickListener(CityListActivity aboutActivity, String cityId) {
		this.activity = aboutActivity;
		this.cityId = cityId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.selectCity(cityId);
	}
}
