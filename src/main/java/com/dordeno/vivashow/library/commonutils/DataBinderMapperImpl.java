/*
 * Resolves the data-binding layout vivashow_download_dialog to VivashowDownloadDialogBindingImpl.
 * A resource layout id first becomes a local code through INTERNAL_LAYOUT_ID_LOOKUP, and the root
 * view's tag then picks the binding. A layout id this module does not know gives null instead of
 * an error. getLayoutId turns the tag back into the resource id.
 */
package com.dordeno.vivashow.library.commonutils;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.library.commonutils.databinding.VivashowDownloadDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layout to its generated binding; collectDependencies lists
 * the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a key it does not hold, and 0
   * here means "not this module's layout".
   */
  public static final int LAYOUT_VIVASHOWDOWNLOADDIALOG = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dordeno.vivashow.library.commonutils.R.layout.vivashow_download_dialog, LAYOUT_VIVASHOWDOWNLOADDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id from another module looks up to 0, fails this check and ends in the null return
    // below.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag picks the binding class, so a view of a known layout without a tag throws
        // instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIVASHOWDOWNLOADDIALOG: {
          // Only the variant tagged "_0" exists, so any other tag on this layout throws instead of
          // falling through to null.
          if ("layout/vivashow_download_dialog_0".equals(tag)) {
            return new VivashowDownloadDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_download_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array gives null. For a known layout, a first view without a tag still
    // throws. No binding is built in this form, so a tagged view also gets null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id not put into InnerBrLookup gives null, as SparseArray.get does for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // BR id 1, progress, is the only variable of the download dialog binding.
      sKeys.put(0, "_all");
      sKeys.put(1, "progress");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      // This is the reverse of the tag check in getDataBinder: the tag maps back to the resource
      // id.
      sKeys.put("layout/vivashow_download_dialog_0", com.dordeno.vivashow.library.commonutils.R.layout.vivashow_download_dialog);
    }
  }
}
