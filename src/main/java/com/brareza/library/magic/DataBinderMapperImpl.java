/*
 * Maps this module's two data-binding layouts to their binding classes. getDataBinder turns a
 * layout resource id into a local constant through LAYOUT_ID_MAP, checks the root view's tag and
 * builds the matching BindingImpl. getLayoutId and convertBrIdToString answer the reverse lookups
 * from the two static tables. collectDependencies returns four mappers from other modules, so
 * their layouts can be resolved alongside these two.
 */
package com.brareza.library.magic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareza.library.magic.databinding.ActivityPhotoEnhancerBindingImpl;
import com.brareza.library.magic.databinding.LibraryMagicActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_ACTIVITYPHOTOENHANCER = 1;

  public static final int LAYOUT_LIBRARYMAGICACTIVITY = 2;

  /**
   * Keys are R.layout ids and values are the local constants 1 and 2. SparseIntArray.get returns 0
   * for a missing key, so 0 means the layout is not one of this module's.
   */
  public static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(2);

  static {
    LAYOUT_ID_MAP.put(com.brareza.library.magic.R.layout.activity_photo_enhancer, LAYOUT_ACTIVITYPHOTOENHANCER);
    LAYOUT_ID_MAP.put(com.brareza.library.magic.R.layout.library_magic_activity, LAYOUT_LIBRARYMAGICACTIVITY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
    result.add(new com.garvotia.mast.studio.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.library_magic_activity gives 2 and reaches the second case. A layout
    // id from another module gives 0 and ends in return null.
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view without a tag cannot be matched to a layout, so this throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPHOTOENHANCER: {
          // Only this exact tag string is accepted. Any other tag throws, so a view is not bound
          // to the fields of a different layout.
          if ("layout/activity_photo_enhancer_0".equals(tag)) {
            return new ActivityPhotoEnhancerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_enhancer is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARYMAGICACTIVITY: {
          if ("layout/library_magic_activity_0".equals(tag)) {
            return new LibraryMagicActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for library_magic_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // A null or empty array has already returned null. For a known layout only the first view's
    // tag is checked, and since no case follows, the result is still null.
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids give null, as SparseArray.get does for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "enableClick");
      sKeys.put(2, "progress");
    }
  }

  /**
   * Reverse of the tag check: getLayoutId("layout/library_magic_activity_0") returns
   * R.layout.library_magic_activity.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_photo_enhancer_0", com.brareza.library.magic.R.layout.activity_photo_enhancer);
      sKeys.put("layout/library_magic_activity_0", com.brareza.library.magic.R.layout.library_magic_activity);
    }
  }
}
