/*
 * Resolves this module's two data-binding layouts, search_result_list_footer and
 * search_result_list_headview, to their generated bindings. A resource layout id first becomes a
 * local code, 1 or 2, through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag must then equal that
 * layout's "_0" tag, or the call throws. getLayoutId maps such a tag back to the resource id,
 * convertBrIdToString names the three BR ids, and collectDependencies returns the base-adapter,
 * base and commonutils mappers.
 */
package com.dordeno.vivashow.search;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.search.databinding.SearchResultListFooterBindingImpl;
import com.dordeno.vivashow.search.databinding.SearchResultListHeadviewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layouts to their generated bindings; collectDependencies lists
 * the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The codes start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 means "not
   * this module's layout".
   */
  public static final int LAYOUT_SEARCHRESULTLISTFOOTER = 1;

  public static final int LAYOUT_SEARCHRESULTLISTHEADVIEW = 2;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dordeno.vivashow.search.R.layout.search_result_list_footer, LAYOUT_SEARCHRESULTLISTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dordeno.vivashow.search.R.layout.search_result_list_headview, LAYOUT_SEARCHRESULTLISTHEADVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id of another module gives 0 here, so this method returns null for it instead of
    // throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag picks the binding below, so a known layout without a tag throws instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SEARCHRESULTLISTFOOTER: {
          if ("layout/search_result_list_footer_0".equals(tag)) {
            return new SearchResultListFooterBindingImpl(component, view);
          }
          // The layout matched but the tag did not, so this throws instead of falling through to
          // the null return.
          throw new IllegalArgumentException("The tag for search_result_list_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHRESULTLISTHEADVIEW: {
          if ("layout/search_result_list_headview_0".equals(tag)) {
            return new SearchResultListHeadviewBindingImpl(component, view);
          }
          // The head view is handled the same way as the footer: only its "_0" tag builds a
          // binding.
          throw new IllegalArgumentException("The tag for search_result_list_headview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array gives null. For a known layout, a first view without a tag still
    // throws, and no binding is built in this form.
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
    // A null tag gives 0, the same answer as a tag not in InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id outside 0 to 2 gives null, as SparseArray.get does for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below. The commonutils mapper is the one
    // that resolves vivashow_download_dialog.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // 0, "_all", stands for every variable; 1 and 2 name the variables enableClick and progress.
      sKeys.put(0, "_all");
      sKeys.put(1, "enableClick");
      sKeys.put(2, "progress");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      // This is the reverse of the tag check in getDataBinder: each "_0" tag maps back to its
      // resource id.
      sKeys.put("layout/search_result_list_footer_0", com.dordeno.vivashow.search.R.layout.search_result_list_footer);
      sKeys.put("layout/search_result_list_headview_0", com.dordeno.vivashow.search.R.layout.search_result_list_headview);
    }
  }
}
