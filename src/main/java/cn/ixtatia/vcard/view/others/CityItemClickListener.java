/*
 * Handles a tap on the city-list header, which shows the current or located city name. It looks
 * that name up among the session's city maps by their "name" key, and for each match it shows the
 * header's radio mark and selects that city's city_id through CityListActivity.selectCity.
 */
package cn.ixtatia.vcard.view.others;

import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.cache.UserSession;

import java.util.HashMap;

final class CityItemClickListener implements View.OnClickListener {

	final CityListActivity activity;

	CityItemClickListener(CityListActivity cityListActivity) {
		this.activity = cityListActivity;
	}

	@Override
	public final void onClick(View view) {
		String cityName = activity.cityNameView.getText().toString();
		for (int i = 0; i < UserSession.getCities().size(); i++) {
			if (cityName.equals((String) ((HashMap) UserSession.getCities().get(i)).get("name"))) {
				view.findViewById(R.id.list_city_radio).setVisibility(View.VISIBLE);
				String cityId = (String) ((HashMap) UserSession.getCities().get(i)).get("city_id");
				activity.selectCity(cityId);
			}
		}
	}

}
