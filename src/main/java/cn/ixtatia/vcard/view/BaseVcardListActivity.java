package cn.ixtatia.vcard.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ixtatia.vcard.R;

/**
 * list page base
 */
public class BaseVcardListActivity extends BaseActivity {

	private final String TAG = "BaseVcardListActivity";

	/**
	 * 进度处理的handler
	 */
	private Handler handler = new Handler();

	/**
	 * list adapter
	 */
	protected ListAdapter listAdapter;

	/**
	 * list View.
	 */
	protected ListView listView;

	/**
	 * 标记是否加载完成
	 */
	private boolean contentLoaded = false;

	/**
	 * Runnable for listfocus action.
	 */
	private Runnable focusRunnable = new ListFocusRunnable(this);

	/**
	 * Item clicked action.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(
			this);

	/**
	 * @see #android.app.Activity#onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @see #android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		// Removes the posted runnable so it cannot run after the activity is destroyed.
		handler.removeCallbacks(focusRunnable);
		super.onDestroy();
	}

	/**
	 * 确保已设置content view
	 */
	private void ensureContentView() {
		// listView is set in onContentChanged, so non-null means a content view is in place.
		// Otherwise the default list layout is loaded.
		if (this.listView != null) {
			return;
		}
		setContentView(R.layout.vcard_list_content);
	}

	/**
	 * Clicked item event
	 * 
	 * @param l
	 *            - clicked list view
	 * @param v
	 *            - item view
	 * @param pos
	 *            - item position
	 * @param id
	 *            - row id
	 */
	protected void onListItemClick(ListView l, View v, int pos, long id) {
	}

	/**
	 * 设置list adapter
	 * 
	 * @param listAdapter
	 *            - adapter
	 */
	public final void setListAdapter(final ListAdapter listAdapter) {
		// ensureContentView may call setContentView, which runs onContentChanged and sets listView
		// before it is used below.
		synchronized (this) {
			ensureContentView();
			this.listAdapter = listAdapter;
			this.listView.setAdapter(listAdapter);
		}
	}

	/**
	 * 滚动到列表顶部.
	 */
	public final void scrollToTop() {

		// Precondition: the content view is set, or listView is null.
		this.listView.setSelection(0);
	}

	/**
	 * 返回 list view.
	 * 
	 * @return list view
	 */
	public final ListView getListView() {
		ensureContentView();
		return listView;
	}

	/**
	 * call back on content set.
	 * 
	 * @see #android.app.Activity#onContentChanged()
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(android.R.id.empty);
		this.listView = (ListView) findViewById(R.id.vcard_list);
		if (listView == null) {
			throw new RuntimeException(
					"Your content must have a ListView whose id attribute is "
							+ "'android.R.id.vcard_list'");
		}
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
		listView.setOnItemClickListener(itemClickListener);
		// On a later content change the previous adapter is put back on the new list. The first
		// time, none exists yet.
		if (contentLoaded) {
			setListAdapter(listAdapter);
		}

		// Runs later on the handler's thread, after this callback returns.
		handler.post(focusRunnable);
		this.contentLoaded = true;
	}

	/**
	 * @see #android.app.Activity#onRestoreInstanceState()
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// The list must exist before the superclass restores view state into it.
		ensureContentView();
		super.onRestoreInstanceState(state);
	}
}
