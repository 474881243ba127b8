/*
 * Shows the detail page of an activity, or of an order when the intent's "method" extra is
 * "getOrderInfo". onCreate reads the "paraMap" extra. If that map carries a "getOrderInfo" key,
 * onCreate copies it into resultData and posts message 1 to the handler. Otherwise it shows
 * progress and calls requestData, which asks ActionManager for order or activity info with
 * detailCallback as the listener. showItems rebuilds centerLayout from a server item list,
 * choosing one layout per "item_type". It keeps the buttons it builds, their "param" maps and
 * their on_click names on this activity's fields. The listener and callback objects are built with
 * this instance, so they can reach those fields.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.qrcode.QrCodeEncoder;
import cn.ixtatia.vcard.util.ImageLoader;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.register.AccountActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail information of an activity or an order.
 */
public class ActivityDetail extends BaseActivity {

	/**
	 * Uses the class name as the log tag for the QR encoding errors logged in showItems.
	 */
	final String logTag = ActivityDetail.class.getName();
	/**
	 * Holds the "method" intent extra. In requestData, "getOrderInfo" selects the order request;
	 * any other value, or null, selects the activity request.
	 */
	String method;
	/**
	 * Holds the request parameters from the "paraMap" extra, which are passed to ActionManager.
	 * When the flag is present, onCreate strips the "getOrderInfo" key first.
	 */
	HashMap paraMap;
	TextView titleView = null;
    private ImageView firstImage = null;
    private ImageView secondImage = null;
	/**
	 * Set by showItems for a button whose on_click is neither empty nor "addCollect". It is bound
	 * to actionClickListener.
	 */
	Button actionButton;
	/**
	 * Set by showItems both for an "addCollect" button and for a button with no on_click, which is
	 * left disabled.
	 */
	Button collectButton;
	/**
	 * Holds the on_click name and, in the next field, the "param" map of the button stored in
	 * actionButton.
	 */
	String actionOnClick;
	HashMap actionParam;
	/**
	 * Holds the "param" map of the "addCollect" button.
	 */
	HashMap collectParam;
	/**
	 * Holds the gift button of a "header_coupon" item, together with its "param" map and on_click
	 * name in the fields that follow.
	 */
	Button giftButton;
	HashMap giftParam;
	String giftOnClick;
    /**
     * Holds the container that showItems clears and refills on each call.
     */
    ViewGroup centerLayout;
    /**
     * Filled only on the flagged path in onCreate, with a copy of paraMap that still includes the
     * "getOrderInfo" key.
     */
    HashMap resultData = new HashMap();

