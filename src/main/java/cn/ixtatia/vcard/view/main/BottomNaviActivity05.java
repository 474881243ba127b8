/*
 * Runs the More screen as the fifth bottom-navigation tab, hiding the back button after
 * MoreActivity's own onResume has filled its rows.
 */
package cn.ixtatia.vcard.view.main;

import android.view.View;
import android.widget.ImageButton;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.others.MoreActivity;

public class BottomNaviActivity05 extends MoreActivity implements BottomNavItem {

	@Override
	protected void onResume() {
		super.onResume();
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setVisibility(View.INVISIBLE);
	}

}
