/*
 * Holds typed references to the views of the toolbar_metronome layout: a Toolbar root with a
 * constraint layout, a menu image button, a left padding view and a title text view. inflate
 * builds the layout and hands the root to bind. bind finds each child by id in a fixed order and
 * constructs the binding only if all four exist. The first id not found ends the search with a
 * NullPointerException that names it.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

public final class ToolbarMetronomeBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarConstraintLayout;

  @NonNull
  public final AppCompatImageButton toolbarMenuButton;

  @NonNull
  public final View toolbarPaddingLeft;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ToolbarMetronomeBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout toolbarConstraintLayout,
      @NonNull AppCompatImageButton toolbarMenuButton, @NonNull View toolbarPaddingLeft,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarConstraintLayout = toolbarConstraintLayout;
    this.toolbarMenuButton = toolbarMenuButton;
    this.toolbarPaddingLeft = toolbarPaddingLeft;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarMetronomeBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarMetronomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToRoot stays false so the inflater returns
    // the layout root itself, and the addView below attaches it when asked.
    View root = inflater.inflate(R.layout.toolbar_metronome, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarMetronomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break carries the failing id out to the
    // throw below.
    missingId: {
      // The cast comes first, so a root that is not a Toolbar throws ClassCastException before any
      // child is checked.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbarConstraintLayout;
      ConstraintLayout toolbarConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConstraintLayout == null) {
        break missingId;
      }

      id = R.id.toolbarMenuButton;
      AppCompatImageButton toolbarMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuButton == null) {
        break missingId;
      }

      id = R.id.toolbarPaddingLeft;
      View toolbarPaddingLeft = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPaddingLeft == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      // Typed as a text view here; a view with this id of an unrelated class would fail at this
      // assignment with ClassCastException.
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarMetronomeBinding((Toolbar) rootView, toolbar, toolbarConstraintLayout,
          toolbarMenuButton, toolbarPaddingLeft, toolbarTitle);
    }
    // Example: with toolbarPaddingLeft missing but the first two children present, id is
    // R.id.toolbarPaddingLeft and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
