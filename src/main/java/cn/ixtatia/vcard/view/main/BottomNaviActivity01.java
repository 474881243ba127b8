/*
 * Runs the home page as the first bottom-navigation tab. It reuses HomepageActivity's screen,
 * hides the back button on each resume, and gives the first of the five nav buttons a different
 * drawable from the rest.
 */
package cn.ixtatia.vcard.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.vcard.HomepageActivity;

public class BottomNaviActivity01 extends HomepageActivity implements BottomNavItem {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this instance in the inherited activity field, after the superclass's onCreate
		// has run.
		activity = this;
	}
	@Override
	protected void onResume() {
		super.onResume();
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setVisibility(View.INVISIBLE);
		// All five buttons are reset to their _d drawable first, so the last call overrides
		// navButton1's reset and leaves only it on _p.
		navButton1.setBackgroundResource(R.drawable.btn_bottom_1_d);
		navButton2.setBackgroundResource(R.drawable.btn_bottom_2_d);
		navButton3.setBackgroundResource(R.drawable.btn_bottom_3_d);
		navButton4.setBackgroundResource(R.drawable.btn_bottom_4_d);
		navButton5.setBackgroundResource(R.drawable.btn_bottom_5_d);
		navButton1.setBackgroundResource(R.drawable.btn_bottom_1_p);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
