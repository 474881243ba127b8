/*
 * Screen that shows a location passed in the intent extra named "location". The title gets its
 * district, and the content line gets its latitude and longitude joined by a comma and a space.
 */
package cn.ixtatia.vcard.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.lbs.VcardLocation;

/**
 * 地图位置：显示传入的地点（名称和坐标）
 */
public class VcardMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vcard_map);
		findViewById(R.id.refresh).setVisibility(View.GONE);

		// With no such extra, both views keep their layout text. A value of another type would
		// fail the cast.
		VcardLocation location = (VcardLocation) getIntent().getSerializableExtra("location");
		if (location != null) {
			((TextView) findViewById(R.id.title)).setText(location.getDistrict());
			((TextView) findViewById(R.id.tv_content)).setText(location.getLatitude() + ", " + location.getLongitude());
		}
	}
}
