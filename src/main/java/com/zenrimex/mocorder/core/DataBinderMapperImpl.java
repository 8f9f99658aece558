/*
 * Maps layout resource ids to generated binding classes for two layouts, activity_console and
 * activity_library. A layout id is first turned into a small local index through
 * INTERNAL_LAYOUT_ID_LOOKUP, then getDataBinder checks the root view's tag string and builds the
 * matching BindingImpl. getLayoutId goes the other way, from tag string to layout id, and
 * convertBrIdToString turns variable ids into names. Ids this mapper does not know yield null or
 * 0.
 */
package com.zenrimex.mocorder.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenrimex.mocorder.core.databinding.ActivityConsoleBindingImpl;
import com.zenrimex.mocorder.core.databinding.ActivityLibraryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCONSOLE = 1;

  private static final int LAYOUT_ACTIVITYLIBRARY = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenrimex.mocorder.core.R.layout.activity_console, LAYOUT_ACTIVITYCONSOLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenrimex.mocorder.core.R.layout.activity_library, LAYOUT_ACTIVITYLIBRARY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    // SparseIntArray.get gives 0 for a missing key, and local indices start at 1, so an unknown
    // layoutId skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONSOLE: {
          // Only this exact tag is accepted; a view from this layout with any other tag throws
          // instead of returning null.
          if ("layout/activity_console_0".equals(tag)) {
            return new ActivityConsoleBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_console is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIBRARY: {
          if ("layout/activity_library_0".equals(tag)) {
            return new ActivityLibraryBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_library is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout has a multi-view case, so even a known id with a tagged first view ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag, like a null one, gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Nested holder, so this table is filled only when convertBrIdToString first reads it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings getDataBinder checks, so getLayoutId and getDataBinder agree
     * on each layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_console_0", com.zenrimex.mocorder.core.R.layout.activity_console);
      sKeys.put("layout/activity_library_0", com.zenrimex.mocorder.core.R.layout.activity_library);
    }
  }
}
