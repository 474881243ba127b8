/*
 * ImageView for one page, drawn with baseMatrix times supportMatrix. Nothing in this class changes
 * baseMatrix from identity, so every pan and zoom lives in supportMatrix. setImageSize must come
 * before setImageBitmap, which derives the fit scale from the screen size and centres the image.
 * scaleAt clamps the scale and keeps the image inside the view, and translate pans. animateZoom
 * and startScrollAnimation post ZoomRunnable and ScrollRunnable on the view's handler for 200 ms
 * animations.
 */
package cn.ixtatia.vcard.view.dm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * 这个类是专门用来显示图片的自定义view
 */
public final class ZoomImageView extends ImageView {

	protected Matrix baseMatrix;
	protected Matrix supportMatrix;
	private int imageWidth;
	private int imageHeight;
	private float fitScale;
	/**
	 * Single reused instance that getDisplayMatrix overwrites and returns on each call.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	
	protected Bitmap bitmap = null;

	/**
	 * getCurrentScale recomputes the lower zoom bound as half the screen width over the image
	 * width, so 480 / 2 / 960 = 0.25. maxScale caps zoom at 2.
	 */
	float minScale;
	int pointerIdA = -1;
	int pointerIdB = -1;
	float maxScale = 2.0f;
	
	/**
	 * 定义一个带时间时间的更新
	 */
	protected Handler handler = new Handler();
	
	/**
	 * 定义滚动的位移，这是一个基准，随着时间动态改变位置
	 */
	float lastScrollOffset = 0;

	public ZoomImageView(final Context context) {
		super(context);
		baseMatrix = new Matrix();
		supportMatrix = new Matrix();
	}

	/**
	 * Product of the base and support matrices, recomputed from scratch each call so it always
	 * reflects the latest pan and zoom.
	 */
	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(supportMatrix);
		return displayMatrix;
	}

	public final float getFitScale() {
		return fitScale;
	}
	/**
	 * 开始滚动动画
	 */
	protected final void startScrollAnimation(final float offest) {
		this.lastScrollOffset = 0;
		// Spreads the offset over 200 ms, so -50 px gives -0.25 px per ms.
		float speed = offest / 200;
		long startTime = System.currentTimeMillis();
		handler.post(new ScrollRunnable(this, startTime, speed));
	}
	/**
	 * 在上下左右移动的时候使用
	 */
	public final void translate(final float translateX, final float translateY) {
		// Post-translation applies after the current zoom, so offsets are in screen pixels at any
		// scale.
		supportMatrix.postTranslate(translateX, translateY);
		this.setImageMatrix(getDisplayMatrix());
	}

	/**
	 * 以(focusX, focusY)为中心缩放到指定比例（限制在minScale和maxScale之间），
	 * 然后把图片移回视图范围内
	 */
	protected final void scaleAt(float scale, final float focusX,
			final float focusY) {
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}

		// Scales relative to the current value by the ratio of target to current, so going from
		// 0.5 to 0.75 posts 1.5 about the focus.
		final float rate = scale / getCurrentScale();
		supportMatrix.postScale(rate, rate, focusX, focusY);
		setImageMatrix(getDisplayMatrix());

		if (bitmap != null) {
			//计算图片在视图中的位置
			Matrix m = getDisplayMatrix();
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(rect);

			// On each axis, an image smaller than the view is centred; otherwise a gap at either
			// edge is closed. For example, in a view 800 tall, a rect from 40 to 1240 gets delY
			// -40.
			float delY = 0f;
			float height = rect.height();
			if (height < getHeight()) {
				delY = (getHeight() - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				delY = -rect.top;
			} else if (rect.bottom < getHeight()) {
				delY = getHeight() - rect.bottom;
			}
			float delX = 0f;
			float width = rect.width();
			//水平方向不能超过自己的边界和宽度
			if (width < getWidth()) {
				delX = (getWidth() - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				delX = -rect.left;
			} else if (rect.right < getWidth()) {
				delX = getWidth() - rect.right;
			}
			translate(delX, delY);
			setImageMatrix(getDisplayMatrix());
		}
	}

	/**
	 * 通过设置大小，更加动态处理
	 */
	public final void setImageSize(final int imageWidth, final int imageHeight) {
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
	}

	public final int getImageWidth() {
		return this.imageWidth;
	}

	protected final void animateZoom(float scale, final float focusX,
			final float focusY) {
		// A constant rate lets ZoomRunnable reach the target at 200 ms, so going from 0.5 to 1 is
		// 0.0025 per ms.
		float maxDiff = scale - getCurrentScale();
		float startScale = getCurrentScale();
		final long startTime = System.currentTimeMillis();
		float ms = 200;
		final float zoomSpeed = maxDiff / ms;
		this.handler.post(new ZoomRunnable(this, startTime, startScale,
				zoomSpeed, focusX, focusY));
	}

	public final int getImageHeight() {
		return this.imageHeight;
	}

	protected final float getCurrentScale() {
		this.supportMatrix.getValues(this.matrixValues);
		minScale = DMView.screenWidth / 2.0F / imageWidth;
		// Index 0 is the x scale entry, which equals the uniform zoom while only scales and
		// translations are applied.
		return this.matrixValues[0];
	}
	@Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean isKeyDown = false;
        // Back is tracked on its first press so that onKeyUp can decide on release whether to
        // consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean isKeyUp = false;
        // A page zoomed above 1 resets to 1 about the view centre and consumes Back; otherwise the
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && 
                !(event.isCanceled()) && this.getCurrentScale() > 1.0F) {
            scaleAt(1.0F, (float) ZoomImageView.this.getWidth() / 2.0F, 
                (float) ZoomImageView.this.getHeight() / 2.0F);
            isKeyUp = true;
        } else {
            isKeyUp = super.onKeyUp(keyCode, event);
        }
        return isKeyUp;
    }

 

	@Override
	public final void setImageBitmap(final Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		
		// The fit scale is the smaller of the width and height ratios, so a 480x800 screen and a
		// 960x1280 image give min(0.5, 0.625) = 0.5.
		this.fitScale = Math.min((float) DMView.screenWidth / this.imageWidth,
				(float) DMView.screenHeight / this.imageHeight);
		scaleAt(this.fitScale, (float) DMView.screenWidth / 2,
				(float) DMView.screenHeight / 2);

        // Centres the fitted image on the screen: 960x1280 at 0.5 is 480x640, so dx is 0 and dy is
        // 80.
        float width = this.imageWidth * this.getCurrentScale();
        float height = this.imageHeight * this.getCurrentScale();
        float dx = (float) DMView.screenWidth - width;
        dx = dx > 0 ? dx / 2 : 0.0F;
        float dy = (float) DMView.screenHeight - height;
        dy = dy > 0 ? dy / 2 : 0.0F;
        
        this.translate(dx, dy);
		this.setImageMatrix(getDisplayMatrix());
	}
}
