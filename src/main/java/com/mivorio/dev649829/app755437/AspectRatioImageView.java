package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView which always maintains its aspect ratio, regardless of attempts to blow it up
 * by a layout manager.
 */
public class AspectRatioImageView extends ImageView {
	private final boolean adjustWidth;
	private final boolean adjustHeight;
	private final int parentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView,
				defStyle, 0);

		// Bit 1 of the flags attribute enables width adjustment and bit 2 enables height
		// adjustment, so a value of 3 enables both.
		adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
		adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
		// NO_ID means no ancestor is named, and the measured size is never capped by an ancestor.
		parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

		a.recycle();
	}

	/**
	 * Resizes the view to the drawable's aspect ratio within the incoming size, optionally capped
	 * by a fraction of a named ancestor's size. Without a drawable, or with neither adjust flag
	 * set, the normal ImageView measurement applies.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int paddingX = getPaddingLeft() + getPaddingRight();
		int paddingY = getPaddingTop() + getPaddingBottom();

		View parentView;

		//PEEL SOME LAYERS TO FIND THE DAMNED PARENT LAYOUT PARAMS
		boolean foundParent = false;
		double constrWidth = widthSize - paddingX;
		double constrHeight = heightSize - paddingY;
		// With both ratios at 1 the ancestor search is skipped entirely, even if an ancestor id is
		// set.
		if (parentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
			// The walk ends at the root, whose parent is no View.
			parentView = getParent() instanceof View ? (View) getParent() : null;
			while (parentView != null) {
				if (parentView.getId() == parentId) {
					foundParent = true;
					break;
				} else {
					parentView = parentView.getParent() instanceof View ? (View) parentView.getParent() : null;//Get next parent
				}
			}

			if (foundParent) { //Only use a parent if we found one
				ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
				if (layoutParams != null) {
					double parentWidth;
					double parentHeight;
					// MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed layout size is
					// used here. Example: width 400, ratio 0.5, padding 20 gives 180.
					if (layoutParams.width > 0) {//Only use specific width
						parentWidth = layoutParams.width * widthRatio - paddingX;
					} else {//Use measured width otherwise
						parentWidth = parentView.getMeasuredWidth() * widthRatio - paddingX;
					}
					if (layoutParams.height > 0) {//Only use specific height
						parentHeight = layoutParams.height * heightRatio - paddingY;
					} else {//Use measured height otherwise
						parentHeight = parentView.getMeasuredHeight() * heightRatio - paddingY;
					}
					// The ancestor cap can only shrink the constraint, never enlarge it. A
					// non-positive cap is ignored.
					if (parentHeight > 0 && constrHeight > parentHeight) {
						constrHeight = parentHeight;
					}
					if (parentWidth > 0 && constrWidth > parentWidth) {
						constrWidth = parentWidth;
					}
				}
				//else, we have a broken parent, so use the constraint from the view's layout params.
			}
		}

		Drawable drawable = getDrawable();
		if (drawable != null) {
			double iw, ih, rw, rh, f;
			if (adjustWidth && adjustHeight) {
				iw = drawable.getIntrinsicWidth();
				ih = drawable.getIntrinsicHeight();
				// A drawable without an intrinsic size reports -1, so it falls back to normal
				// measurement.
				if (iw > 0 && ih > 0) {
					// Math.abs keeps the scale non-negative when padding exceeds the spec size.
					rw = Math.abs(constrWidth / iw);
					rh = Math.abs(constrHeight / ih);
					// The smaller scale fits both sides. Example: constraint 300x300 and drawable
					// 100x50 give scales 3 and 6, so f is 3 and the content is 300x150 plus
					// padding.
					f = Math.min(rw, rh);
					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int) (iw * f + 0.5) + paddingX, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int) (f * ih + 0.5) + paddingY, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (adjustWidth) {
				iw = drawable.getIntrinsicWidth();
				if (iw > 0) {
					// Width stays as offered and height follows it. Example: constraint width 200
					// and drawable 100x50 give a height of 100 plus paddingY.
					super.onMeasure(widthMeasureSpec,
							MeasureSpec.makeMeasureSpec((int) (constrWidth * drawable.getIntrinsicHeight() / iw + 0.5) + paddingY,
									MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (adjustHeight) {
				ih = drawable.getIntrinsicHeight();
				if (ih > 0) {
					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int) (drawable.getIntrinsicWidth() * constrHeight / ih + 0.5) + paddingX,
									MeasureSpec.EXACTLY),
							heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
