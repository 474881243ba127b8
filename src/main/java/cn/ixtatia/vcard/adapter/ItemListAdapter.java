/*
 * Turns a list of HashMap rows into list views, choosing a layout by each row's "item_type" string
 * and binding the map's fields into it. getView either reuses a recycled view whose ViewHolder tag
 * carries the same type, or inflates a fresh layout and caches its child views in a new
 * ViewHolder. bindBasicInfo, updateLine and bindInfoRows then fill views through the shared holder
 * field, so they are only valid inside a getView call. The click, expand and gallery listeners
 * receive this adapter and a position, and read or write the same row maps through items and
 * context.
 */
package cn.ixtatia.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.ImageLoader;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.CoverFlow;

import java.util.HashMap;
import java.util.List;

public final class ItemListAdapter extends BaseAdapter {
	/**
	 * Holder of the view currently being bound; getView overwrites it on every call and the bind
	 * helpers read it.
	 */
	private ViewHolder holder;

	private LayoutInflater inflater;

	/**
	 * Row maps read by position here and by the listener classes in this package, which also write
	 * "expand" and "select" back into them.
	 */
	List items;
	
	/**
	 * Used by the listeners to start activities and by getView to build the divider images of line
	 * rows.
	 */
	Context context;

	public ItemListAdapter(Context context, List items) {
		super();
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context=context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so a row's id changes when rows before it are inserted or
		// removed.
		return position;
	}
	
	/**
	 * Sets the default logo first, so a recycled view does not show the previous row's picture
	 * until ImageLoader displays this row's "image" value.
	 */
	private void bindBasicInfo(int position){
		holder.image.setImageResource(R.drawable.default_logo);
		ImageLoader.getInstance().displayImage((String)((HashMap)items.get(position)).get("image"), holder.image);
		holder.title.setText((String)((HashMap)items.get(position)).get("title"));
		holder.subtitle.setText((String)((HashMap)items.get(position)).get("subtitle"));
	}
	
