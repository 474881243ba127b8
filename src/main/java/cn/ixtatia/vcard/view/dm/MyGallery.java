/*
 * Gallery subclass whose pages are ZoomImageViews; it mixes page swiping with panning inside a
 * zoomed image. Both constructors install GalleryTouchListener, which sees each event first and
 * returns false. onTouchEvent then feeds GalleryGestureListener's detector and snaps vertical
 * overshoot back on release. onScroll chooses, per drag step, whether the gallery moves or the
 * image pans inside its page. Fling is disabled. currentView is refreshed from the selected view
 * at each entry point and is shared with both listeners.
 */
package cn.ixtatia.vcard.view.dm;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

public class MyGallery extends Gallery {

	private GestureDetector gestureDetector;
	ZoomImageView currentView;
	DMView activity;
	
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the gallery to sit inside a DMView; hideControls and showControls are
		// reached through this field.
		activity = (DMView) context;
		gestureDetector = new GestureDetector(new GalleryGestureListener(this));
		this.setOnTouchListener(new GalleryTouchListener(this));
	}

	public MyGallery(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);

		activity = (DMView) context;
		gestureDetector = new GestureDetector(new GalleryGestureListener(this));
		this.setOnTouchListener(new GalleryTouchListener(this));

	}

	/**
	 * Skips Gallery's fling handling, so a fast swipe does not carry on by itself and pages move
	 * only through onScroll.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	/**
	 * 照片移动的过程
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Pages that are not ZoomImageViews just scroll the gallery.
		View curView = this.getSelectedView();
		if (curView instanceof ZoomImageView) {
			currentView = (ZoomImageView) curView;
		} else {
			super.onScroll(e1, e2, distanceX, distanceY);
			return false;
		}
		currentView.setScaleType(ImageView.ScaleType.MATRIX);
		float[] f = new float[9];
		Matrix matrixs = currentView.getImageMatrix();
		matrixs.getValues(f);

		float scaleWidth = currentView.getCurrentScale()*currentView.getImageWidth();
		float scaleHeight = currentView.getCurrentScale()*currentView.getImageHeight();
		//拿到了缩放之后的长度
		if((int)scaleWidth>DMView.screenWidth||(int)scaleHeight>DMView.screenHeight){
			// MTRANS_X is the image's left edge in view coordinates, so adding the scaled width
			// gives its right edge.
			float translateX = f[Matrix.MTRANS_X];
			float imageRight = translateX+scaleWidth;
			//图片的位置，现在已经显示了一部分，现在需要找到越界的部分，不能让它自由滑动到白色的屏幕
			Rect mRect = new Rect(); 
			currentView.getGlobalVisibleRect(mRect); 
			// A positive distanceX is a leftward drag. While the page's visible left edge is right
			// of 0, the page itself is still sliding. Once the image's right edge is inside the
			// screen there is nothing left to reveal, so the gallery moves on; otherwise the image
			// pans.
			if(distanceX>0){
				//左划
				if(mRect.left>0){
					super.onScroll(e1, e2, distanceX, distanceY);
					return false;
				}
				//Gallery，横向依次排列
				//左边的角已经越过了屏幕的左侧边，因此达到了屏幕真正的左侧边
				if(imageRight<DMView.screenWidth){
					//右侧边没有达到屏幕的右侧边，还是缩小的，那么就滑动
					super.onScroll(e1, e2, distanceX, distanceY);
				}else{
					// The pan also applies -distanceY, so the image moves vertically here;
					// onTouchEvent animates any top or bottom gap back on release.
					currentView.translate(-distanceX, -distanceY);
				}
			}else if(distanceX<0){
				//右划
				if(mRect.right<DMView.screenWidth){
					super.onScroll(e1, e2, distanceX, distanceY);
					return false;
				}
				// Mirror rule: once the image's left edge is right of 0 there is nothing more to
				// reveal, so the gallery scrolls toward the previous page.
				if(translateX>0){
					super.onScroll(e1, e2, distanceX, distanceY);
				}else{
					currentView.translate(-distanceX, -distanceY);
				}
			}

		}else{
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		return false;
	}

	/**
	 * 当释放图片的时候。进行UP处理
	 * 如果图片高度大于屏幕且上下越界，那么就要进行回弹动画，弹回来
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the detector before the release check, so taps and double taps are
		// recognised for all events.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			View nowView = this.getSelectedView();

			if (nowView instanceof ZoomImageView) {
				currentView = (ZoomImageView) nowView;
			} else {
				break;
			}


			currentView.setScaleType(ImageView.ScaleType.MATRIX);
			float scaleHeight = currentView.getCurrentScale()*currentView.getImageHeight();
			//拿到了缩放之后的长度
			if((int)scaleHeight>DMView.screenHeight){
				//当图片大小大于手机屏幕大小的时候，才进行上下越界的处理，不大的不动
				float[] f = new float[9];
				Matrix matrixs = currentView.getImageMatrix();
				matrixs.getValues(f);
				float translateY = f[Matrix.MTRANS_Y];
				float imageBottom = translateY+scaleHeight;
				// For example, with a screen 800 tall and a scaled height of 1200, translateY 50
				// animates -50, and translateY -500 puts the bottom at 700 and animates +100.
				if(translateY>0||imageBottom<DMView.screenHeight){
					//上下越界的处理，如果Y的偏移大于0了。那么就要弹回来，到0那个位置

					//如果图像上面没有达到手机屏幕的上边
					if(translateY>0){
						currentView.startScrollAnimation(-translateY);
					}
					//如果图片的底边没有接触到手机屏幕的底边
					if(imageBottom<DMView.screenHeight){
						currentView.startScrollAnimation(DMView.screenHeight-imageBottom);
					}
				}
			}
		}
		// Super still runs so that Gallery can settle onto a page after the release.
		return super.onTouchEvent(event);
	}
}
