/*
 * Replaces a view with a grid of tiles cut from its drawing cache. Each tile slides outward and
 * fades, and then the original view is put back, invisible. shatter builds a vertical LinearLayout
 * of row layouts and swaps it in at the view's index. When the first tile's animation ends,
 * shatter restores the view and notifies the listener. setGrid's two-digit code sets the grid, and
 * computeOffset supplies each row's edge directions.
 */
package com.raltaria;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ShatterAnimator extends ViewEffect {

	EffectListener listener;
	int config;

	ViewGroup parentGroup;

	TimeInterpolator interpolator;
	long duration;

	private int columns;
	private int rows;

	public ShatterAnimator(View view) {
		this.view = view;
		// 3 columns by 3 rows
		setGrid(33);
		interpolator = new AccelerateDecelerateInterpolator();
		duration = 500;
		listener = null;
	}

	public void shatter() {
		final LinearLayout container = new LinearLayout(view.getContext());
		final LinearLayout[] rowLayouts = new LinearLayout[rows];
		parentGroup = (ViewGroup) view.getParent();
		container.setLayoutParams(view.getLayoutParams());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setClipChildren(false);

		view.setDrawingCacheEnabled(true);
		Bitmap viewBmp = view.getDrawingCache(true);
		int squareCount = columns * rows;
		// Integer division means a 100-pixel-wide bitmap in 3 columns gives 33-pixel tiles, so the
		// last pixel column is in no tile.
		int cellWidth = viewBmp.getWidth() / columns;
		int cellHeight = viewBmp.getHeight() / rows;

		int currCellX = 0;
		int currCellY = 0;

		int centerColumn = (columns - 1) / 2;
		final ImageView[] cellImages = new ImageView[squareCount];
		for (int i = 0; i < squareCount; i++) {
			int xOffset = 0;
			int yOffset = 0;

			// A row's first tile starts the row layout and takes the left-edge offset. The last
			// tile passes a negated width, so it moves right instead. Inner tiles move only when
			// they are in the center column of the top or bottom row, and then they move straight
			// up or down.
			if (i % columns == 0) {
				if (i != 0) {
					currCellY++;
				}
				
				rowLayouts[currCellY] = new LinearLayout(view.getContext());
				rowLayouts[currCellY].setClipChildren(false);
				
				currCellX = 0;
				int[] offsets = computeOffset(currCellY, cellWidth, cellHeight,
						columns, rows);
				xOffset = offsets[0];
				yOffset = offsets[1];
			} else if (i % columns == columns - 1) {
				int[] offsets = computeOffset(currCellY, -cellWidth,
						cellHeight, columns, rows);
				xOffset = offsets[0];
				yOffset = offsets[1];
			} else if (currCellX == centerColumn) {
				if (currCellY == 0) {
					xOffset = 0;
					if (rows != 1) {
						yOffset = -cellHeight;
					}
				} else if (currCellY == rows - 1) {
					xOffset = 0;
					yOffset = cellHeight;
				}
			}

			// With one column every tile starts its row, so this forces x to 0 and the tiles move
			// only vertically.
			if (columns == 1) {
				int[] offsets = computeOffset(currCellY, 0, cellHeight,
						columns, rows);
				xOffset = offsets[0];
				yOffset = offsets[1];
			}

			cellImages[i] = new ImageView(view.getContext());
			cellImages[i].setImageBitmap(Bitmap.createBitmap(viewBmp,
					(cellWidth * currCellX), cellHeight * currCellY, cellWidth,
					cellHeight));
			cellImages[i].animate().translationXBy(xOffset)
					.translationYBy(yOffset).alpha(0)
					.setInterpolator(interpolator).setDuration(duration);
			rowLayouts[currCellY].addView(cellImages[i]);

			currCellX++;
		}
		// The cells hold copies, so the cache is turned off, which also destroys its bitmap.
		view.setDrawingCacheEnabled(false);

		for (int i = 0; i < rows; i++) {
			container.addView(rowLayouts[i]);
		}

		final int index = parentGroup.indexOfChild(view);
		parentGroup.removeView(view);
		parentGroup.addView(container, index);
		
		
		ViewGroup group = (ViewGroup)container.getRootView();
		while(!parentGroup.equals(group)){
			parentGroup.setClipChildren(false);
			parentGroup = (ViewGroup)parentGroup.getParent();
		}
		group.setClipChildren(false);

		// View.animate() returns the view's single ViewPropertyAnimator, so this listener attaches
		// to tile 0's animation queued in the loop. All tiles share one duration, so its end
		// stands for the whole effect.
		cellImages[0].animate().setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The unclipping loop walked parentGroup up to the root, so the container's real
				// parent is read again here.
				parentGroup = (ViewGroup) container.getParent();
				view.setLayoutParams(container.getLayoutParams());
				view.setVisibility(View.INVISIBLE);
				parentGroup.removeView(container);
				parentGroup.addView(view, index);
				if (getListener() != null) {
					getListener().onEffectEnd(ShatterAnimator.this);
				}
			}
		});
	}

	/**
	 * In a 3x3 grid, row 0 gets (-w, -h), the center row gets (-w, 0) and row 2 gets (-w, h).
	 * Inner rows of an even grid, such as rows 1 and 2 of 4, keep (0, 0).
	 */
	private int[] computeOffset(int currCellY, int cellWidth, int cellHeight,
			int columns, int rows) {
		int[] offsets = new int[2];
		int centerRow = (rows - 1) / 2;
		if (currCellY == 0) {
			offsets[0] = -cellWidth;
			offsets[1] = -cellHeight;
		} else if (currCellY == rows - 1) {
			offsets[0] = -cellWidth;
			offsets[1] = cellHeight;
		}

		if (rows % 2 != 0 && currCellY == centerRow) {
			offsets[0] = -cellWidth;
			offsets[1] = 0;
		}
		return offsets;
	}

	/**
	 * The tens digit gives the columns and the units digit the rows, so 42 means 4 columns by 2
	 * rows.
	 */
	public ShatterAnimator setGrid(int config) {
		this.config = config;
		columns = config / 10;
		rows = config % 10;
		return this;
	}

	public EffectListener getListener() {
		return this.listener;
	}

}
