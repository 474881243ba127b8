/*
 * Shows the details of one mall. The request parameters come from the "paraMap" serializable
 * extra, which onCreate reads before requestData sends it. requestData disables the map and both
 * phone buttons, then calls getMallAbout with MallAboutCallback as the listener. The click
 * listeners are attached once in onCreate, and the handler is built on this activity.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.view.BaseActivity;

import java.util.HashMap;

public class MallAbout extends BaseActivity {
	private final String TAG = MallAbout.class.getName();
	TextView titleView = null;
	TextView addressView = null;
	TextView phoneView = null;
	Button phoneButton;
	Button phoneButton2;
	TextView phone2View = null;
	TextView timeView = null;
	TextView contentView = null;
	Button mapButton;
	View phoneLayout2;

	@Override
	public final void requestData() {
		// The three buttons are disabled before the request goes out.
		mapButton.setEnabled(false);
		phoneButton.setEnabled(false);
		phoneButton2.setEnabled(false);
		ActionManager.getInstance(this);
		// Sends paramMap from the intent, not the mallInfo field.
		ActionManager.getMallAbout(paramMap, dataListener);
	}
	
	/**
	 * Separate from the request parameters; it is not sent by requestData.
	 */
	HashMap mallInfo = new HashMap();

	final Handler handler = new MallAboutHandler(this);
	
	/**
	 * Receives the getMallAbout response for this activity.
	 */
	ResponseListener dataListener = new MallAboutCallback(this);
	
	private HashMap paramMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited activity field, which the listeners and ActionManager calls may use
		// as context.
		activity = this;
		setContentView(R.layout.detail_mall);
		titleView = (TextView)findViewById(R.id.title);
		// The title starts empty and gets no text in this class.
		titleView.setText("");
		addressView = (TextView)findViewById(R.id.tv_address);
		phoneView = (TextView)findViewById(R.id.tv_phone);
		phone2View = (TextView)findViewById(R.id.tv_phone2);
		timeView = (TextView)findViewById(R.id.tv_time);
		contentView = (TextView)findViewById(R.id.tv_content);
		mapButton = (Button)findViewById(R.id.btn_map);
		phoneButton = (Button)findViewById(R.id.btn_phone);
		phoneButton2 = (Button)findViewById(R.id.btn_phone2);
		phoneLayout2 = findViewById(R.id.layout_phone2);
		mapButton.setOnClickListener(new MapNavigateClickListener(this));
		phoneButton.setOnClickListener(new FirstPhoneCallClickListener(this));
		phoneButton2.setOnClickListener(new SecondPhoneCallClickListener(this));
		
		// The intent must carry extras; without them getExtras() is null and this line throws.
		// This has to run before requestData, which sends paramMap.
		paramMap = (HashMap) getIntent().getExtras().getSerializable("paraMap");
		
		// The progress mark is shown before the request starts.
		showProgress(true);
		requestData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
