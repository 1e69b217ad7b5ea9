/*
 * Binds the beat_subdivision_item_layout layout, whose whole content is one AppCompatImageView
 * returned both by getRoot() and as iconView. Both inflate overloads inflate the layout and
 * delegate to bind. bind performs no child lookups: it rejects null, then casts the root, so the
 * only failures are a NullPointerException or a ClassCastException.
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

public final class BeatSubdivisionItemLayoutBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView iconView;

  private BeatSubdivisionItemLayoutBinding(@NonNull AppCompatImageView rootView,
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
  public static BeatSubdivisionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeatSubdivisionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false means root is the inflated image view; if attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.beat_subdivision_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeatSubdivisionItemLayoutBinding bind(@NonNull View rootView) {
    // Null is rejected before the cast, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // iconView is the root itself; a root that is not an AppCompatImageView throws
    // ClassCastException.
    AppCompatImageView iconView = (AppCompatImageView) rootView;

    return new BeatSubdivisionItemLayoutBinding((AppCompatImageView) rootView, iconView);
  }
}
