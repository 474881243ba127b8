/*
 * Runs the Gifts screen as a bottom-navigation tab; each resume first runs the Gifts resume logic,
 * then hides the back button.
 */
package cn.ixtatia.vcard.view.main;

import android.view.View;
import android.widget.ImageButton;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.vcard.Gifts;

public class BottomNaviActivity04 extends Gifts implements BottomNavItem {

	@Override
	protected void onResume() {
		super.onResume();
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setVisibility(View.INVISIBLE);
	}

}
