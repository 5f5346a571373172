/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. When it is off, the pager
 * neither intercepts nor handles touches, so child views still receive them.
 */
package com.lanratro.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TDViewPager extends ViewPager {

  private boolean mIsSwipeEnabled;

  public TDViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    mIsSwipeEnabled = true;
  }

  public TDViewPager(Context context) {
    super(context);
    mIsSwipeEnabled = true;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return (mIsSwipeEnabled && super.onInterceptTouchEvent(event));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A null event returns false before super.onTouchEvent is reached.
    return (event != null && mIsSwipeEnabled && super.onTouchEvent(event));
  }

  public void setPagingEnabled(boolean enabled) {
    mIsSwipeEnabled = enabled;
  }

}
