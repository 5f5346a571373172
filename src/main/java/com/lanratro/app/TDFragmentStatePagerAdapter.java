/*
 * Shows pages built from a FragmentStateData list of fragment class names and argument bundles,
 * creating each fragment by reflection through its no-argument constructor. The
 * FragmentStackListener reports which fragments are already alive, so getItem can reuse a matching
 * one and getItemPosition can tell the pager whether a live page is still current. addItem and
 * removeAfterItem change the list and then call notifyDataSetChanged, which makes the pager ask
 * getCount and getItemPosition again.
 */
package com.lanratro.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanratro.app.callback.FragmentStackListener;
import com.lanratro.data.FragmentStateData;

public class TDFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

  private FragmentStateData mData;
  private FragmentStackListener mListener;

  /**
   * A null data argument becomes an empty FragmentStateData, so the pager starts with zero pages
   * instead of holding a null list.
   */
  public TDFragmentStatePagerAdapter(FragmentManager fmgr, FragmentStateData data, FragmentStackListener listener) {
    super(fmgr);
    mData = data;
    if (mData == null) {
      mData = new FragmentStateData();
    }
    mListener = listener;
  }

  public void addItem(String name, Bundle args) {
    if (mData != null) {
      mData.addFragmentInfo(name, args);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return (mData == null ? 0 : mData.getSize());
  }

  @Override
  public int getItemPosition(Object item) {
    // POSITION_NONE makes the pager destroy the page and ask getItem again; POSITION_UNCHANGED is
    // returned only when the listener knows the fragment's index and the entry at that index still
    // matches its class name and arguments.
    int rv = POSITION_NONE;

    if (mData != null) {
      if (item instanceof Fragment) {
        int index = -1;

        if (mListener != null) {
          index = mListener.getIndexOfFragment((Fragment) item);
        }
        if (index >= 0) {
          String name = mData.getFragmentName(index);
          Bundle args = mData.getFragmentArgs(index);

          if (name != null && args != null) {
            if (FragmentStateData.checkIfEqual((Fragment) item, name, args) == true) {
              rv = POSITION_UNCHANGED;
            }
          }
        }
      }
    }
    return (rv);
  }

  @Override
  public Fragment getItem(int index) {
    Fragment rv = null;

    if (mData != null) {
      String name = mData.getFragmentName(index);
      Bundle args = mData.getFragmentArgs(index);

      if (name != null && args != null) {
        if (mListener != null) {
          rv = mListener.getFragmentAtIndex(index);
        }
        // A live fragment from the listener is reused only if it still matches the stored name and
        // arguments; otherwise a new instance is made. Any exception, such as an unknown class
        // name, leaves rv null.
        if (rv == null || FragmentStateData.checkIfEqual(rv, name, args) == false) {
          rv = null;
          try {
            Class<?> cls = Class.forName(name);

            if (cls != null) {
              Object obj = cls.newInstance();

              if (obj instanceof Fragment) {
                rv = (Fragment) obj;
                // Puts the page index into the arguments under TDFragment.TDFragmentIndexKey, so
                // the new fragment can read its own position.
                args.putInt(TDFragment.TDFragmentIndexKey, index);
                rv.setArguments(args);
              }
            }
          }
          catch (Exception e) {
          }
        }
      }
    }
    return (rv);
  }

  /**
   * Trims both the stored list and the listener's live fragments after endIndex, then notifies the
   * pager so it drops pages beyond the new count.
   */
  public void removeAfterItem(int endIndex) {
    if (mData != null) {
      mData.removeAfterIndex(endIndex);

      if (mListener != null) {
        mListener.removeAllFragmentsAfterIndex(endIndex);
      }
      notifyDataSetChanged();
    }
  }

}
