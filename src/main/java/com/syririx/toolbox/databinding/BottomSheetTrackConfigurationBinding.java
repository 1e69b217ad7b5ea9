/*
 * Binds the bottom_sheet_track_configuration layout, whose only view is a ComposeView acting as
 * both the root and bottomSheetTrackConfiguration, so the two fields share one object. The binding
 * holds the view but sets no composable content on it. inflate creates the view unattached, adds
 * it to a parent on request, and passes it to bind, which only checks for null and casts.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.syririx.toolbox.R;

public final class BottomSheetTrackConfigurationBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView bottomSheetTrackConfiguration;

  private BottomSheetTrackConfigurationBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView bottomSheetTrackConfiguration) {
    this.rootView = rootView;
    this.bottomSheetTrackConfiguration = bottomSheetTrackConfiguration;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTrackConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTrackConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, root is the ComposeView itself; the parent, if given, provides layout
    // parameters only.
    View root = inflater.inflate(R.layout.bottom_sheet_track_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTrackConfigurationBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens; a root that is not a ComposeView throws ClassCastException.
    ComposeView bottomSheetTrackConfiguration = (ComposeView) rootView;

    return new BottomSheetTrackConfigurationBinding((ComposeView) rootView,
        bottomSheetTrackConfiguration);
  }
}
