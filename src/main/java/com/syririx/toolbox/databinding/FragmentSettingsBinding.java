/*
 * Binds the fragment_settings layout, a LinearLayout root holding a frame container and a toolbar,
 * through the same inflate-then-bind path, throwing NullPointerException with the id name if
 * either view is missing.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final Toolbar preferencesToolbar;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout listContainer, @NonNull Toolbar preferencesToolbar) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.preferencesToolbar = preferencesToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    missingId: {
      // Uses the platform id android.R.id.list_container, not an app id. The layout must give the
      // frame that framework id, and a missing frame is reported under the android package name.
      id = android.R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.preferencesToolbar;
      Toolbar preferencesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (preferencesToolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups succeed. A root of another
      // type therefore throws ClassCastException only when both views are present.
      return new FragmentSettingsBinding((LinearLayout) rootView, listContainer,
          preferencesToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
