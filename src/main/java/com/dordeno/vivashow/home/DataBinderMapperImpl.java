/*
 * Maps this module's layout resources to their data-binding classes and names its binding
 * variables. getDataBinder turns a layout resource id into a local number from 1 to 6 through
 * layoutIdMap, checks the root view's tag string, and builds the matching binding. getLayoutId
 * goes the other way, from tag string to resource id, and convertBrIdToString names variable ids
 * through InnerBrLookup. collectDependencies lists the mappers of other modules. Every table is
 * static and is filled once, when the class loads.
 */
package com.dordeno.vivashow.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.home.databinding.FragmentHomeTabTemplateBindingImpl;
import com.dordeno.vivashow.home.databinding.FragmentHomeTemplateListBindingImpl;
import com.dordeno.vivashow.home.databinding.FragmentHomeTemplateWrapPageBindingImpl;
import com.dordeno.vivashow.home.databinding.ModuleHomeChildTagItemBindingImpl;
import com.dordeno.vivashow.home.databinding.ModuleHomeInclTemplateListStatusBindingImpl;
import com.dordeno.vivashow.home.databinding.VivashowHomeRewardAdDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, so 0
   * has to mean "not a layout of this module".
   */
  public static final int LAYOUT_FRAGMENTHOMETABTEMPLATE = 1;

  public static final int LAYOUT_FRAGMENTHOMETEMPLATELIST = 2;

  public static final int LAYOUT_FRAGMENTHOMETEMPLATEWRAPPAGE = 3;

  public static final int LAYOUT_MODULEHOMECHILDTAGITEM = 4;

  public static final int LAYOUT_MODULEHOMEINCLTEMPLATELISTSTATUS = 5;

  public static final int LAYOUT_VIVASHOWHOMEREWARDADDIALOG = 6;

  /**
   * Resource id to local number; the capacity of 6 matches the six entries put below.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(6);

  static {
    layoutIdMap.put(R.layout.fragment_home_tab_template, LAYOUT_FRAGMENTHOMETABTEMPLATE);
    layoutIdMap.put(R.layout.fragment_home_template_list, LAYOUT_FRAGMENTHOMETEMPLATELIST);
    layoutIdMap.put(R.layout.fragment_home_template_wrap_page, LAYOUT_FRAGMENTHOMETEMPLATEWRAPPAGE);
    layoutIdMap.put(R.layout.module_home_child_tag_item, LAYOUT_MODULEHOMECHILDTAGITEM);
    layoutIdMap.put(R.layout.module_home_incl_template_list_status, LAYOUT_MODULEHOMEINCLTEMPLATELISTSTATUS);
    layoutIdMap.put(R.layout.vivashow_home_reward_ad_dialog, LAYOUT_VIVASHOWHOMEREWARDADDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table gives 0 here, so the check below skips it and the
    // method falls through to return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag throws instead of returning null, so such a view
      // always fails rather than going unbound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTHOMETABTEMPLATE: {
          // The tag must equal the exact "_0" string; any other tag on a view of this layout
          // throws IllegalArgumentException naming the layout and the tag received.
          if("layout/fragment_home_tab_template_0".equals(tag)) {
            return new FragmentHomeTabTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_tab_template is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMETEMPLATELIST: {
          if("layout/fragment_home_template_list_0".equals(tag)) {
            return new FragmentHomeTemplateListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_template_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMETEMPLATEWRAPPAGE: {
          if("layout/fragment_home_template_wrap_page_0".equals(tag)) {
            return new FragmentHomeTemplateWrapPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_template_wrap_page is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEHOMECHILDTAGITEM: {
          if("layout/module_home_child_tag_item_0".equals(tag)) {
            return new ModuleHomeChildTagItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_home_child_tag_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEHOMEINCLTEMPLATELISTSTATUS: {
          if("layout/module_home_incl_template_list_status_0".equals(tag)) {
            return new ModuleHomeInclTemplateListStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_home_incl_template_list_status is invalid. Received: " + tag);
        }
        case  LAYOUT_VIVASHOWHOMEREWARDADDIALOG: {
          if("layout/vivashow_home_reward_ad_dialog_0".equals(tag)) {
            return new VivashowHomeRewardAdDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vivashow_home_reward_ad_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Only layouts missing from layoutIdMap reach here and get null; a known layout either returns
    // a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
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
    // A null tag returns 0, the same value as an unknown tag, so 0 always means no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps the Integer from being unboxed when the tag is unknown, which would
    // otherwise throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 7 are not in the table, so they come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Six mappers from other modules and the base library, in a fixed order; the capacity of 6
    // equals the number added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
    result.add(new com.dordeno.vivashow.setting.DataBinderMapperImpl());
    result.add(new com.selterel.garvotia.module.tool.editor.DataBinderMapperImpl());
    result.add(new com.garvotia.mast.studio.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Variable ids 0 to 7 are mapped to their names; a new binding variable needs its own entry
     * here.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(8);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "buttonText");
      sKeys.put(2, "canShowAd");
      sKeys.put(3, "data");
      sKeys.put(4, "enableClick");
      sKeys.put(5, "homeSelect");
      sKeys.put(6, "progress");
      sKeys.put(7, "type");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against, so renaming a layout tag
     * means changing it in both places.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);
    static {
      sKeys.put("layout/fragment_home_tab_template_0", R.layout.fragment_home_tab_template);
      sKeys.put("layout/fragment_home_template_list_0", R.layout.fragment_home_template_list);
      sKeys.put("layout/fragment_home_template_wrap_page_0", R.layout.fragment_home_template_wrap_page);
      sKeys.put("layout/module_home_child_tag_item_0", R.layout.module_home_child_tag_item);
      sKeys.put("layout/module_home_incl_template_list_status_0", R.layout.module_home_incl_template_list_status);
      sKeys.put("layout/vivashow_home_reward_ad_dialog_0", R.layout.vivashow_home_reward_ad_dialog);
    }
  }
}
