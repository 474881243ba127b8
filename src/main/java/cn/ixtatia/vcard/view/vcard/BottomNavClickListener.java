/*
 * Shared click handler for the five bottom tabs and for the back and refresh buttons of a
 * BaseActivity. A click stores the view id in the static selectedId and resets all five tab
 * backgrounds to their normal drawable. It then sets the tapped tab to its pressed drawable.
 * Unless the current activity already is that tab's screen, it starts the tab's screen with
 * FLAG_ACTIVITY_CLEAR_TOP and the extras that screen reads. Because selectedId is static, it holds
 * across activities and listener instances until resetSelectedId restores the first tab.
 */
package cn.ixtatia.vcard.view.vcard;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.main.BottomNaviActivity02;
import cn.ixtatia.vcard.view.main.BottomNaviActivity03;
import cn.ixtatia.vcard.view.main.BottomNaviActivity04;
import cn.ixtatia.vcard.view.main.BottomNaviActivity05;

/**
 * 底部导航栏点击监听器
 */
public final class BottomNavClickListener implements View.OnClickListener {

    /**
     * Stays null when the constructor receives an activity that is not a BaseActivity; every tab
     * button, finish and refresh call in onClick goes through this field.
     */
    BaseActivity activity = null;

    /**
     * Static, so the listener of every screen sees the last tapped id; it starts at the first tab.
     */
    private static int selectedId = R.id.btn_bottom_1;

    public BottomNavClickListener(Activity activity) {
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        } else {
            Log.e("NavigationClickLister", "ERROR, context must be BaseActivity's sub class");
        }
    }

    /**
     * Restores the default so getSelectedId returns btn_bottom_1 until the next click.
     */
    public static void resetSelectedId() {
        selectedId = R.id.btn_bottom_1;
    }

    public static int getSelectedId() {
        return selectedId;
    }

    /**
     * Clears every tab to its unpressed drawable, so after a click only the tab set next looks
     * pressed.
     */
    private void resetTabBackgrounds() {
        activity.navButton1.setBackgroundResource(R.drawable.btn_bottom_1_d);
        activity.navButton2.setBackgroundResource(R.drawable.btn_bottom_2_d);
        activity.navButton3.setBackgroundResource(R.drawable.btn_bottom_3_d);
        activity.navButton4.setBackgroundResource(R.drawable.btn_bottom_4_d);
        activity.navButton5.setBackgroundResource(R.drawable.btn_bottom_5_d);
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Stored before the switch, so back, refresh and unknown ids also become the selected id.
        selectedId = view.getId();
        switch (selectedId) {
            case R.id.btn_bottom_1:
                resetTabBackgrounds();
                activity.navButton1.setBackgroundResource(R.drawable.btn_bottom_1_p);
                // Tapping the tab of the screen already shown only repaints the buttons and starts
                // nothing.
                if (!(activity instanceof BottomNaviActivity01)) {
                    intent = new Intent(activity, BottomNaviActivity01.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除目标 Activity 之上的栈
                    intent.putExtra("navigation_id", view.getId());
                    activity.startActivity(intent);
                    // For the first tab an InitActivity caller is kept; any other caller is
                    // finished, so tab screens replace each other instead of stacking.
                    if (!(activity instanceof InitActivity)) {
                        activity.finish();
                    }
                }
                break;

            case R.id.btn_bottom_2:
                resetTabBackgrounds();
                activity.navButton2.setBackgroundResource(R.drawable.btn_bottom_2_p);
                if (!(activity instanceof BottomNaviActivity02)) {

                    intent = new Intent(activity, BottomNaviActivity02.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", activity.getResources().getString(R.string.str_title_near));
                    // The second tab's screen gets a title resource, the store search method and
                    // the near search type.
                    intent.putExtra("method", "searchStores");
                    intent.putExtra("search_type", "search_type_near");
                    activity.startActivity(intent);
                    // For tabs two to five the first tab's screen is the caller that is kept under
                    // the new screen; other callers are finished.
                    if (!(activity instanceof BottomNaviActivity01)) {
                        activity.finish();
                    }
                }
                break;

            case R.id.btn_bottom_3:
                resetTabBackgrounds();
                activity.navButton3.setBackgroundResource(R.drawable.btn_bottom_3_p);
                if (!(activity instanceof BottomNaviActivity03)) {

                    intent = new Intent(activity, BottomNaviActivity03.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The third tab passes only the method name, with no title extra.
                    intent.putExtra("method", "getMalls");
                    activity.startActivity(intent);
                    if (!(activity instanceof BottomNaviActivity01)) {
                        activity.finish();
                    }
                }
                break;

            case R.id.btn_bottom_4:
                resetTabBackgrounds();
                activity.navButton4.setBackgroundResource(R.drawable.btn_bottom_4_p);
                if (!(activity instanceof BottomNaviActivity04)) {

                    intent = new Intent(activity, BottomNaviActivity04.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", activity.getResources().getString(R.string.str_title_collection));
                    activity.startActivity(intent);
                    if (!(activity instanceof BottomNaviActivity01)) {
                        activity.finish();
                    }
                }
                break;
            case R.id.btn_bottom_5:
                resetTabBackgrounds();
                activity.navButton5.setBackgroundResource(R.drawable.btn_bottom_5_p);
                if (!(activity instanceof BottomNaviActivity05)) {

                    intent = new Intent(activity, BottomNaviActivity05.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", activity.getResources().getString(R.string.str_title_more));
                    activity.startActivity(intent);
                    if (!(activity instanceof BottomNaviActivity01)) {
                        activity.finish();
                    }
                }
                break;
            // Back and refresh act on the current activity and leave the tab backgrounds as set by
            // resetTabBackgrounds not having run.
            case R.id.back:
                activity.finish();
                break;

            case R.id.refresh:
                activity.refresh();
                break;
            default:
                break;
        }
    }
}