	/**
	 * Only an "item_line" map whose "type" is the string "1" switches to the solid line. Any other
	 * value, or no map at all, shows the layout's dotted line, also on a recycled view.
	 */
	private void updateLine(int position, View view){
		view.findViewById(R.id.line).setVisibility(View.GONE);
		view.findViewById(R.id.dotted_line).setVisibility(View.VISIBLE);
		if(((HashMap)items.get(position)).get("item_line")!=null){
			if("1".equals(((HashMap)((HashMap)items.get(position)).get("item_line")).get("type"))){
				view.findViewById(R.id.line).setVisibility(View.VISIBLE);
				view.findViewById(R.id.dotted_line).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Rebuilds a row's info lines from its "item_info" list, one inflated item_line_1 per entry,
	 * with text[0] in the key column. The container is cleared first so a recycled view does not
	 * keep its previous row's lines. The row must carry an "item_info" list, since size() is
	 * called on it.
	 */
	private void bindInfoRows(int position, View view){
		updateLine(position, view);
		holder.container.removeAllViews();
		List itemInfo=(List)((HashMap)items.get(position)).get("item_info");
		for(int j=0; j<itemInfo.size(); j++){
			HashMap lineInfo=(HashMap)itemInfo.get(j);
			View info_line=null;
			info_line=inflater.inflate(R.layout.item_line_1, null);
			TextView key=(TextView)info_line.findViewById(R.id.key);
			key.setText((CharSequence)((List)lineInfo.get("text")).get(0));
			// Sizes are concatenated into a string before parsing, so they may be numbers or
			// strings: 14 and "14" both give 14, while a missing value becomes "null" and fails
			// parseInt.
			key.setTextSize(Integer.parseInt(""+lineInfo.get("key_font")));
			VcardUtils.setHexColor((String)lineInfo.get("key_color"), key);
			TextView value=(TextView)info_line.findViewById(R.id.value);
			// The value column is only filled when a second text is present
			if(((List)lineInfo.get("text")).size() > 1){
				value.setText((CharSequence)((List)lineInfo.get("text")).get(1));
				value.setTextSize(Integer.parseInt(""+lineInfo.get("value_font")));
				VcardUtils.setHexColor((String)lineInfo.get("value_color"), value);
			}
			if(info_line!=null){
				holder.container.addView(info_line);
			}
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		String itemType=(String)((HashMap)items.get(position)).get("item_type");
		View mView = convertView;
		// A recycled view is only reused when it was built for the same item type
		if (mView != null&&mView.getTag()!=null&&itemType.equals(((ViewHolder)mView.getTag()).itemType)) {
			holder = (ViewHolder) mView.getTag();
		}else{
			holder=new ViewHolder(this);
			if("item_brand".equals(itemType)||"item_mall".equals(itemType)){
				mView = inflater.inflate(R.layout.item_brand, null);
				holder.image=(ImageView)mView.findViewById(R.id.image);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.subtitle);
			}else if("item_activity".equals(itemType)){
				mView = inflater.inflate(R.layout.item_my_brand_activities, null);
				holder.image=(ImageView)mView.findViewById(R.id.image);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.subtitle);
			}else if("item_store".equals(itemType)){
				mView = inflater.inflate(R.layout.item_search_stores, null);
				holder.image=(ImageView)mView.findViewById(R.id.image);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.subtitle);
				holder.detail=(TextView)mView.findViewById(R.id.subtitle2);
				holder.container=(ViewGroup)mView.findViewById(R.id.relativeLayout);
			}else if("item_storeinfo".equals(itemType)){
				mView = inflater.inflate(R.layout.item_activity_stores, null);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.subtitle);
				holder.detail=(TextView)mView.findViewById(R.id.phone_num);
				holder.distance=(TextView)mView.findViewById(R.id.distance);
			}else if("item_category".equals(itemType)){
				mView = inflater.inflate(R.layout.item_category, null);
				holder.image=(ImageView)mView.findViewById(R.id.image);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.more);
				holder.container=(ViewGroup)mView.findViewById(R.id.list_item);
			}else if("header_store".equals(itemType)){
				mView = inflater.inflate(R.layout.detail_stores_header, null);
				holder.title=(TextView)mView.findViewById(R.id.name);
				holder.subtitle=(TextView)mView.findViewById(R.id.address);
				holder.detail=(TextView)mView.findViewById(R.id.phone);
			}else if("header_consume".equals(itemType)){
				mView = inflater.inflate(R.layout.list_consumes_header, null);
				holder.title=(TextView)mView.findViewById(R.id.name);
				holder.subtitle=(TextView)mView.findViewById(R.id.consume_date);
				holder.detail=(TextView)mView.findViewById(R.id.consume_totle_amount);
			}else if("item_gift".equals(itemType)){
				mView = inflater.inflate(R.layout.item_gift, null);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.subtitle);
				holder.container=(ViewGroup)mView.findViewById(R.id.list_item);
			}else if ("item_normal".equals(itemType)) {
			}else if("item_line".equals(itemType)){
				mView = inflater.inflate(R.layout.item_line, null);
				holder.container=(ViewGroup)mView.findViewById(R.id.list_item);
			}else if("item_image".equals(itemType)){
				mView = inflater.inflate(R.layout.item_image, null);
				holder.image=(ImageView)mView.findViewById(R.id.image);
			}else if("item_images".equals(itemType)){
				mView = inflater.inflate(R.layout.item_images, null);
			}else if("item_brand_big".equals(itemType)){
				mView = inflater.inflate(R.layout.item_brand_big, null);
				holder.image=(ImageView)mView.findViewById(R.id.image);
				holder.title=(TextView)mView.findViewById(R.id.title);
				holder.subtitle=(TextView)mView.findViewById(R.id.subtitle);
			}else if("item_normal_info".equals(itemType)){
				mView = inflater.inflate(R.layout.item_normal_info, null);
				holder.container=(ViewGroup)mView.findViewById(R.id.list_item);
			}
			// For "item_normal" or an unknown type nothing was inflated, so mView is still
			// convertView, possibly null, and the tag only goes on a view that exists.
			if (mView != null) {
				mView.setTag(holder);
			}
		}
		// Second pass binds the row's data, and each branch relies on the holder fields filled for
		// the same type above.
		if("item_brand".equals(itemType)||"item_mall".equals(itemType)||"item_brand_big".equals(itemType)){
			bindBasicInfo(position);
		}else if("item_activity".equals(itemType)){
			bindBasicInfo(position);
			updateLine(position, mView);
		}else if("item_store".equals(itemType)){
			// A store following another store gets the shadowed background
			if(position!=0&&"item_store".equals(((HashMap)items.get(position-1)).get("item_type"))){
				holder.container.setBackgroundResource(R.drawable.bg_item_news_store);
			}else{
				holder.container.setBackgroundResource(R.drawable.bg_item_news_store_no_shadow);
			}
			bindBasicInfo(position);
			holder.detail.setText(VcardUtils.getDistance((String)((HashMap)items.get(position)).get("latitude"), (String)((HashMap)items.get(position)).get("longitude")));
		}else if("item_storeinfo".equals(itemType)){
			holder.title.setText((String)((HashMap)items.get(position)).get("title"));
			holder.subtitle.setText((String)((HashMap)items.get(position)).get("subtitle"));
			holder.detail.setText((String)((HashMap)items.get(position)).get("phone_num"));
			holder.distance.setText(VcardUtils.getDistance((String)((HashMap)items.get(position)).get("latitude"), (String)((HashMap)items.get(position)).get("longitude")));
		}else if("item_category".equals(itemType)){
			// The listeners are recreated on every bind so they carry the current position, not
			// the one the recycled view was first built for.
			holder.image.setOnClickListener(new ExpandClickListener(this, position));
			holder.title.setText((String)((HashMap)items.get(position)).get("title"));
			holder.title.setOnClickListener(new TitleClickListener(this, position));
			holder.subtitle.setText((String)((HashMap)items.get(position)).get("subtitle"));
			holder.subtitle.setOnClickListener(new SubtitleClickListener(this, position));
			holder.container.removeAllViews();
			// If "list_item" is null or empty, the container stays empty and the expand state
			// below is not applied, so the arrow and visibility keep what the view last showed.
			List itemList=(List)((HashMap)items.get(position)).get("list_item");
			if(itemList!=null&&!itemList.isEmpty()){
				for(int j=0; j<itemList.size(); j++){
					HashMap listItem=(HashMap)itemList.get(j);
					View item=null;
					// Only nested entries typed "item_brand" get a view; any other entry adds
					// nothing to the container.
					if("item_brand".equals((String)listItem.get("item_type"))){
						item=inflater.inflate(R.layout.item_main_brand, null);
						ImageView image=(ImageView)item.findViewById(R.id.image);
						TextView title=(TextView)item.findViewById(R.id.title);
						TextView subtitle=(TextView)item.findViewById(R.id.subtitle);
						image.setImageResource(R.drawable.default_logo);
						ImageLoader.getInstance().displayImage((String)listItem.get("image"), image);
						title.setText((String)listItem.get("title"));
						subtitle.setText((String)listItem.get("subtitle"));
						item.setOnClickListener(new BrandClickListener(this, listItem));
					}
					// The state is applied once per nested entry, with the same result each time.
					// "expand" is compared as a string, so a missing flag ("null") means
					// collapsed.
					if("true".equals(""+((HashMap)items.get(position)).get("expand"))){
						holder.image.setImageResource(R.drawable.arrow_white_up);
						holder.container.setVisibility(View.VISIBLE);
						holder.subtitle.setVisibility(View.VISIBLE);
					}else{
						holder.image.setImageResource(R.drawable.arrow_white_down);
						holder.container.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.GONE);
					}
					if(item!=null){
						holder.container.addView(item);
					}
				}
			}
		}else if("header_store".equals(itemType)){
			holder.title.setText((String)((HashMap)items.get(position)).get("title"));
			holder.subtitle.setText((String)((HashMap)items.get(position)).get("address"));
			// The number follows a fixed label, and a missing "phone_num" shows as the text
			// "null".
			holder.detail.setText("电话："+(String)((HashMap)items.get(position)).get("phone_num"));
			// The buttons are looked up on each bind instead of being cached in the holder, and
			// get listeners tied to this position.
			Button btn_map=(Button)mView.findViewById(R.id.btn_map);
			Button btn_phone=(Button)mView.findViewById(R.id.btn_phone);
			btn_map.setOnClickListener(new StoreMapClickListener(this, position));
			btn_phone.setOnClickListener(new PhoneClickListener(this, position));
		}else if("header_consume".equals(itemType)){
			holder.title.setText((String)((HashMap)items.get(position)).get("title"));
			holder.subtitle.setText((String)((HashMap)items.get(position)).get("duration"));
			holder.detail.setText((String)((HashMap)items.get(position)).get("count"));
		}else if("item_gift".equals(itemType)){
			holder.title.setText((String)((HashMap)items.get(position)).get("title"));
			holder.subtitle.setText((String)((HashMap)items.get(position)).get("subtitle"));
			String click=(String)((HashMap)items.get(position)).get("on_click");
			// An empty or missing "on_click" hides the arrow; a recycled row gets it back otherwise.
			if(click==null||"".equals(click)){
				mView.findViewById(R.id.arrows).setVisibility(View.INVISIBLE);
			}else{
				mView.findViewById(R.id.arrows).setVisibility(View.VISIBLE);
			}
			bindInfoRows(position, mView);
		}else if ("item_normal".equals(itemType)) {
			// Normal rows are inflated fresh on every bind and returned instead of any recycled
			// view. The two-line layout is used only when "lines" is "2" or the number 2.
			View item=null;
			if("2".equals(""+((HashMap)items.get(position)).get("lines"))){
				item=inflater.inflate(R.layout.item_normal_2lines, null);
			}else{
				item=inflater.inflate(R.layout.item_normal_line_1, null);
			}
			((TextView)item.findViewById(R.id.key)).setText((String)((HashMap)items.get(position)).get("title"));
			((TextView)item.findViewById(R.id.value)).setText((String)((HashMap)items.get(position)).get("subtitle"));
			// Unlike updateLine, nothing is changed when "item_line" is absent, so the layout's
			// own line settings show.
			if(((HashMap)items.get(position)).get("item_line")!=null){
				if("1".equals(((HashMap)((HashMap)items.get(position)).get("item_line")).get("type")))
				{
					item.findViewById(R.id.line).setVisibility(View.VISIBLE);
					item.findViewById(R.id.dotted_line).setVisibility(View.GONE);
				}else{
					item.findViewById(R.id.line).setVisibility(View.GONE);
					item.findViewById(R.id.dotted_line).setVisibility(View.VISIBLE);
				}
			}
			// The returned view has no ViewHolder tag, so when it comes back as convertView the
			// tag check fails and a new holder is built.
			mView=item;
		}else if("item_line".equals(itemType)){
			// One freshly built ImageView is added after clearing, so a recycled line row never
			// stacks dividers.
			holder.container.removeAllViews();
			ImageView line=null;
			// A "type" of "1" draws the solid line at full width. Any other value, including a
			// missing one, draws the dotted line with 20 pixels of horizontal and 10 of vertical
			// padding.
			if("1".equals(""+((HashMap)items.get(position)).get("type"))){
				line = new ImageView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				line.setLayoutParams(params);
				line.setImageResource(R.drawable.line);
				line.setScaleType(ImageView.ScaleType.FIT_XY);
			}else{
				line = new ImageView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				line.setLayoutParams(params);
				line.setImageResource(R.drawable.dotted_line);
				line.setScaleType(ImageView.ScaleType.FIT_XY);
				line.setPadding(20, 10, 20, 10);
			}
			holder.container.addView(line);
		}else if("item_image".equals(itemType)){
			holder.image.setImageResource(R.drawable.default_logo);
			ImageLoader.getInstance().displayImage((String)((HashMap)items.get(position)).get("image"), holder.image);
		}else if("item_images".equals(itemType)){
			// The "list_item" list goes to both the AdAdapter and GalleryItemClickListener, and
			// the listener indexes it by the tapped gallery position.
			List images=(List)((HashMap)items.get(position)).get("list_item");
			// A new AdAdapter is created for every bind.
			AdAdapter mGalleryAdapter=new AdAdapter(context, images);
			CoverFlow vcardGallery = (CoverFlow) mView.findViewById(R.id.gallery);
			ViewGroup.LayoutParams params=vcardGallery.getLayoutParams(); 
			// The height is parsed from the row's "height", in pixels: "300" or 300 both give a
			// 300-pixel-high gallery, while a missing value fails parseInt.
			params.height=Integer.parseInt(""+((HashMap)items.get(position)).get("height")); 
			vcardGallery.setLayoutParams(params); 
			vcardGallery.setAdapter(mGalleryAdapter);
			vcardGallery.setOnItemClickListener(new GalleryItemClickListener(this, images));
			vcardGallery.setOnItemSelectedListener(new GallerySelectionListener(this, position));
			// Restores the index GallerySelectionListener saved, so a rebound gallery shows the
			// image selected before.
			if(((HashMap)items.get(position)).get("select")!=null){
				vcardGallery.setSelection((Integer)((HashMap)items.get(position)).get("select"));
			}
		}else if("item_normal_info".equals(itemType)){
			bindInfoRows(position, mView);
		}
		// Set after binding so the next getView can match a recycled view's holder against the
		// row's type.
		holder.itemType=itemType;
		return mView;
	}
}
