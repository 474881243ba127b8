/*
 * Fills the About screen once in onCreate. It takes the title from the launching intent's "title"
 * extra, hides the refresh button, shows a contact phone number inside the about text, and shows
 * the app's current version name. The phone comes from the session first and from cached prefs as
 * a fallback.
 */
package cn.ixtatia.vcard.view.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;

public class AboutActivity extends BaseActivity {
	private final String tag = AboutActivity.class.getSimpleName();
	private TextView titleView = null;
	private TextView versionText;
	private String mid;
	private final Handler downloadHandler = new AboutHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		titleView = (TextView) findViewById(R.id.title);

		// Extract the data…
		Intent intent = getIntent();
		if (null != intent) {
			String title = intent.getStringExtra("title");
			titleView.setText(title);
		}
		
		ImageButton refreshButton = (ImageButton) findViewById(R.id.refresh);
		refreshButton.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.textView2);
		String phone = UserSession.getCustomerPhone();
		// A null or empty session phone falls back to the cached customer_phone value; getInstance
		// is called before the static getValue, the same pairing used wherever CachePrefs is
		// touched in this code.
		if(phone == null || "".equals(phone)) {
			CachePrefs.getInstance(activity);
			phone = CachePrefs.getValue("customer_phone");
		}
		// The phone is substituted into the str_about_content format string, whatever value the
		// fallback produced.
		tv.setText(getString(R.string.str_about_content, phone));
		versionText = (TextView) findViewById(R.id.tv_current_version);
		mid = UserSession.getMid();
		// VcardUtils derives the version name from this activity and class; it is formatted into
		// the update_current_veriosn string.
		versionText.setText(getResources().getString(R.string.update_current_veriosn, VcardUtils.getVersionName(activity, AboutActivity.class)));

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
