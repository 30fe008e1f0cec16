/*
 * Binds the home template tab layout to typed view references. A static table gives each view that
 * has an id a slot in an array. The public constructor fills a 28-slot array from the root view
 * and hands the slots, cast to their view types, to the superclass constructor. There are no
 * variables and no observed fields, so a rebind only clears the dirty flag, which is read and
 * written under this object's lock.
 */
package com.dordeno.vivashow.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dordeno.vivashow.home.R;

/** Concrete binding for fragment_home_tab_template: maps the views by id; it declares no variables. */
public class FragmentHomeTabTemplateBindingImpl extends FragmentHomeTabTemplateBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each put maps a view id to its slot in the bindings array. Slots run 1 to 27 without gaps.
    // Slot 0 belongs to the root, which has no entry here, so a new view takes slot 28 and raises
    // the count passed in the constructor below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_template_search, 1);
    sViewsWithIds.put(R.id.view_community, 2);
    sViewsWithIds.put(R.id.search_entry, 3);
    sViewsWithIds.put(R.id.toolbox_entry, 4);
    sViewsWithIds.put(R.id.game_entry, 5);
    sViewsWithIds.put(R.id.personal_entry, 6);
    sViewsWithIds.put(R.id.exported_red_dot, 7);
    sViewsWithIds.put(R.id.feedback_red_dot, 8);
    sViewsWithIds.put(R.id.rv_top_banner, 9);
    sViewsWithIds.put(R.id.rv_template_tag, 10);
    sViewsWithIds.put(R.id.tag_unfold, 11);
    sViewsWithIds.put(R.id.vp_template, 12);
    sViewsWithIds.put(R.id.no_network_layout, 13);
    sViewsWithIds.put(R.id.no_network_refresh, 14);
    sViewsWithIds.put(R.id.favorites_guide_layout, 15);
    sViewsWithIds.put(R.id.favorites_guide_close, 16);
    sViewsWithIds.put(R.id.float_banner_layout, 17);
    sViewsWithIds.put(R.id.float_banner_image, 18);
    sViewsWithIds.put(R.id.float_banner_close, 19);
    sViewsWithIds.put(R.id.okspin_layout, 20);
    sViewsWithIds.put(R.id.back_home_pro_pop, 21);
    sViewsWithIds.put(R.id.valme_vik_layout, 22);
    sViewsWithIds.put(R.id.valme_vik_cover, 23);
    sViewsWithIds.put(R.id.valme_vik_progress, 24);
    sViewsWithIds.put(R.id.valme_vik_state, 25);
    sViewsWithIds.put(R.id.valme_vik_action, 26);
    sViewsWithIds.put(R.id.valme_vik_close, 27);
  }

  public FragmentHomeTabTemplateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 28 is the array length: the root at slot 0 plus the 27 mapped slots. It must stay one above
    // the highest slot in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
  }
  private FragmentHomeTabTemplateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the superclass parameter order, not slot order. For example,
    // vp_template maps to 12, so bindings[12] cast to ViewPager2 is the last argument, and
    // bindings[0], the root, becomes rootLayout. The 0 is the number of observed fields, in line
    // with onFieldChange tracking none.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[21]
        , (android.view.View) bindings[7]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.LinearLayout) bindings[15]
        , (android.view.View) bindings[8]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.FrameLayout) bindings[17]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.RelativeLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[26]
        , (android.widget.ImageView) bindings[27]
        , (android.widget.ImageView) bindings[23]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        , (android.widget.ProgressBar) bindings[24]
        , (android.widget.TextView) bindings[25]
        , (android.widget.ImageView) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[12]
        );
    // Clears the root's plain tag, which was read while mapping. setRootTag then stores this
    // binding on the root, so a later bind on that view finds this instance.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Overwrites the all-ones start value of mDirtyFlags with 1 and requests the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True after construction or any invalidateAll, until executeBindings sets the flag to 0.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No expressions are bound, so clearing the flag is the whole rebind and makes
      // hasPendingBindings report false.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll narrows it to bit 0 only.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
