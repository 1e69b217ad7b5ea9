package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

/**
 * Binds the volume bottom sheet: a ConstraintLayout root with one seek bar (0 to 100) for each of
 * the accent, normal and subdivision volumes. Their labels have no ids and no fields.
 */
public final class BottomSheetVolumeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSeekBar volumeAccentSeekbar;

  @NonNull
  public final AppCompatSeekBar volumeNormalSeekbar;

  @NonNull
  public final AppCompatSeekBar volumeSubdivisionSeekbar;

  private BottomSheetVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar volumeAccentSeekbar, @NonNull AppCompatSeekBar volumeNormalSeekbar,
      @NonNull AppCompatSeekBar volumeSubdivisionSeekbar) {
    this.rootView = rootView;
    this.volumeAccentSeekbar = volumeAccentSeekbar;
    this.volumeNormalSeekbar = volumeNormalSeekbar;
    this.volumeSubdivisionSeekbar = volumeSubdivisionSeekbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the accent, normal and subdivision seek bars in that order; the exception names the
   * first one missing. A root that is not a ConstraintLayout makes the cast throw
   * ClassCastException.
   */
  @NonNull
  public static BottomSheetVolumeBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.volumeAccentSeekbar;
      AppCompatSeekBar volumeAccentSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeAccentSeekbar == null) {
        break missingId;
      }

      id = R.id.volumeNormalSeekbar;
      AppCompatSeekBar volumeNormalSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeNormalSeekbar == null) {
        break missingId;
      }

      id = R.id.volumeSubdivisionSeekbar;
      AppCompatSeekBar volumeSubdivisionSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSubdivisionSeekbar == null) {
        break missingId;
      }

      return new BottomSheetVolumeBinding((ConstraintLayout) rootView, volumeAccentSeekbar,
          volumeNormalSeekbar, volumeSubdivisionSeekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
