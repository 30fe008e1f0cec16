/*
 * Maps this module's data-binding layout to its generated binding class, and resolves binding tags
 * and variable ids for the data-binding runtime. A layout resource id is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local constant. The root view's tag is then checked before a
 * binding is built. Lookups by tag string and by variable id use the two static tables, and the
 * mappers of the dependent modules are listed as well.
 */
package com.dordeno.vivashow.setting;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.setting.databinding.MastCancelSubsTipsDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids must stay above 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as a layout not handled here.
   */
  public static final int LAYOUT_MASTCANCELSUBSTIPSDIALOG = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dordeno.vivashow.setting.R.layout.mast_cancel_subs_tips_dialog, LAYOUT_MASTCANCELSUBSTIPSDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout missing from the table yields 0, so the method skips the tag check and returns
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MASTCANCELSUBSTIPSDIALOG: {
          // The tag written into the inflated layout must match exactly. A view whose tag names
          // another variant of this layout fails with IllegalArgumentException.
          if ("layout/mast_cancel_subs_tips_dialog_0".equals(tag)) {
            return new MastCancelSubsTipsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mast_cancel_subs_tips_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty view arrays return null before any lookup. Otherwise, after the tag check,
    // this variant returns null for every layout.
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
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same no-layout value used by getDataBinder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not present in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three dependent mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Id 0 is the name the data-binding runtime uses for a change to all bound properties.
      sKeys.put(0, "_all");
      sKeys.put(1, "enableClick");
      sKeys.put(2, "progress");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/mast_cancel_subs_tips_dialog_0", com.dordeno.vivashow.setting.R.layout.mast_cancel_subs_tips_dialog);
    }
  }
}
