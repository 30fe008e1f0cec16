/*
 * Concrete binding for library_magic_activity. The public constructor runs mapBindings once over
 * the view tree, filling a 20-slot array with the root at 0 and the nineteen views in VIEW_ID_MAP
 * at 1 to 19. The array constructor then casts each slot into the parent's fields and keeps the
 * root in its own rootLayout field. With no variables to bind, the dirty flag only records whether
 * a rebind is pending.
 */
package com.brareza.library.magic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareza.library.magic.R;

public class LibraryMagicActivityBindingImpl extends LibraryMagicActivityBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true until executeBindings first
     * runs.
     */
    public long mDirtyFlags = -1L;

    /**
     * The parent class has no field for the root, so it is stored here from slot 0.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        // The second constructor reads these slot numbers. For example, clRemove at slot 3 becomes
        // removeButton, and img_big_remove at slot 4 becomes removeImage.
        VIEW_ID_MAP.put(R.id.llTitle, 1);
        VIEW_ID_MAP.put(R.id.btn_back, 2);
        VIEW_ID_MAP.put(R.id.clRemove, 3);
        VIEW_ID_MAP.put(R.id.img_big_remove, 4);
        VIEW_ID_MAP.put(R.id.icon_remove, 5);
        VIEW_ID_MAP.put(R.id.tv_remove, 6);
        VIEW_ID_MAP.put(R.id.iv_remove_new, 7);
        VIEW_ID_MAP.put(R.id.btn_enhancer, 8);
        VIEW_ID_MAP.put(R.id.img_big_enhancer, 9);
        VIEW_ID_MAP.put(R.id.icon_enhancer, 10);
        VIEW_ID_MAP.put(R.id.tv_enhancer, 11);
        VIEW_ID_MAP.put(R.id.iv_enhancer_new, 12);
        VIEW_ID_MAP.put(R.id.btn_game, 13);
        VIEW_ID_MAP.put(R.id.icon_game, 14);
        VIEW_ID_MAP.put(R.id.tv_game, 15);
        VIEW_ID_MAP.put(R.id.iv_game_new, 16);
        VIEW_ID_MAP.put(R.id.btn_more, 17);
        VIEW_ID_MAP.put(R.id.icon_more, 18);
        VIEW_ID_MAP.put(R.id.tv_more, 19);
    }

    public LibraryMagicActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots: the root at 0 plus the 19 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only the pending flag is cleared, because nothing is bound.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings, which resets the flag to 0.
        requestRebind();
    }

    public LibraryMagicActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[8]
            , (ConstraintLayout) bindings[13]
            , (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[3]
            , (ImageView) bindings[10]
            , (ImageView) bindings[14]
            , (ImageView) bindings[18]
            , (ImageView) bindings[5]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (ImageView) bindings[12]
            , (ImageView) bindings[16]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[11]
            , (TextView) bindings[15]
            , (TextView) bindings[19]
            , (TextView) bindings[6]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The layout tag is cleared from the root after mapping. setRootTag then attaches this
        // binding to the root so it can be found from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (local field count 0), so no change triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as handled, and the value is not kept.
        return true;
    }
}
