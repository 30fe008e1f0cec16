/*
 * Maps layout resource ids to the generated binding classes for the data binding runtime. A layout
 * id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local constant. The view's
 * tag is then checked against the expected "layout/<name>_0" string before the matching binding
 * class is built. getLayoutId runs the other way, from a tag string back to a resource id, and
 * convertBrIdToString turns binding field ids into property names. collectDependencies lists the
 * mappers of other modules, so layouts not known here can be resolved by them.
 */
package com.garvotia.mast;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.databinding.ActivityCloudEditBindingImpl;
import com.garvotia.mast.databinding.VivashowCommonErrorDialogBindingImpl;
import com.garvotia.mast.databinding.VivashowCommonFreeUpDialogBindingImpl;
import com.garvotia.mast.databinding.VivashowH5DrawNowDialogBindingImpl;
import com.garvotia.mast.databinding.VivashowH5DrawOutDialogBindingImpl;
import com.garvotia.mast.databinding.VivashowH5DrawShareDialogBindingImpl;
import com.garvotia.mast.databinding.VivashowH5DrawShareForH5DialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats any value of 0 or less as a layout it does not own.
   */
  public static final int LAYOUT_ACTIVITYCLOUDEDIT = 1;

  public static final int LAYOUT_VIVASHOWCOMMONERRORDIALOG = 2;

  public static final int LAYOUT_VIVASHOWCOMMONFREEUPDIALOG = 3;

  public static final int LAYOUT_VIVASHOWH5DRAWNOWDIALOG = 4;

  public static final int LAYOUT_VIVASHOWH5DRAWOUTDIALOG = 5;

  public static final int LAYOUT_VIVASHOWH5DRAWSHAREDIALOG = 6;

  public static final int LAYOUT_VIVASHOWH5DRAWSHAREFORH5DIALOG = 7;

  /**
   * Keyed by R.layout id and valued by the LAYOUT_ constants; the capacity of 7 matches the seven
   * entries put in the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_edit, LAYOUT_ACTIVITYCLOUDEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vivashow_common_error_dialog, LAYOUT_VIVASHOWCOMMONERRORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vivashow_common_free_up_dialog, LAYOUT_VIVASHOWCOMMONFREEUPDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vivashow_h5_draw_now_dialog, LAYOUT_VIVASHOWH5DRAWNOWDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vivashow_h5_draw_out_dialog, LAYOUT_VIVASHOWH5DRAWOUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vivashow_h5_draw_share_dialog, LAYOUT_VIVASHOWH5DRAWSHAREDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vivashow_h5_draw_share_for_h5_dialog, LAYOUT_VIVASHOWH5DRAWSHAREFORH5DIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below: the base adapters library and four
    // other modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
    result.add(new com.selterel.garvotia.module.tool.editor.DataBinderMapperImpl());
    result.add(new com.garvotia.mast.studio.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id not put in the static block, such as a layout of another module, yields 0
    // here, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag means the view was not inflated from a binding layout, so the method throws
      // rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag of its own layout; any other tag, such as another
      // layout's tag, throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLOUDEDIT: {
          if("layout/activity_cloud_edit_0".equals(tag)) {
            return new ActivityCloudEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cloud_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWCOMMONERRORDIALOG: {
          if("layout/vivashow_common_error_dialog_0".equals(tag)) {
            return new VivashowCommonErrorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_common_error_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWCOMMONFREEUPDIALOG: {
          if("layout/vivashow_common_free_up_dialog_0".equals(tag)) {
            return new VivashowCommonFreeUpDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_common_free_up_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWH5DRAWNOWDIALOG: {
          if("layout/vivashow_h5_draw_now_dialog_0".equals(tag)) {
            return new VivashowH5DrawNowDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_h5_draw_now_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWH5DRAWOUTDIALOG: {
          if("layout/vivashow_h5_draw_out_dialog_0".equals(tag)) {
            return new VivashowH5DrawOutDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_h5_draw_out_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWH5DRAWSHAREDIALOG: {
          if("layout/vivashow_h5_draw_share_dialog_0".equals(tag)) {
            return new VivashowH5DrawShareDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_h5_draw_share_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWH5DRAWSHAREFORH5DIALOG: {
          if("layout/vivashow_h5_draw_share_for_h5_dialog_0".equals(tag)) {
            return new VivashowH5DrawShareForH5DialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_h5_draw_share_for_h5_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null and empty arrays return early, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // No layout here is built from several root views, so a known layout with a tagged first view
    // still ends at return null, while an untagged first view throws.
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
    // Null and unknown tags both yield 0.
    if (tag == null) {
      return 0;
    }
    // For example "layout/vivashow_common_error_dialog_0" yields
    // R.layout.vivashow_common_error_dialog; the null check below avoids unboxing a missing entry.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id with no entry, such as 6 or any negative id, returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Id 0 is "_all"; ids 1 to 5 are the bindable properties buttonText, canShowAd, enableClick,
   * progress and type, in that order.
   */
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

  /**
   * Each key is the exact tag string that getDataBinder accepts for the same layout, so this table
   * and the switch there must be edited together.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_cloud_edit_0", R.layout.activity_cloud_edit);
      sKeys.put("layout/vivashow_common_error_dialog_0", R.layout.vivashow_common_error_dialog);
      sKeys.put("layout/vivashow_common_free_up_dialog_0", R.layout.vivashow_common_free_up_dialog);
      sKeys.put("layout/vivashow_h5_draw_now_dialog_0", R.layout.vivashow_h5_draw_now_dialog);
      sKeys.put("layout/vivashow_h5_draw_out_dialog_0", R.layout.vivashow_h5_draw_out_dialog);
      sKeys.put("layout/vivashow_h5_draw_share_dialog_0", R.layout.vivashow_h5_draw_share_dialog);
      sKeys.put("layout/vivashow_h5_draw_share_for_h5_dialog_0", R.layout.vivashow_h5_draw_share_for_h5_dialog);
    }
  }
}