	/**
	 * Builds the item views of the detail page from the item list sent by the server.
	 */
	static void showItems(ActivityDetail detail, List items) {
		// Clears the old views first, so calling this again after a reload replaces the item views
		// instead of appending to them.
		detail.centerLayout.removeAllViews();
		// Each entry must be a Map. An unknown or missing item_type gives a null view, and that
		// entry is skipped.
		for (int index = 0; index < items.size(); index++) {
			Map item = (Map) items.get(index);
			String itemType = (String) item.get("item_type");
			View view;
			if ("header_card".equals(itemType)) {
				view = detail.getLayoutInflater().inflate(R.layout.header_card, null);
				ImageView codeImage = (ImageView) view.findViewById(R.id.codeImage);
				TextView tipView = (TextView) view.findViewById(R.id.tip);
				Button loginButton = (Button) view.findViewById(R.id.btn_login);
				// the code stays hidden until the user has logged in
				if ("true".equals("" + item.get("login_check")) && !VcardUtils.isAccountReady()) {
					loginButton.setOnClickListener(new ActivityDetailRegisterClickListener(detail));
					codeImage.setVisibility(View.INVISIBLE);
				} else {
					tipView.setVisibility(View.INVISIBLE);
					loginButton.setVisibility(View.INVISIBLE);
				}
				Display display = ((WindowManager) detail.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// Keeps the shorter side. On a 1080×1920 display the width stays 1080; on
				// 1920×1080 it becomes 1080. Either way the code below is 360 px.
				if (width >= height) {
					width = height;
				}
				// the code takes a third of the shorter screen side
				int codeSize = width / 3;
				String qrcode = (String) item.get("qrcode");
				// A null or empty qrcode shows the disabled image instead of encoding anything.
				if (qrcode != null && !"".equals(qrcode)) {
					// Encoding failures are only logged; no bitmap is set on codeImage.
					try {
						codeImage.setImageBitmap(new QrCodeEncoder(qrcode, codeSize).encode());
					} catch (com.google.zxing.WriterException e) {
						Log.e(detail.logTag, "Could not encode barcode", e);
					} catch (IllegalArgumentException e) {
						Log.e(detail.logTag, "Could not encode barcode", e);
					}
				} else {
					codeImage.setImageResource(R.drawable.tcode_disabled);
				}
				// A non-empty brand_logo takes precedence over activity_img. Exactly one of the
				// two image views is made visible.
				String brandLogo = (String) item.get("brand_logo");
				if (brandLogo != null && !"".equals(brandLogo)) {
					ImageView brandLogoView = (ImageView) view.findViewById(R.id.brand_logo);
					brandLogoView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(brandLogo, brandLogoView);
				} else {
					ImageView activityImageView = (ImageView) view.findViewById(R.id.activity_img);
					activityImageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage((String) item.get("activity_img"), activityImageView);
				}
				ImageView cardLogoView = (ImageView) view.findViewById(R.id.card_logo);
				// Only these four card_logo values set a drawable. Any other value leaves the
				// inflated layout's default.
				if ("youhui".equals(item.get("card_logo"))) {
					cardLogoView.setImageResource(R.drawable.youhui);
				} else if ("leiji".equals(item.get("card_logo"))) {
					cardLogoView.setImageResource(R.drawable.leiji);
				} else if ("huiyuan".equals(item.get("card_logo"))) {
					cardLogoView.setImageResource(R.drawable.huiyuan);
				} else if ("duihuan".equals(item.get("card_logo"))) {
					cardLogoView.setImageResource(R.drawable.duihuan);
				}
				TextView cardDescView = (TextView) view.findViewById(R.id.card_desc);
				cardDescView.setText((String) item.get("card_desc"));
				VcardUtils.setHexColor((String) item.get("text_color"), cardDescView);
			} else if ("header_coupon".equals(itemType)) {
				// Prefers a non-empty "image" over brand_logo, just as the card header does.
				view = detail.getLayoutInflater().inflate(R.layout.header_coupon, null);
				if (item.get("image") != null && !"".equals(item.get("image"))) {
					ImageView imageView = (ImageView) view.findViewById(R.id.image);
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage((String) item.get("image"), imageView);
				} else {
					ImageView brandLogoView = (ImageView) view.findViewById(R.id.brand_logo);
					brandLogoView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage((String) item.get("brand_logo"), brandLogoView);
				}
				((TextView) view.findViewById(R.id.title)).setText((String) item.get("title"));
				// The gift button is shown only when the "button" text is present and non-empty.
				if (item.get("button") != null && !"".equals(item.get("button"))) {
					detail.giftButton = (Button) view.findViewById(R.id.btn_activiyt_gift);
					detail.giftButton.setVisibility(View.VISIBLE);
					detail.giftButton.setText((String) item.get("button"));
					detail.giftParam = (HashMap) item.get("param");
					detail.giftOnClick = (String) item.get("on_click");
					// "getPresent" goes to presentClickListener. Any other value, including null,
					// goes to otherGiftClickListener.
					if ("getPresent".equals(item.get("on_click"))) {
						detail.giftButton.setOnClickListener(detail.presentClickListener);
					} else {
						detail.giftButton.setOnClickListener(detail.otherGiftClickListener);
					}
					// A null or empty on_click disables the button, even though a listener was
					// attached above.
					if (item.get("on_click") == null || "".equals(item.get("on_click"))) {
						detail.giftButton.setEnabled(false);
					}
				}
			} else if ("item_button".equals(itemType)) {
				// list_item must hold at least one entry, because entry 0 is read for both
				// layouts. Entries after the second are ignored.
				List buttons = (List) item.get("list_item");
				if (buttons.size() > 1) {
					view = detail.getLayoutInflater().inflate(R.layout.item_button_2, null);
					Map second = (Map) buttons.get(1);
					// The second button is handled before the first. If both qualify for the same
					// field, the field ends up holding the first button (btn_1).
					if ("addCollect".equals(second.get("on_click"))) {
						detail.collectButton = (Button) view.findViewById(R.id.btn_2);
						detail.collectButton.setText((String) second.get("text"));
						detail.collectButton.setOnClickListener(detail.collectClickListener);
						detail.collectParam = (HashMap) second.get("param");
					} else if (second.get("on_click") != null
							&& !"".equals(second.get("on_click"))) {
						detail.actionButton = (Button) view.findViewById(R.id.btn_2);
						detail.actionButton.setText((String) second.get("text"));
						detail.actionButton.setOnClickListener(detail.actionClickListener);
						detail.actionParam = (HashMap) second.get("param");
						detail.actionOnClick = (String) second.get("on_click");
					} else {
						detail.collectButton = (Button) view.findViewById(R.id.btn_2);
						detail.collectButton.setText((String) second.get("text"));
						detail.collectButton.setEnabled(false);
					}
				} else {
					view = detail.getLayoutInflater().inflate(R.layout.item_button_1, null);
				}
				// The first button follows the same three-way rule. "addCollect" gets the collect
				// listener. Any other non-empty on_click gets the action listener with its param
				// and name. A null or empty on_click gives a disabled button with no listener.
				Map first = (Map) buttons.get(0);
				if ("addCollect".equals(first.get("on_click"))) {
					detail.collectButton = (Button) view.findViewById(R.id.btn_1);
					detail.collectButton.setText((String) first.get("text"));
					detail.collectButton.setOnClickListener(detail.collectClickListener);
					detail.collectParam = (HashMap) first.get("param");
				} else if (first.get("on_click") != null
						&& !"".equals(first.get("on_click"))) {
					detail.actionButton = (Button) view.findViewById(R.id.btn_1);
					detail.actionButton.setText((String) first.get("text"));
					detail.actionButton.setOnClickListener(detail.actionClickListener);
					detail.actionParam = (HashMap) first.get("param");
					detail.actionOnClick = (String) first.get("on_click");
				} else {
					detail.collectButton = (Button) view.findViewById(R.id.btn_1);
					detail.collectButton.setText((String) first.get("text"));
					detail.collectButton.setEnabled(false);
				}
			} else if ("item_line".equals(itemType)) {
				// type is compared as a string, so a numeric 1 or the text "1" selects the solid
				// line. Any other value selects the dotted line.
				if ("1".equals("" + item.get("type"))) {
					view = new ImageView(detail.activity);
					view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					((ImageView) view).setImageResource(R.drawable.line);
					((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					view = new ImageView(detail.activity);
					view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					((ImageView) view).setImageResource(R.drawable.dotted_line);
					((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
					// The padding values are raw pixels, not dip.
					view.setPadding(15, 10, 15, 10);
				}
			} else if ("item_text".equals(itemType)) {
				view = detail.getLayoutInflater().inflate(R.layout.item_text, null);
				// item_height is in dip and must parse as an integer. A missing value becomes
				// "null", and parseInt throws NumberFormatException.
				view.setMinimumHeight(VcardUtils.dipToPx(detail.activity, Integer.parseInt("" + item.get("item_height"))));
				TextView textView = (TextView) view.findViewById(R.id.text);
				VcardUtils.setHexColor((String) item.get("text_color"), textView);
				textView.setText((String) item.get("text"));
				// setTextSize(int) uses scaled-pixel (sp) units, and text_font must parse as an
				// integer.
				textView.setTextSize(Integer.parseInt("" + item.get("text_font")));
				// Assumes the text view's parent in item_text is a RelativeLayout. An align value
				// other than these three leaves the inflated position and gravity unchanged.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				if ("center".equals(item.get("align"))) {
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					textView.setGravity(Gravity.CENTER);
				} else if ("left".equals(item.get("align"))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					textView.setGravity(Gravity.LEFT);
				} else if ("right".equals(item.get("align"))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					textView.setGravity(Gravity.RIGHT);
				}
				// Reapplies the params so that the added rule takes effect.
				textView.setLayoutParams(layoutParams);
			} else if ("item_image".equals(itemType)) {
				view = detail.getLayoutInflater().inflate(R.layout.item_image, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				ImageLoader.getInstance().displayImage((String) item.get("image"), imageView);
			} else if ("item_info".equals(itemType)) {
				// A non-empty on_click makes the whole row clickable with its own listener for
				// this item. Otherwise, "lines" equal to "1" picks the four-text or one-pair
				// single-line layout, and any other value picks the two-line layout.
				if (item.get("on_click") != null && !"".equals(item.get("on_click"))) {
					view = detail.getLayoutInflater().inflate(R.layout.item_info_on_click, null);
					view.setOnClickListener(new ActivityDetailActionClickListener(detail, item));
				} else if ("1".equals("" + item.get("lines"))) {
					if (((List) item.get("text")).size() == 4) {
						view = detail.getLayoutInflater().inflate(R.layout.item_info_line_2, null);
					} else {
						view = detail.getLayoutInflater().inflate(R.layout.item_info_line_1, null);
					}
				} else {
					view = detail.getLayoutInflater().inflate(R.layout.item_info_2lines, null);
				}
				view.setMinimumHeight(VcardUtils.dipToPx(detail.activity, Integer.parseInt("" + item.get("item_height"))));
				// the text list holds key/value pairs: key, value, key2, value2
				TextView keyView = (TextView) view.findViewById(R.id.key);
				// The text list must have at least one entry.
				keyView.setText("" + ((List) item.get("text")).get(0));
				keyView.setTextSize(Integer.parseInt("" + item.get("key_font")));
				VcardUtils.setHexColor((String) item.get("key_color"), keyView);
				TextView valueView = (TextView) view.findViewById(R.id.value);
				// For example, ["Date", "Today"] fills the key and value. ["A", "1", "B", "2"]
				// also fills key2 and value2. A three-entry list fills only the first pair.
				if (((List) item.get("text")).size() > 1) {
					valueView.setText("" + ((List) item.get("text")).get(1));
					valueView.setTextSize(Integer.parseInt("" + item.get("value_font")));
					VcardUtils.setHexColor((String) item.get("value_color"), valueView);
					if (((List) item.get("text")).size() == 4) {
						TextView secondKeyView = (TextView) view.findViewById(R.id.key2);
						secondKeyView.setText("" + ((List) item.get("text")).get(2));
						secondKeyView.setTextSize(Integer.parseInt("" + item.get("key_font")));
						VcardUtils.setHexColor((String) item.get("key_color"), secondKeyView);
						TextView secondValueView = (TextView) view.findViewById(R.id.value2);
						secondValueView.setText("" + ((List) item.get("text")).get(3));
						secondValueView.setTextSize(Integer.parseInt("" + item.get("value_font")));
						VcardUtils.setHexColor((String) item.get("value_color"), secondValueView);
					}
				}
			} else {
				view = null;
			}
			if (view != null) {
				detail.centerLayout.addView(view);
			}
		}
	}

	/**
	 * Opens the account screen at registration (view type 9).
	 */
	static void openRegister(ActivityDetail detail) {
		// Copies all of this intent's extras, including paraMap, then adds the origin, the
		// register title and view type 9.
		Intent intent = new Intent(detail.activity, AccountActivity.class);
		intent.putExtras(detail.getIntent().getExtras());
		intent.putExtra("from_activity", "ActivityDetail");
		intent.putExtra("title", detail.getResources().getString(R.string.str_register_title));
		intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
		detail.activity.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must be set before any request, because showItems and openRegister read detail.activity.
        activity = this;
		setContentView(R.layout.detail_activity);
        method = getIntent().getStringExtra("method");
        centerLayout = (ViewGroup)findViewById(R.id.layout_center);
		this.titleView = (TextView) findViewById(R.id.title);
		Bundle extras = getIntent().getExtras();
		// The "paraMap" extra must be present; onCreate dereferences both extras and the map.
		paraMap = (HashMap) extras.getSerializable("paraMap");
        // The "getOrderInfo" key acts as a flag. It is removed so paraMap no longer carries it,
        // and loading is handed to the handler with message 1 instead of starting here.
        if (paraMap.containsKey("getOrderInfo")) {
			// resultData keeps the full map, flag included, before the key is removed from
			// paraMap.
			resultData.putAll(paraMap);
            paraMap.remove("getOrderInfo");
            handler.sendEmptyMessage(1);
        } else {
			// The progress indicator is shown only on the request path.
			showProgress(true);
			requestData();
		}
	}

	@Override
	final public void requestData() {
		// Both branches pass paraMap and detailCallback; only the ActionManager call differs.
		if ("getOrderInfo".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getOrderInfo(paraMap, detailCallback);
		} else {
			ActionManager.getInstance(this);
        	ActionManager.getActivityInfo(paraMap, detailCallback);
		}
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

	/**
	 * Built as a field initializer, so it exists before onCreate posts message 1.
	 */
	final Handler handler = new ActivityDetailHandler(this);

    /**
     * Created at construction and shared by every action button that showItems builds.
     */
    android.view.View.OnClickListener actionClickListener =
            new ActivityDetailOpenClickListener(this);

    android.view.View.OnClickListener collectClickListener =
            new ActivityDetailCollectClickListener(this);

    /**
     * Passed as the response listener for the collect request.
     */
    ResponseListener collectCallback = new ActivityDetailCollectListener(this);

    android.view.View.OnClickListener presentClickListener =
            new ActivityDetailPresentClickListener(this);

    android.view.View.OnClickListener otherGiftClickListener =
            new ActivityDetailGiftOpenClickListener(this);

    private android.view.View.OnClickListener storesClickListener =
            new ActivityDetailStoresClickListener(this);
        
    /**
     * Passed by requestData to both the order request and the activity request.
     */
    ResponseListener detailCallback = new ActivityDetailLoadListener(this);

	/**
	 * Passed as the response listener for the present request.
	 */
	ResponseListener presentCallback = new ActivityDetailPresentListener(this);
}
