package cn.ixtatia.vcard.view;

/**
 * Gives the list the focus once the content is in place.
 */
final class ListFocusRunnable implements Runnable {

	final BaseVcardListActivity activity;

	ListFocusRunnable(BaseVcardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listView != null) {
			activity.listView.focusableViewAvailable(activity.listView);
		}
	}
}
