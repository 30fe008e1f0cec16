/*
 * Connects the data binding runtime to this module's one bound layout, view_share, and exposes
 * lookup tables of binding variable names and layout tags. layoutIdMap turns a resource layout id
 * into a local case number, and getDataBinder uses that number plus the root view's tag to build a
 * ViewShareBindingImpl. collectDependencies lists other mappers, which the runtime can consult for
 * layouts missing from layoutIdMap.
 */
package com.garvotia.mast.studio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.studio.databinding.ViewShareBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    
    public static final int VIEW_SHARE_LAYOUT = 1;
    
    public static final SparseIntArray layoutIdMap = new SparseIntArray(1);
    
    static {
        layoutIdMap.put(R.layout.view_share, VIEW_SHARE_LAYOUT);
    }

    public static class BrIdNameMap {
        
        /**
         * Binding variable ids 0 to 2 map to these names, with 0 standing for all variables.
         */
        public static final SparseArray<String> brNames = new SparseArray<String>(3);    
        static {
            brNames.put(0, "_all");
            brNames.put(1, "enableClick");
            brNames.put(2, "progress");
        }
    
    }
    
    public static class LayoutTagMap {
        
        public static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(1);    
        static {
            layoutTags.put("layout/view_share_0", R.layout.view_share);
        }
    
    }
    
    public DataBinderMapperImpl() {
    }
    
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each call returns a new list with new mapper instances.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dordeno.vivashow.base.DataBinderMapperImpl());
        result.add(new com.dordeno.vivashow.library.commonutils.DataBinderMapperImpl());
        return result;
    }
    
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any layout other than view_share
        // gives 0 and falls through to return null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  VIEW_SHARE_LAYOUT: {
                    // The tag must equal exactly "layout/view_share_0"; any other non-null tag
                    // throws below instead of returning null.
                    if("layout/view_share_0".equals(tag)) {
                        return new ViewShareBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for view_share is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked, but every view is passed to the binding.
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  VIEW_SHARE_LAYOUT: {
                    if("layout/view_share_0".equals(tag)) {
                        return new ViewShareBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for view_share is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }
    
    @Override
    public int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTagMap.layoutTags.get(tag);
        // An unknown tag yields 0, the same as a null tag; for example, "layout/view_share_0"
        // gives R.layout.view_share and "layout/other_0" gives 0.
        return tmpVal == null ? 0 : tmpVal;
    }
    
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id outside 0 to 2.
        String tmpVal = BrIdNameMap.brNames.get(localId);
        return tmpVal;
    }
}
