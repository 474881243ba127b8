package cn.ixtatia.vcard.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Cover flow for gallery
 */
public class CoverFlow extends Gallery {

	/** Graphics Camera used for transforming the matrix of ImageViews */
	private Camera mCamera = new Camera();

	/** The maximum zoom on the centre Child */
	private int mMaxZoom = -380;

	/**
	 * 中间对齐位置
	 */
	private int mCenter;

	/**
	 * 最大偏离值（最大旋转角度）
	 */
	private int mMaxRotationAngle = 50;

	/**
	 * 是否启用透明效果
	 */
	private boolean alphaEnable = true;

	/**
	 * 是否启用淡入效果
	 */
	private boolean fadingEnable = false;

	/**
	 * Constructor: Create a new CoverFlow Context.
	 * 
	 * @see android.widget.Gallery#Gallery(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * constructor
	 * 
	 * @see android.widget.Gallery#Gallery(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * Transform the Image Bitmap by the Angle passed
	 * 
	 * @param child
	 *            ImageView the ImageView whose bitmap we want to rotate
	 * @param t
	 *            transformation
	 * @param rotationAngle
	 *            the Angle by which to rotate the Bitmap
	 */
	private void transformImageBitmap(ImageView child, Transformation t,
			int rotationAngle) {
		// Camera state is saved here and restored at the end, so transforms do not add up from
		// child to child.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation <= mMaxRotationAngle) {
			// Within the maximum offset the child is pulled toward the viewer. With the +100
			// above, the net z is -280 at 0 degrees and -205 at 50.
			float zoomAmount = (float) (mMaxZoom + rotation * 1.5);
			mCamera.translate(0.0f, 0.0f, zoomAmount);

			if (fadingEnable) {
				if (rotation < 40) {
					mCamera.translate(0.0f, 155.0f, 0.0f);
				}

				else {
					mCamera.translate(0.0f, 255.0f - rotation * 2.5f, 0.0f);
				}
			}

			if (alphaEnable) {
				// Alpha falls by 2.5 per degree: 255 at 0 and 130 at 50.
				int alp = (int) (255 - rotation * 2.5);
				child.setAlpha(alp);
			}
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Shifts the pivot to the child's middle and back. Layout params must hold real pixel
		// sizes for this centre to be right.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #android.widget.Gallery#getChildStaticTransformation(android.view.View,
	 *      android.view.animation.Transformation)
	 */
	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t) {

		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCenter) {
			// Every child is cast to ImageView, so the adapter must supply only ImageViews.
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			// The angle is proportional to the offset in child widths, clamped to plus or minus
			// 50. Half a width gives 25, and children left of centre get positive angles.
			rotationAngle = (int) (((float) (mCenter - childCenter) / childWidth) * mMaxRotationAngle);

			if ((Math.abs(rotationAngle) > mMaxRotationAngle)) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
						: mMaxRotationAngle;
			}
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}
		// Returning true makes the transformation take effect.
		return true;
	}

	/**
	 * @see android.widget.AbsSpinner#onSizeChanged()
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// mCenter is the middle of the content area. For example, width 480 with padding 10 and 20
		// gives 235.
		this.mCenter = (this.getWidth() - this.getPaddingLeft() - this
				.getPaddingRight())
				/ 2
				+ this.getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
