/*
 * Runs the VcardListActivity screen as a bottom-navigation tab, hiding its back button each time
 * it resumes, after the superclass's resume work.
 */
package cn.ixtatia.vcard.view.main;

import android.view.View;
import android.widget.ImageButton;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

public class BottomNaviActivity02 extends VcardListActivity implements BottomNavItem {

	@Override
	protected void onResume() {
		super.onResume();
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setVisibility(View.INVISIBLE);
	}

}
