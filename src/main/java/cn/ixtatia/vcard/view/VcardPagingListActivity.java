package cn.ixtatia.vcard.view;

import android.widget.BaseAdapter;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged list page: it is the listener of its requests, keeps the rows of the pages loaded so far
 * in items, and asks for the next page when the list is pulled up.
 */
public class VcardPagingListActivity extends BaseVcardListActivity implements
		ResponseListener, PullToRefreshListView.OnRefreshListener {

	/**
	 * rows shown by the list
	 */
	public List items = new ArrayList();

	/**
	 * request parameters
	 */
	public HashMap params = new HashMap();

	/**
	 * <code>true</code> always asks for the first page
	 */
	public boolean resetMode = false;

	/**
	 * page to request, from 1
	 */
	private int pageNo = 1;

	public final int getPageNo() {
		return pageNo;
	}

	public final void resetPaging() {
		pageNo = 1;
	}

	/**
	 * Handles a reply already added to items, on the main thread.
	 */
	public void handleData(ActionResult result) {
	}

	/**
	 * Requests the page getPageNo().
	 */
	public void loadData() {
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		if (listView instanceof PullToRefreshListView) {
			((PullToRefreshListView) listView).setOnRefreshListener(this);
		}
	}

	/**
	 * pull up: the next page
	 */
	@Override
	public void onRefresh() {
		pageNo++;
		loadData();
	}

	/**
	 * Called on the request's thread; the rows are added on the main thread.
	 */
	@Override
	public void onResult(final ActionResult result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result.getCode() != 200) {
					if (pageNo > 1) {
						pageNo--;
					}
					if (listView instanceof PullToRefreshListView) {
						((PullToRefreshListView) listView).setLastUpdated(null);
					}
					showMessage(result.getMessage());
					return;
				}
				if (pageNo == 1) {
					items.clear();
				}
				if (result.getItems() != null) {
					items.addAll(result.getItems());
				}
				if (listAdapter instanceof BaseAdapter) {
					((BaseAdapter) listAdapter).notifyDataSetChanged();
				}
				handleData(result);
			}
		});
	}
}
