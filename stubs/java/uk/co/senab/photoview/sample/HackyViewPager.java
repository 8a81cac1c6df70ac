// Stand-in for HackyViewPager from the PhotoView sample app (uk.co.senab.photoview.sample), which is
// not part of the served PhotoView library: a ViewPager that swallows the IllegalArgumentException
// a pinch-zoomed PhotoView can make ViewPager's touch interception throw.
package uk.co.senab.photoview.sample;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
