/*
 * Binds the snack_layout resource, whose root is a LondonSnackView and which holds no child views;
 * bind only checks for null and casts the root.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syririx.toolbox.R;
import com.syririx.toolbox.views.ui.snack.LondonSnackView;

public final class SnackLayoutBinding implements ViewBinding {
  @NonNull
  private final LondonSnackView rootView;

  private SnackLayoutBinding(@NonNull LondonSnackView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LondonSnackView getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.snack_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackLayoutBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly with the message "rootView"; there are no child ids to look up,
    // so this is the only check before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with a ClassCastException.
    return new SnackLayoutBinding((LondonSnackView) rootView);
  }
}
