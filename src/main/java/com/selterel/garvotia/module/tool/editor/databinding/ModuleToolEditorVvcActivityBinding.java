/*
 * Gives typed access to module_tool_editor_vvc_activity. Both inflate overloads end in bind, which
 * finds the fragment container under the root and casts the root to serve as rootLayout.
 */
package com.selterel.garvotia.module.tool.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selterel.garvotia.module.tool.editor.R;

/**
 * Holds typed references to the views of module_tool_editor_vvc_activity, the page that hosts the vvc template editor. bind throws before construction if a view
 * is absent, so every field is non-null.
 */
public final class ModuleToolEditorVvcActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragment;

  /**
   * The same FrameLayout as rootView, from the cast in bind.
   */
  @NonNull
  public final FrameLayout rootLayout;

  private ModuleToolEditorVvcActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragment,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.fragment = fragment;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleToolEditorVvcActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is inflated without layout params from any parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleToolEditorVvcActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.module_tool_editor_vvc_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleToolEditorVvcActivityBinding bind(@NonNull View rootView) {
    // The labeled block lets a failed lookup jump to one throw, with id still set to the id that
    // failed.
    int id;
    missingId: {
      id = R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ModuleToolEditorVvcActivityBinding((FrameLayout) rootView, fragment, rootLayout);
    }
    // Reached only through the break, so the message names R.id.fragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
