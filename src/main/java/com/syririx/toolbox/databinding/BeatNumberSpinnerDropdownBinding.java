/*
 * Binds the beat_number_spinner_dropdown layout, a lone TextView exposed both through getRoot()
 * and as text1. Both inflate overloads create the view and hand it to bind, which only checks for
 * null and casts, so it never searches for children and never reports a missing ID.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syririx.toolbox.R;

public final class BeatNumberSpinnerDropdownBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private BeatNumberSpinnerDropdownBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BeatNumberSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeatNumberSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's TextView; a true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.beat_number_spinner_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeatNumberSpinnerDropdownBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and rootView are the same view; any root that is not a TextView throws
    // ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new BeatNumberSpinnerDropdownBinding((TextView) rootView, text1);
  }
}
