/*
 * Switches the Gifts screen between its two tabs. A click on the tab already selected does
 * nothing. Otherwise the body is replaced with a child activity started through
 * localActivityManager: GiftsUnusedList for tab1, or VcardListActivity in getUsedOrders mode for
 * tab2. The "move" marker then slides to the new tab, using Gifts' selectedTab, indicatorOffset
 * and tab geometry as shared state.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;

final class GiftsTabClickListener implements View.OnClickListener {

    final Gifts gifts;

    GiftsTabClickListener(final Gifts giftsActivity) {
        this.gifts = giftsActivity;
    }

    @Override
    public final void onClick(final View view) {
        // moved stays false for ids other than tab1 and tab2, so no animation runs for them.
        boolean moved = false;
        if (this.gifts.selectedTab != view.getId()) {
            // Indicator setup waits until the first tab switch.
            if (!this.gifts.indicatorReady) {
                Gifts.initTabIndicator(this.gifts);
                Gifts.markIndicatorReady(this.gifts);
            }
            // The marker is the TextView tagged "move" in rootLayout, and its text names the
            // current tab.
            final TextView textView = (TextView) this.gifts.rootLayout.findViewWithTag("move");
            int offset;
            switch (view.getId()) {
                case R.id.tab1: {
                    if (this.gifts.selectedTab != R.id.tab1) {
                        textView.setText(R.string.gift_list_unused);
                        // The target x is the tab's center, found as its parent's left plus its
                        // own left plus half its width, minus half of tabWidth. For example, 0 +
                        // 20 + 100/2 - 60/2 = 40.
                        offset = ((RelativeLayout) this.gifts.tab1.getParent()).getLeft() + this.gifts.tab1.getLeft() + this.gifts.tab1.getWidth() / 2 - this.gifts.tabWidth / 2;
                        this.gifts.selectedTab = R.id.tab1;
                        // Old views are removed before the new decor view is added, so only one
                        // tab body is shown at a time.
                        this.gifts.bodyLayout.removeAllViews();
                        final Intent intent = new Intent(this.gifts, GiftsUnusedList.class);
                        // tab1 hands on the Gifts intent extras when there are any; tab2 builds
                        // its own extras.
                        if (this.gifts.getIntent().getExtras() != null) {
                            intent.putExtras(this.gifts.getIntent().getExtras());
                        }
                        // Both tabs start their child under the same id "index".
                        this.gifts.bodyLayout.addView(this.gifts.localActivityManager.startActivity("index", intent).getDecorView());
                        moved = true;
                        break;
                    }
                    offset = 0;
                    break;
                }
                case R.id.tab2: {
                    if (this.gifts.selectedTab != R.id.tab2) {
                        textView.setText(R.string.gift_list_used);
                        offset = ((RelativeLayout) this.gifts.tab2.getParent()).getLeft() + this.gifts.tab2.getLeft() + this.gifts.tab2.getWidth() / 2 - this.gifts.tabWidth / 2;
                        this.gifts.selectedTab = R.id.tab2;
                        this.gifts.bodyLayout.removeAllViews();
                        final Intent intent2 = new Intent(this.gifts, VcardListActivity.class);
                        intent2.putExtra("title", this.gifts.getString(R.string.gifts_title));
                        intent2.putExtra("method", "getUsedOrders");
                        this.gifts.bodyLayout.addView(this.gifts.localActivityManager.startActivity("index", intent2).getDecorView());
                        moved = true;
                        break;
                    }
                    offset = 0;
                    break;
                }
                default: {
                    offset = 0;
                    break;
                }
            }
            // Slide the tab marker from its last position to the selected tab.
            if (moved) {
                // Moves along x from the last stop (indicatorOffset) to the new one. y stays fixed at
                // half the tab height minus 2.
                final TranslateAnimation animation = new TranslateAnimation(this.gifts.indicatorOffset, offset - this.gifts.tabLeft, this.gifts.tabHeight / 2 - 2, this.gifts.tabHeight / 2 - 2);
                // Stored so the next slide starts where this one ends. For example, offset 40 with
                // tabLeft 10 stores 30.
                this.gifts.indicatorOffset = offset - this.gifts.tabLeft;
                animation.setDuration(200L);
                // setFillAfter keeps the marker at the end position after the 200 ms run, since
                // the animation does not move the view itself.
                animation.setFillAfter(true);
                textView.bringToFront();
                textView.startAnimation(animation);
            }
        }
    }
}
