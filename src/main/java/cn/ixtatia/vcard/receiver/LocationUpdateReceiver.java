/*
 * Reacts to a location broadcast by refreshing whichever screen received it, reading the address
 * from the shared VcardLocation instance. For VcardListActivity it shows the detail address and
 * asks the list to refresh. For CityListActivity it shows the city name and offers it as the
 * located city. In either case the refreshing flag is cleared only when the view and the value
 * both exist, so otherwise it stays set; any other context is ignored.
 */
package cn.ixtatia.vcard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.view.others.CityListActivity;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

/**
 * 地理位置更新接收器
 * <p/>
 * 更新地理位置后，界面进行相应的更新
 */
public class LocationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context instanceof VcardListActivity) {

            VcardListActivity activity = (VcardListActivity) context;
            TextView tv_loc_name = (TextView) activity.findViewById(R.id.loc);
            String addr = VcardLocation.getInstance().getAddrDetailName();
            if (tv_loc_name != null && addr != null) {
                tv_loc_name.setText(addr);
                // Passes the activity's current refreshed state back in, leaving the decision to
                // refresh to refreshIfNeeded.
                activity.refreshIfNeeded(activity.isRefreshed().booleanValue());
                VcardLocation.getInstance().setRefreshing(false);
            }

        } else if (context instanceof CityListActivity) {

            CityListActivity activity = (CityListActivity) context;
            TextView tv_city_name = (TextView) activity.findViewById(R.id.list_city_name);
            String city = VcardLocation.getInstance().getCity();
            if (tv_city_name != null && city != null) {
                String showCityName;
                // Drops a trailing 市 only when the name is longer than two characters. A
                // three-character name loses it and shows two characters, while a two-character
                // name is shown whole.
                if (city.length() > 2 && city.endsWith("市")) {
                    showCityName = city.substring(0, city.length() - 1);
                } else {
                    showCityName = city;
                }

                tv_city_name.setText(showCityName);
                activity.offerLocatedCity();
                VcardLocation.getInstance().setRefreshing(false);
            }
        }
    }

}
