/*
 * Runs the gifts screen, which takes one of two paths in onCreate depending on
 * VcardUtils.isAccountReady(). Without an account it shows only a tip and a login button and
 * returns early, so localActivityManager stays null. For that reason requestData and every
 * lifecycle forwarder check it for null first. With an account, a LocalActivityManager starts
 * GiftsUnusedList under the key "index" and puts its decor view in bodyLayout; lifecycle events
 * are then passed on to it. A bold TextView tagged "first" is placed in the selected tab as a
 * placeholder. moveIndicator later swaps it for a "move" marker positioned in rootLayout.
 */
package cn.ixtatia.vcard.view.vcard;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;

public class Gifts extends BaseActivity{
	protected static final String TAG = Gifts.class.getName();
	private Button loginButton;
	private TextView titleView;
	private TextView tipView;
	/**
	 * rootLayout holds the positioned marker, tab1Layout and tab2Layout hold the placeholder, and
	 * bodyLayout holds the embedded activity's view.
	 */
	RelativeLayout rootLayout, tab1Layout, tab2Layout, bodyLayout;
	LocalActivityManager localActivityManager;
	private TextView tabIndicator;
	View tab1, tab2;
	// 创建前为 1（未使用）或 2（已使用），创建后为所选标签的视图 ID。
	int selectedTab = 1;
	boolean indicatorReady = false;
	private ViewGroup mainLayout;
	private ViewGroup tipLayout;
	
	/**
	 * Reads the placeholder's laid-out size and offsets, so it only gives real numbers after
	 * layout; before layout the width and height are 0. Because the placeholder is removed at the
	 * end, a second call on the same tab layout finds no "first" view.
	 */
	private void moveIndicator(RelativeLayout tabLayout){
		View v = tabLayout.findViewWithTag("first"); 
		tabWidth = v.getWidth();
		tabHeight = v.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				tabWidth, tabHeight);
		// Adds the offsets of the view, its RelativeLayout parent and its LinearLayout
		// grandparent. For example, lefts of 10, 0 and 20 give a left margin of 30 inside
		// rootLayout.
		params.leftMargin = v.getLeft() + ((RelativeLayout)v.getParent()).getLeft() + ((LinearLayout)v.getParent().getParent()).getLeft();
		params.topMargin = v.getTop() + ((RelativeLayout)v.getParent()).getTop();
		// Unlike the left margin, tabLeft leaves out the LinearLayout's offset, so with the
		// numbers above it is 10.
		tabLeft = v.getLeft() + ((RelativeLayout)v.getParent()).getLeft();
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
		textView.setTag("move");
		textView.setBackgroundResource(R.drawable.tab_order_select);
		textView.setTextColor(getResources().getColor(R.color.black_text));
		textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// The new marker is added before the placeholder is removed, and it reuses the
		// placeholder's size, so it covers the same spot.
		rootLayout.addView(textView, params);
		tabLayout.removeView(v);
	}
	
	/**
	 * tabWidth, tabHeight and tabLeft are written by moveIndicator.
	 */
	int tabWidth, tabHeight, tabLeft, indicatorOffset;

	/**
	 * First tab switch: builds the sliding marker from the laid-out "first" placeholder.
	 */
	static void initTabIndicator(Gifts gifts) {
		gifts.moveIndicatorToSelectedTab();
	}

	/**
	 * Marks the tabs as set up, so later switches reuse the "move" marker.
	 */
	static void markIndicatorReady(Gifts gifts) {
		gifts.indicatorReady = true;
	}

	void moveIndicatorToSelectedTab(){
		// After onCreate, selectedTab holds a view id, so one of the two cases matches. Values 1
		// and 2 from before onCreate fall through to default and do nothing.
		switch (selectedTab) {
		case R.id.tab1:
			moveIndicator(tab1Layout);
			break;
		case R.id.tab2:
			moveIndicator(tab2Layout);
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the embedded "index" activity when it exists, otherwise hides the loading mark of
	 * this activity.
	 */
	public final void requestData() {
		// The embedded activity is looked up by the "index" key used in onCreate. When there is no
		// account the manager is null, so the request falls back to hiding the loading mark.
		if(localActivityManager != null && localActivityManager.getActivity("index") != null){
			((BaseActivity)localActivityManager.getActivity("index")).refresh();
		} else {
			hideLoading();
		}
	}
	
	/**
	 * The listener gets this activity so it can reach the tab fields and selectedTab.
	 */
	private View.OnClickListener tabClickListener = new GiftsTabClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState){
		// The theme is set before super.onCreate and setContentView so that it applies to the
		// window being built.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts);
		titleView = (TextView)findViewById(R.id.title); 
		titleView.setText(R.string.gifts_title);
		tipLayout = (ViewGroup)findViewById(R.id.layout_tip);
		mainLayout = (ViewGroup)findViewById(R.id.layout_main);
		// 未登录时显示提示信息。
		if(VcardUtils.isAccountReady()){
			tipLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		} else {
			tipLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
			tipView = (TextView)findViewById(R.id.tip);
			loginButton = (Button)findViewById(R.id.btn_login);
			tipView.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(new GiftsRegisterClickListener(this));
			// Returning here skips all tab and embedded-activity setup, which leaves
			// localActivityManager, tab1, tab2 and the tab layouts null.
			return;
		}
		// The false flag turns off single-activity mode. dispatchCreate hands the saved state to
		// any embedded activities.
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		rootLayout = (RelativeLayout)findViewById(R.id.root);
		tab1Layout = (RelativeLayout)findViewById(R.id.layout1);
		tab2Layout = (RelativeLayout)findViewById(R.id.layout2);
		bodyLayout = (RelativeLayout)findViewById(R.id.bodylayout);
		tab1 = findViewById(R.id.tab1);
		tab1.setOnClickListener(tabClickListener);
		tab2 = findViewById(R.id.tab2);
		tab2.setOnClickListener(tabClickListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The placeholder is centred vertically inside whichever tab layout receives it.
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tabIndicator = new TextView(this);
		tabIndicator.setGravity(Gravity.CENTER);
		tabIndicator.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
		tabIndicator.setTag("first");
		tabIndicator.setBackgroundResource(R.drawable.tab_order_select);
		tabIndicator.setTextColor(getResources().getColor(R.color.black_text));
		tabIndicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// Turns the initial code into a view id and picks the label. With the default 1,
		// selectedTab becomes R.id.tab1 and the "unused" label goes into tab1Layout. Any other
		// value adds no placeholder.
		switch (selectedTab) {
		case 1:
			selectedTab = R.id.tab1;
			tabIndicator.setText(R.string.gift_list_unused);
			tab1Layout.addView(tabIndicator, params);
			break;
		case 2:
			selectedTab = R.id.tab2;
			tabIndicator.setText(R.string.gift_list_used);
			tab2Layout.addView(tabIndicator, params);
			break;
		}
		Intent intent = new Intent(this, GiftsUnusedList.class);
		// Copies the caller's extras (such as the type/value filter GiftsUnusedList reads) into
		// the embedded activity's intent.
		if(getIntent().getExtras() != null){
			intent.putExtras(getIntent().getExtras());
		}
		// "index" is the key requestData looks up.
		bodyLayout.addView(localActivityManager.startActivity("index", intent).getDecorView());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(localActivityManager != null)
		    localActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public void onPause() {
		super.onPause();
		if(localActivityManager != null)
			localActivityManager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(localActivityManager != null)
			localActivityManager.dispatchResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(localActivityManager != null)
			localActivityManager.dispatchStop();
	}

}
