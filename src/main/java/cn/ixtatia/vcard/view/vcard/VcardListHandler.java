/*
 * Applies list request results to VcardListActivity on the thread that created the handler.
 * Message 1 carries a loaded page: it chooses the data map, updates the pull-to-refresh header and
 * refreshes the adapter. It also builds the category picker for store searches, sets the title and
 * deletes downloaded directories whose entries are no longer listed. Message 3 follows a
 * successful favorite delete and removes the row at selectedIndex, which ConfirmDeleteListener
 * set, and message 4 shows an error dialog. Several steps read map.get(activity.method), so the
 * reply must be keyed by the method the activity requested.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.util.ImageCache;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class VcardListHandler extends Handler {

    final VcardListActivity activity;

    VcardListHandler(VcardListActivity listActivity) {
        super();
        activity = listActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {

            case 1:
                activity.showProgress(false);
                HashMap map;
                // For getMalls a null result falls back to the cached first page, and a fresh
                // getMalls reply for page 1 replaces that cache.
                if (message.obj != null || !"getMalls".equals(activity.method)) {
                    map = ((ActionResult) message.obj).getResult();
                    if (activity.getPageNo() == 1 && "getMalls".equals(activity.method)) {
                        UserSession.setMallsCache(map);
                    }
                } else {
                    map = UserSession.getMallsCache();
                }

                ListView listView = activity.getListView();
                if (listView instanceof PullToRefreshListView) {
                    // The header's last-updated text uses the device clock in year-month-day
                    // hour:minute:second form.
                    String lastUpdated = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                            .format(new Date(System.currentTimeMillis()));
                    ((PullToRefreshListView) listView).setLastUpdated(lastUpdated);

                    // A missing more flag, or one that prints as false, marks the list as being on
                    // its last page.
                    if (((HashMap) map.get(activity.method)).get("more") == null
                            || "false".equals("" + ((HashMap) map.get(activity.method)).get("more"))) {
                        ((PullToRefreshListView) listView).setLastPage(true);
                    }
                }
                activity.adapter.notifyDataSetChanged();
                // Only a first page scrolls back to the top, and later pages do not scroll.
                if (activity.getPageNo() == 1) {
                    activity.scrollToTop();
                }

                if ("searchStores".equals(activity.method) && activity.getPageNo() == 1) {
                    List categories = (List) ((HashMap) map.get("searchStores")).get("items");
                    // Scanning from the end picks the last item of type item_classes; its
                    // list_item entries become the category choices and enable the picker button.
                    for (int i = categories.size() - 1; i >= 0; i--) {
                        Map item = (HashMap) categories.get(i);
                        if ("item_classes".equals(item.get("item_type"))) {
                            activity.classItems = (List) ((HashMap) categories.get(i)).get("list_item");
                            activity.classButton.setEnabled(true);
                            break;
                        }
                    }
                    if (activity.classItems != null) {
                        // classNames is filled in the same order as classItems, so an index picked
                        // in the dialog selects the matching param map in ApplyChoiceListener.
                        activity.classNames = new String[activity.classItems.size()];
                        for (int j = 0; j < activity.classItems.size(); j++) {
                            activity.classNames[j] = (String) ((HashMap) activity.classItems.get(j)).get("text");
                        }
                    } else {
                        // 没有分类，隐藏
                        activity.classButton.setVisibility(View.GONE);
                    }
                }

                // getUsedOrders lists sit inside a parent BaseActivity whose loading view is
                // hidden here; every other method shows the title from its reply.
                if ("getUsedOrders".equals(activity.method)) {
                    ((BaseActivity) activity.getParent()).hideLoading();
                } else {
                    activity.titleView.setText((String) ((HashMap) map.get(activity.method)).get("title"));
                }

                // dmIds gathers the dm_id of each row whose on_click is getDMInfo; it stays null
                // when no such row exists, and that skips the directory cleanup.
                Map dmIds = null;
                // 删除列表中已不存在的 Vcard 目录
                for (int i = 0; i < activity.items.size(); i++) {
                    if ("getDMInfo".equals(((HashMap) activity.items.get(i)).get("on_click"))) {

                        if (dmIds == null) {
                            // 如果 dmIds 有值，说明初始化过，不需要再初始化
                            dmIds = new HashMap();
                        }
                        Map itemParam = ((Map) ((HashMap) activity.items.get(i)).get("param"));
                        String dmId = (String) itemParam.get("dm_id");
                        dmIds.put(dmId, "");
                    }
                }

                if (dmIds != null) {
                    // 遍历 Vcard 文件夹
                    String brandId = (String) ((HashMap) map.get(activity.method)).get("brand_id");
                    File brandDir = ApkDownloader.getDmDir(brandId, false);
                    if (brandDir.exists()) {
                        // In the brand directory a subfolder is kept only if its name with
                        // underscores removed is a listed dm_id, so folder 12_3 is kept for dm_id
                        // 123. Plain files are deleted.
                        for (File child : brandDir.listFiles()) {
                            if (child.isDirectory()) {
                                if (!dmIds.containsKey(child.getName().replace("_", ""))) {
                                    ImageCache.deleteRecursively(child);
                                }
                            } else {
                                child.delete();
                            }
                        }
                    }
                }

                break;

            case 3:
                activity.showProgress(false);

                // selectedIndex must still point at the deleted row; the list shrinks by one
                // before the adapter is notified.
                activity.items.remove(activity.selectedIndex);

                if (activity.items.isEmpty() || activity.emptyView == null) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    // An empty list shows the collection tips text in emptyView in place of rows.
                    activity.emptyView.setText(R.string.str_collection_tips);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                }
                activity.adapter.notifyDataSetChanged();
                // The toast shows the server msg that DeleteCollectCallback put in obj.
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_SHORT).show();
                break;

            // Sent by DeleteCollectCallback for a rejected delete or a reply code other than 200,
            // with the error text in obj.
            case 4:
                activity.showProgress(false);
                DialogUtil.showDialog(activity.activity, (String) message.obj);
                break;
            default:
                break;
        }
    }
}
