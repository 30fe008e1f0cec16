/*
 * Resolves data-binding requests for one layout of this module, vivashow_offline_dialog.
 * getDataBinder maps the global layout id to a local index through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag and builds the binding. getLayoutId goes the other way, from tag to
 * layout id, and convertBrIdToString turns a binding variable id into its name. Both Inner lookup
 * tables are static and are filled once, when their class loads.
 */
package com.selterel.garvotia.module.tool.editor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selterel.garvotia.module.tool.editor.databinding.VivashowOfflineDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layout to its generated binding; collectDependencies lists
 * the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local index for the layout. It must be above zero because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder reads 0 as a layout this mapper does not handle.
   */
  public static final int LAYOUT_VIVASHOWOFFLINEDIALOG = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selterel.garvotia.module.tool.editor.R.layout.vivashow_offline_dialog, LAYOUT_VIVASHOWOFFLINEDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.vivashow_offline_dialog gives 1 and any other layout gives 0, so the
    // method falls through and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIVASHOWOFFLINEDIALOG: {
          // The tag must name this exact layout variant; any other tag throws rather than building
          // a binding for the wrong view tree.
          if ("layout/vivashow_offline_dialog_0".equals(tag)) {
            return new VivashowOfflineDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_offline_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty input returns null. Otherwise this method also returns null on every path, and
    // throws only for a known layout whose first view has no tag.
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 5; for example, 4 gives progress.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list with three new mapper instances on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "buttonText");
      sKeys.put(2, "canShowAd");
      sKeys.put(3, "enableClick");
      sKeys.put(4, "progress");
      sKeys.put(5, "type");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/vivashow_offline_dialog_0", com.selterel.garvotia.module.tool.editor.R.layout.vivashow_offline_dialog);
    }
  }
}
