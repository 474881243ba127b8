/*
 * ListView whose footer works as a pull-up-to-refresh control. The footer is measured once at
 * construction, then re-added whenever a finger scroll starts and the footer is missing. While the
 * finger moves, its bottom padding grows. onScroll compares the footer's top with the view height
 * to move the state from TAP_TO_REFRESH to PULL_TO_REFRESH to RELEASE_TO_REFRESH. On ACTION_UP in
 * the release state, it switches to REFRESHING and calls the refresh listener. The view registers
 * itself as its own scroll listener and forwards every scroll callback to the listener a caller
 * sets.
 */
package cn.ixtatia.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * listview for refresh.
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * 以bottom作为footer
	 */
	private RelativeLayout footerView;

	/**
	 * 指示器
	 */
	private ImageView arrowImage;
	/**
	 * 更新的时间
	 */
	private TextView updatedAtText;
	/**
	 * footer上的下拉。。。。。title
	 */
	private TextView footerText;
	/**
	 * 进度条
	 */
	private ProgressBar footerProgress;

	/**
	 * footer原始的bottom padding
	 */
	private int footerPaddingBottom;

	/**
	 * 启动指示的动画
	 */
	private RotateAnimation flipAnimation;
	/**
	 * 反向动画
	 */
	private RotateAnimation reverseFlipAnimation;

	/**
	 * 初始状态：点击刷新
	 */
	private final static int TAP_TO_REFRESH = 1;
	/**
	 * 下拉刷新
	 */
	private final static int PULL_TO_REFRESH = 2;
	/**
	 * 释放更新
	 */
	private final static int RELEASE_TO_REFRESH = 3;
	/**
	 * footer正在做刷新动作
	 */
	private final static int REFRESHING = 4;

	/**
	 * Pixels the footer's top must rise above the bottom edge before a release refreshes. With a
	 * content height of 800, a top of 700 or less counts as released.
	 */
	private final int PULL_DISTANCE = 100;
	/**
	 * 下拉状态
	 */
	private int pullState;

	/**
	 * footer的高度
	 */
	private int footerMeasuredHeight;

	/**
	 * content的高度：控件的高度
	 */
	private int contentHeight;

	/**
	 * 刷新listener
	 */
	private OnRefreshListener refreshListener;

	/**
	 * for list scroll.
	 */
	private int touchStartY;

	/**
	 * 外部设置的scroll listener
	 */
	private OnScrollListener scrollListener;

	/**
	 * layout inflater
	 */
	private LayoutInflater inflater;

	/**
	 * 是否为最后一页
	 */
	private boolean lastPage = false;

	/**
	 * @see #android.widget.ListView.ListView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Footer setup needs the context for the inflater, so it runs after the superclass
		// constructor.
		initFooter(context);
	}

	/**
	 * @see #android.widget.ListView.ListView(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	/**
	 * Init footer
	 */
	private void initFooter(Context context) {

		// Turns the arrow half a turn about its centre over 300 ms. setFillAfter keeps the final
		// angle, so the arrow stays flipped until the reverse animation or clearAnimation.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(300);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(300);
		reverseFlipAnimation.setFillAfter(true);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, this, false);

		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) footerView
				.findViewById(R.id.pull_to_refresh_image);
		// progress bar
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		// 更新时间
		updatedAtText = (TextView) footerView
				.findViewById(R.id.pull_to_refresh_updated_at);

		// 保存padding bottom
		this.footerPaddingBottom = this.footerView.getPaddingBottom();

		// The footer starts in the idle state, which resetFooter also treats as "nothing to undo".
		this.pullState = TAP_TO_REFRESH;

		// The footer is added before measuring. With no adapter set yet, the removal check at the
		// end does not remove it.
		addFooterView(footerView);
		// super is called because this class's own setOnScrollListener only stores an outside
		// listener. This call makes the view receive its own scroll events.
		super.setOnScrollListener(this);

		View childView = this.footerView;

		// Without layout params, the footer is measured as fill-parent width and wrap-content
		// height.
		ViewGroup.LayoutParams alayoutParams = childView.getLayoutParams();
		if (alayoutParams == null) {
			alayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// 度量footer
		// 布局宽度
		int lpWidth = alayoutParams.width;
		// 构建计算关于孩子的widthMeasureSpec
		int wSpec = ViewGroup.getChildMeasureSpec(0, 0, lpWidth);
		int hSpec;
		// 布局高度
		int lpHeight = alayoutParams.height;
		// A fixed positive height is measured exactly. Wrap-content or match-parent is measured
		// unconstrained, so footerMeasuredHeight is the footer's natural height.
		if (lpHeight > 0) {
			hSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			// 未指定参数的情况
			hSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		// The measured height is used in onTouchEvent, where it is subtracted from the drag
		// distance.
		childView.measure(wSpec, hSpec);

		// 已经测量过了
		this.footerMeasuredHeight = this.footerView.getMeasuredHeight();

		// This keeps the footer hidden until a touch scroll adds it back in onScrollStateChanged.
		removeFooterIfNeeded();
	}

	/**
	 * 删除footer，如果必要的话。
	 */
	private void removeFooterIfNeeded() {

		// With no footer attached, there is nothing to remove.
		if (this.getFooterViewsCount() <= 0) {
			return;
		}

		// The footer is removed only while the adapter is a HeaderViewListAdapter, the wrapper
		// ListView uses once header or footer views are present.
		if ((this.footerView != null) && (this.getAdapter() != null)
				&& (this.getAdapter() instanceof HeaderViewListAdapter)) {
			this.removeFooterView(this.footerView);
			this.invalidate();
		}

	}

	/**
	 * 重置footer为初始状态
	 */
	private void resetFooter() {

		// The reset is skipped when already idle, so repeated calls from the touch and scroll
		// paths are cheap and leave the labels alone.
		if (this.pullState != TAP_TO_REFRESH) {
			this.pullState = TAP_TO_REFRESH;
			removeFooterIfNeeded();
			footerText.setText(R.string.pull_to_refresh_tap_label);
			arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
		}

	}

	/**
	 * Set the listener that will be notified when a refresh is triggered.
	 * 
	 * @param l
	 *            The refresh listener.
	 */
	public final void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	/**
	 * Set a text to represent when the list was last updated.
	 * 
	 * @param lastUpdated
	 *            Last updated at.
	 */
	public final void setLastUpdated(CharSequence lastUpdated) {
		// A null value hides the timestamp line. Any other value is appended to the "last update"
		// prefix string.
		if (lastUpdated != null) {
			updatedAtText.setVisibility(View.VISIBLE);
			String updateStr = getResources().getString(
					R.string.pull_to_refresh_last_update);
			updateStr += lastUpdated;
			updatedAtText.setText(updateStr);
		} else {
			updatedAtText.setVisibility(View.GONE);
		}

		// Always drops the footer and returns the state to TAP_TO_REFRESH, including from
		// REFRESHING, so the next pull can trigger a new refresh.
		removeFooterIfNeeded();

		resetFooter();
	}

	/**
	 * 记录是否为最后一页
	 * 
	 * @param last
	 *            <code>true</code> 最后页
	 */
	public final void setLastPage(final boolean last) {
		// While true, the pull and release states write the last-page text into the timestamp line
		// instead of changing the main label, and a release resets without calling the listener.
		lastPage = last;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// State changes happen only while the finger drags the list, no refresh is running and the
		// footer's top is not at zero.
		if ((this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				&& (this.pullState != REFRESHING)
				&& (footerView.getTop() != 0)) {

			// If more positions are visible than items plus one, the list does not fill the view,
			// so the footer is removed and no pull is tracked.
			if (firstVisibleItem + visibleItemCount > totalItemCount + 1) {
				arrowImage.setVisibility(View.GONE);
				removeFooterIfNeeded();
			} else {

				// Example with a content height of 800: a footer top of 650 or 690 enters
				// PULL_TO_REFRESH, and 700 or less enters RELEASE_TO_REFRESH. The state checks
				// keep each animation from restarting on every scroll callback.
				arrowImage.setVisibility(View.VISIBLE);
				// It's time to release & refresh
				if ((footerView.getTop() <= (contentHeight - PULL_DISTANCE))
						&& (pullState != RELEASE_TO_REFRESH)) {

					// Release to refresh
					if (lastPage) {
						updatedAtText.setText(getResources()
								.getString(R.string.pull_to_refresh_last_page));
					} else {
						footerText
								.setText(R.string.pull_to_refresh_release_label);
					}
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipAnimation);

					pullState = RELEASE_TO_REFRESH;

				} else if (((footerView.getTop() <= contentHeight) && (footerView
						.getTop() > (contentHeight - PULL_DISTANCE))
				&& (pullState != PULL_TO_REFRESH))) {

					// Pull to Refresh
					if (lastPage) {
						updatedAtText.setText(getResources()
								.getString(R.string.pull_to_refresh_last_page));
					} else {
						footerText.setText(R.string.pull_to_refresh_pull_label);
					}
					// The reverse flip plays only when coming back from the release state. On a
					// first pull from idle, the arrow is already pointing the right way.
					if (pullState != TAP_TO_REFRESH) {
						arrowImage.clearAnimation();
						arrowImage.startAnimation(reverseFlipAnimation);
					}
					pullState = PULL_TO_REFRESH;
				}
			}

		}

		else if ((this.scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& ((firstVisibleItem + visibleItemCount) >= totalItemCount)
				&& (this.pullState == REFRESHING)) {

		}

		// Update the scroll listener
		if ((scrollListener != null)) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);

		}
	}

	/**
	 * Written by onScrollStateChanged and read by onScroll to tell finger drags from flings.
	 */
	private int scrollState;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		/**
		 * 开始触摸滑动时显示footer
		 */
		if (this.getFooterViewsCount() == 0) {

			// The footer may have been removed by a reset, so it is re-attached at the start of
			// each finger drag.
			if (this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				this.addFooterView(footerView);
				this.invalidate();
			}

		}
		/**
		 * Update the scroll listener
		 */
		if ((scrollListener != null)) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero height is ignored, keeping the last real height for the pull thresholds.
		if (h > 0) {
			contentHeight = h;
		}

	}

	/**
	 * Listview 触摸处理
	 * 
	 * @see #android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int y = (int) event.getY();
		int historySize;
		int i, j;
		int pointerCount = 1;
		Method method;

		switch (event.getAction()) {
		// touchStartY is the reference point for the pull distance computed in ACTION_MOVE.
		case MotionEvent.ACTION_DOWN:
			// 把触摸开始点的y位置记入touchStartY
			touchStartY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Restores the scroll bar that ACTION_MOVE hides during a pull.
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}

			// Refresh handling runs only when the last row is visible and no refresh is in
			// progress. Other cases pass the event to the list first and then reset the footer.
			if ((this.getLastVisiblePosition() == this.getCount() - 1)
					&& (this.pullState != REFRESHING)) {

				if ((footerView.getTop() <= (contentHeight - PULL_DISTANCE))
						&& (this.pullState == RELEASE_TO_REFRESH)) {

					// On the last page, a full release only resets. The break exits the switch, so
					// the event still reaches the list at the end.
					if (lastPage) {
						resetFooter();
						break;
					}

					// Entering REFRESHING blocks both further state changes in onScroll and this
					// UP branch until a reset.
					this.pullState = REFRESHING;

					// Shrinks the stretched bottom padding back to the value saved at
					// construction, so the footer settles at its normal size while refreshing.
					footerView
							.setPadding(footerView.getPaddingLeft(),
									footerView.getPaddingTop(),
									footerView.getPaddingRight(),
									this.footerPaddingBottom);

					arrowImage.setVisibility(View.GONE);
					// Show progress bar
					arrowImage.setImageDrawable(null);
					footerProgress.setVisibility(View.VISIBLE);
					this.footerText
							.setText(R.string.pull_to_refresh_refreshing_label);
					this.pullState = REFRESHING;

					// Trigger the refresh listener
					if (refreshListener != null) {
						// The listener fires once per qualifying release. A null listener leaves
						// the footer in the refreshing state.
						refreshListener.onRefresh();
					}
					// if footer is not completely shown
				} else if (footerView.getTop() <= contentHeight
						&& footerView.getTop() > contentHeight
								- PULL_DISTANCE) {

					// Letting go before the release threshold drops the footer without refreshing.
					removeFooterIfNeeded();
					resetFooter();

				} else {
					removeFooterIfNeeded();

					resetFooter();
				}
				break;
			}

			// The list handles the event before the footer is reset, and its result is returned
			// directly instead of falling through to the shared return.
			final boolean handled = super.onTouchEvent(event);
			removeFooterIfNeeded();

			resetFooter();
			return handled;

		case MotionEvent.ACTION_MOVE:

			// 具有historical 点
			historySize = event.getHistorySize();

			// 通过反射获取触摸点数
			try {
				// getPointerCount is looked up by reflection. When the method is missing,
				// pointerCount stays 1 and only single-touch history is read.
				method = MotionEvent.class.getMethod("getPointerCount");
				pointerCount = (Integer) method.invoke(event);
			} catch (NoSuchMethodException nsme) {

			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IllegalAccessException ie) {
				System.err.println("unexpected " + ie);
			} catch (InvocationTargetException ite) {
				System.err.println("unexpected " + ite);
			}

			// Each historical sample of each pointer sets the padding again, so the last history
			// sample of the last pointer decides the final padding.
			for (i = 0; i < historySize; i++) {
				for (j = 0; j < pointerCount; j++) {
					if ((pullState == PULL_TO_REFRESH)
							|| (pullState == RELEASE_TO_REFRESH)) {
						// The scroll bar is hidden during a pull only when vertical fading edges
						// are enabled.
						if (isVerticalFadingEdgeEnabled()) {
							setVerticalScrollBarEnabled(false);
						}

						// 按触摸点获取历史y坐标
						int historicalY = 0;
						try {
							// getHistoricalY(pointer, pos) is also called by reflection. If it is
							// missing, the single-pointer form is used for sample i.
							method = MotionEvent.class.getMethod(
									"getHistoricalY", Integer.TYPE,
									Integer.TYPE);
							historicalY = ((Float) method.invoke(event, j, i))
									.intValue();
						} catch (NoSuchMethodException nsme) {
							// 不支持多点时使用单点的历史坐标
							historicalY = (int) event.getHistoricalY(i);
						} catch (IllegalArgumentException e) {
							throw e;
						} catch (IllegalAccessException ie) {
							System.err.println("unexpected " + ie);
						} catch (InvocationTargetException ite) {
							System.err.println("unexpected " + ite);
						}

						// 1.7为尺度
						int pullHeight = (int) ((touchStartY - historicalY - footerMeasuredHeight) / 1.7);

						// pullHeight is (touchStartY − historicalY − footerMeasuredHeight) / 1.7,
						// truncated. For example, start 900, sample 600 and footer height 60 give
						// (300 − 60) / 1.7 = 141. A drag shorter than the footer height gives a
						// negative padding, such as −11 for a 40-pixel drag.
						footerView
								.setPadding(footerView.getPaddingLeft(),
										footerView.getPaddingTop(),
										footerView.getPaddingRight(),
										pullHeight);
						invalidate();
					}

				}
			}
			break;
		}

		return super.onTouchEvent(event);

	}

	/**
	 * ListView setAdapter的扩充
	 * 
	 * @see #android.widget.AdapterView#setAdapter(android.widget.Adapter)
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// Each new adapter starts the list at the first row.
		setSelection(0);
	}

	/**
	 * 添加scroll事件处理
	 * 
	 * @see #android.widget.ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)
	 */
	@Override
	public void setOnScrollListener(
			AbsListView.OnScrollListener l) {
		// This only stores the outside listener, which onScroll and onScrollStateChanged forward
		// to. The view stays registered with the superclass as the real listener.
		scrollListener = l;
	}

	/**
	 * Notified when the list is pulled up for more.
	 */
	public interface OnRefreshListener {
		/**
		 * Called from ACTION_UP when a full release switches the footer to the refreshing state,
		 * unless the last page is set.
		 */
		public void onRefresh();
	}
}
