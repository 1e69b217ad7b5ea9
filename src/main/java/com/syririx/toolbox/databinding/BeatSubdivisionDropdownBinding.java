/*
 * Binds the beat_subdivision_dropdown layout, which holds a single AppCompatImageView serving as
 * both the root and iconView, so both fields point to the same view. inflate creates the view
 * without attaching it, adds it to the parent only on request, and then calls bind, which checks
 * for null and casts without looking up any children.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.syririx.toolbox.R;

public final class BeatSubdivisionDropdownBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView iconView;

  private BeatSubdivisionDropdownBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView iconView) {
    this.rootView = rootView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BeatSubdivisionDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeatSubdivisionDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the image view itself and not the parent; the parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.beat_subdivision_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeatSubdivisionDropdownBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException; there is no missing-ID path.
    AppCompatImageView iconView = (AppCompatImageView) rootView;

    return new BeatSubdivisionDropdownBinding((AppCompatImageView) rootView, iconView);
  }
}
