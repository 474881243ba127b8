/*
 * Button that draws an optional background drawable and its own text rotated about the view
 * centre. The angle and background come from custom XML attributes. onMeasure sizes the view to
 * the drawable plus a 15-pixel margin on every side, and onDraw insets the drawable by the same
 * margin, so the two must keep matching.
 */
package cn.ixtatia.vcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 框中的旋转按钮
 */

public class RotateButton extends Button {
	/**
	 * Stays null when no background attribute is given. onDraw checks bg_src and onMeasure checks
	 * this field for that case.
	 */
	private Drawable bgDrawable;
	/**
	 * 背景的资源id
	 */
	private int bg_src;

	/**
	 * 旋转度
	 */
	private int angle;

	/**
	 * 控件高度
	 */
	private int viewHeight;

	/**
	 * 控件宽度
	 */
	private int viewWidth;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 * @param attrs
	 *            自定义参数
	 */
	public RotateButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Both custom attributes are read from this namespace. The angle defaults to 0 and the
		// background to −1, meaning none.
		final String namesp = "http://www.vcard.cn/apk/res/rotateview";
		this.angle = attrs.getAttributeIntValue(namesp, "rotate", 0);
		this.bg_src = attrs
				.getAttributeResourceValue(namesp, "background", -1);
		// The drawable is resolved once here, so a later change to bg_src does not reload it.
		if (this.bg_src != -1) {
			this.bgDrawable = context.getResources().getDrawable(this.bg_src);
		}
	}

	/**
	 * draw with the rotate angle
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		// The canvas turns by the negative angle, so a positive rotate value turns the content
		// counterclockwise about the centre computed in onMeasure.
		canvas.rotate(-this.angle, this.viewWidth / 2, this.viewHeight / 2);
		if (this.bg_src != -1) {
			// Example: a 100×40 drawable in a 130×70 view gets bounds (15, 15, 115, 55). It is
			// drawn before super.onDraw, so the text sits on top.
			this.bgDrawable.setBounds(15, 15, this.viewWidth - 15,
					this.viewHeight - 15);
			this.bgDrawable.draw(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * on Measure
	 * 
	 * @see #android.widget.TextView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 背景大小加上四周各15的边距
		this.viewHeight = this.bgDrawable == null ? getMeasuredHeight() : this.bgDrawable.getMinimumHeight() + 15 * 2;
		this.viewWidth = this.bgDrawable == null ? getMeasuredWidth() : this.bgDrawable.getMinimumWidth() + 15 * 2;
		// The superclass measurement is overridden whenever a drawable exists. For example, a
		// 100×40 drawable gives 130×70 whatever the text needs. Without one, the superclass size
		// is kept.
		setMeasuredDimension(this.viewWidth, this.viewHeight);
	}

}
