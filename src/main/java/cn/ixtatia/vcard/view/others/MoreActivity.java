/*
 * Shows the More tab as a list built from the "more" string array and routes taps by position.
 * Position 0 opens the city list, 1 opens the account screen, and 2 opens the About screen; any
 * other position only runs the superclass handling. On every resume, the first two visible rows
 * get detail text showing the session's city name and whether an account is ready.
 */
package cn.ixtatia.vcard.view.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.adapter.MoreAdapter;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseVcardListActivity;
import cn.ixtatia.vcard.view.register.AccountActivity;

import java.util.Arrays;
import java.util.List;

public class MoreActivity extends BaseVcardListActivity {
	private final String tag = MoreActivity.class.getSimpleName();
	private TextView titleView;
	private List items = null;
	private MoreAdapter adapter = null;

	@Override
	protected final void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// Positions follow the order of the "more" array, so reordering that resource changes
		// which screen each row opens.
		switch (position) {
		case 0:
			Intent intent = new Intent(activity, CityListActivity.class);
			// The city list and the About screen both read this "title" extra into their title
			// views.
			intent.putExtra("title", activity.getResources().getString(
					R.string.str_title_city));
			activity.startActivity(intent);
			break;
		case 1:
			Intent intent2 = new Intent(activity, AccountActivity.class);
			activity.startActivity(intent2);
			break;
		case 2:
			Intent intent3 = new Intent(activity, AboutActivity.class);
			intent3.putExtra("title", getString(R.string.str_about));
			activity.startActivity(intent3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_more);

		titleView = (TextView) findViewById(R.id.title);
		// Extract the data…
		Intent intent = getIntent();
		if (null != intent) {
			String title = intent.getStringExtra("title");
			titleView.setText(title);
		}

		ImageButton refreshButton = (ImageButton) findViewById(R.id.refresh);
		refreshButton.setVisibility(View.GONE);
		getListView().setItemsCanFocus(false);
		// Arrays.asList yields a fixed-size list backed by the resource array.
		items = Arrays.asList(getResources().getStringArray(R.array.more));
		adapter = new MoreAdapter(activity, items);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getChildAt indexes visible row views, not adapter positions, so rows 0 and 1 are the
		// city and login rows only while the list shows its top; before layout, children can be
		// null, which the checks skip.
		View currCity = getListView().getChildAt(0);
		if (null != currCity) {
			TextView tv_detail = (TextView) currCity.findViewById(R.id.tv_detail);
			tv_detail.setText(UserSession.getCityName());
			tv_detail.setVisibility(View.VISIBLE);
		}
		View loginSt = getListView().getChildAt(1);
		if (null != loginSt) {
			TextView tv_detail = (TextView) loginSt.findViewById(R.id.tv_detail);
			// Either login text is shown, picked by VcardUtils.isAccountReady, so the row reflects
			// any login or logout made on the account screen once this tab resumes.
			if (VcardUtils.isAccountReady()) {
				tv_detail.setText(R.string.str_login_on);
				tv_detail.setVisibility(View.VISIBLE);
			} else {
				tv_detail.setText(R.string.str_login_off);
				tv_detail.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
