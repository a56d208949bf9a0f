/*
 * Sizes the pager to the height of one page's view; reMeasureCurrentPage chooses that page by
 * storing its index and asking for a new layout.
 */
package com.galnero.customui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page, measured again when the page changes.
 */
public class WrapContentViewPager extends ViewPager {
    private int currentPage = 0;

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reMeasureCurrentPage(int position) {
        currentPage = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = null;
        // Only a FragmentPagerAdapter is asked for the page's view, and only for an index below
        // its count. Otherwise, or when the fragment has no view, the height spec from the parent
        // is kept.
        if (getAdapter() instanceof FragmentPagerAdapter && currentPage < getAdapter().getCount()) {
            Fragment fragment = ((FragmentPagerAdapter) getAdapter()).getItem(currentPage);
            page = fragment.getView();
        }
        if (page != null) {
            // The page is measured with unbounded height to get its natural height, which then
            // becomes an exact height for the pager.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
