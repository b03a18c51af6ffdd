/*
 * Item decoration that gives every RecyclerView item the same fixed insets on each side.
 */
package com.xq.main.utils.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Insets in the order left, top, right, bottom, matching the indices read in getItemOffsets.
     */
    private int[] mSpaces;
 
    /**
     * @param space 上下左右的间距
     */
    public SpaceItemDecoration(int space) {
        mSpaces = new int[]{space, space, space, space};
    }
 
    /**
     * @param spaceLeft 左间距
     * @param spaceTop 上间距
     * @param spaceRight 右间距
     * @param spaceBottom 下间距
     */
    public SpaceItemDecoration(int spaceLeft, int spaceTop, int spaceRight, int spaceBottom) {
        mSpaces = new int[]{spaceLeft, spaceTop, spaceRight, spaceBottom};
    }

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// The offsets ignore item position, so neighbouring items' gaps add up; for example, a
		// space of 8 leaves 16 between two stacked items and 8 at the outer edges.
		outRect.left = mSpaces[0];
        outRect.top = mSpaces[1];
        outRect.right = mSpaces[2];
        outRect.bottom = mSpaces[3];
	}
 
}
