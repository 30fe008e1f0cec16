/*
 * Maps this module's data-binding layouts to their binding classes. A layout resource id is first
 * turned into a small local constant through layoutIdMap. The root view's tag must then match the
 * exact expected tag before the binding for that layout is built. getLayoutId goes the other way,
 * from a tag string to a resource id, and convertBrIdToString turns a bindable id into its name.
 * collectDependencies adds two further mappers, one from the androidx base adapters and one from
 * the commonutils module.
 */
package com.dordeno.vivashow.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordeno.vivashow.base.databinding.ActivityXyAdviewBindingImpl;
import com.dordeno.vivashow.base.databinding.DialogAdCommonLoadingBindingImpl;
import com.dordeno.vivashow.base.databinding.DialogNewAdCommonLoadingBindingImpl;
import com.dordeno.vivashow.base.databinding.ExitAdDialogBindingImpl;
import com.dordeno.vivashow.base.databinding.FragmentNewAdDialogBindingImpl;
import com.dordeno.vivashow.base.databinding.ModuleXyadFeedbackBindingImpl;
import com.dordeno.vivashow.base.databinding.XyAdBannerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for an id it does not hold,
     * so 0 must stay free to mean "not a layout of this module".
     */
    public static final int LAYOUT_ACTIVITYXYADVIEW = 1;

    public static final int LAYOUT_DIALOGADCOMMONLOADING = 2;

    public static final int LAYOUT_DIALOGNEWADCOMMONLOADING = 3;

    public static final int LAYOUT_EXITADDIALOG = 4;

    public static final int LAYOUT_FRAGMENTNEWADDIALOG = 5;

    public static final int LAYOUT_MODULEXYADFEEDBACK = 6;

    public static final int LAYOUT_XYADBANNER = 7;

    /**
     * Sized for the seven layouts put in by the static block below.
     */
    public static final SparseIntArray layoutIdMap = new SparseIntArray(7);

    static {
        layoutIdMap.put(R.layout.activity_xy_adview, LAYOUT_ACTIVITYXYADVIEW);
        layoutIdMap.put(R.layout.dialog_ad_common_loading, LAYOUT_DIALOGADCOMMONLOADING);
        layoutIdMap.put(R.layout.dialog_new_ad_common_loading, LAYOUT_DIALOGNEWADCOMMONLOADING);
        layoutIdMap.put(R.layout.exit_ad_dialog, LAYOUT_EXITADDIALOG);
        layoutIdMap.put(R.layout.fragment_new_ad_dialog, LAYOUT_FRAGMENTNEWADDIALOG);
        layoutIdMap.put(R.layout.module_xyad_feedback, LAYOUT_MODULEXYADFEEDBACK);
        layoutIdMap.put(R.layout.xy_ad_banner, LAYOUT_XYADBANNER);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any layout id not registered here yields 0 and falls through to the null return, so
        // layouts belonging to other modules are not claimed.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A root view without a tag cannot be matched to any binding, so this is treated as an
            // error rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYXYADVIEW: {
                    // Only the exact tag is accepted. Any other tag on a known layout throws
                    // instead of returning null, so a mismatched view is never bound silently.
                    if ("layout/activity_xy_adview_0".equals(tag)) {
                        return new ActivityXyAdviewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_xy_adview is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGADCOMMONLOADING: {
                    if ("layout/dialog_ad_common_loading_0".equals(tag)) {
                        return new DialogAdCommonLoadingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_ad_common_loading is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGNEWADCOMMONLOADING: {
                    if ("layout/dialog_new_ad_common_loading_0".equals(tag)) {
                        return new DialogNewAdCommonLoadingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_new_ad_common_loading is invalid. Received: " + tag);
                }
                case LAYOUT_EXITADDIALOG: {
                    if ("layout/exit_ad_dialog_0".equals(tag)) {
                        return new ExitAdDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for exit_ad_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTNEWADDIALOG: {
                    if ("layout/fragment_new_ad_dialog_0".equals(tag)) {
                        return new FragmentNewAdDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_new_ad_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_MODULEXYADFEEDBACK: {
                    if ("layout/module_xyad_feedback_0".equals(tag)) {
                        return new ModuleXyadFeedbackBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for module_xyad_feedback is invalid. Received: " + tag);
                }
                case LAYOUT_XYADBANNER: {
                    if ("layout/xy_ad_banner_0".equals(tag)) {
                        return new XyAdBannerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for xy_ad_banner is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root lookup: an empty or null array returns null at once. A known layout still
        // gets the same tag-presence check, but because none of these layouts has a multi-root
        // binding, this returns null whenever it does not throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag or an unknown tag maps to 0, the same "not found" value that layoutIdMap
        // uses. For example, "layout/xy_ad_banner_0" gives R.layout.xy_ad_banner.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id outside 0 to 2, so callers can receive null here.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 2 matches the two dependency mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
        return result;
    }

    /**
     * Id 0 is the catch-all "_all" entry; ids 1 and 2 name the bindable properties enableClick and
     * progress.
     */
    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "enableClick");
            sKeys.put(2, "progress");
        }
    }

    /**
     * The reverse of the tag check in getDataBinder. Each key is the same string that the switch
     * there compares against, so the two must change together.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

        static {
            sKeys.put("layout/activity_xy_adview_0", R.layout.activity_xy_adview);
            sKeys.put("layout/dialog_ad_common_loading_0", R.layout.dialog_ad_common_loading);
            sKeys.put("layout/dialog_new_ad_common_loading_0", R.layout.dialog_new_ad_common_loading);
            sKeys.put("layout/exit_ad_dialog_0", R.layout.exit_ad_dialog);
            sKeys.put("layout/fragment_new_ad_dialog_0", R.layout.fragment_new_ad_dialog);
            sKeys.put("layout/module_xyad_feedback_0", R.layout.module_xyad_feedback);
            sKeys.put("layout/xy_ad_banner_0", R.layout.xy_ad_banner);
        }
    }
}
