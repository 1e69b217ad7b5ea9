/*
 * Binds a row of the recyclerview_tuning_row layout: a LinearLayout root with two TextViews,
 * tuningName and tuningNotes. inflate builds the tree detached from any parent and passes it to
 * bind. bind finds both text views in that order and then casts the root; the first missing one
 * ends the lookup with a NullPointerException that names its id.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

public final class RecyclerviewTuningRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tuningName;

  @NonNull
  public final TextView tuningNotes;

  private RecyclerviewTuningRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tuningName, @NonNull TextView tuningNotes) {
    this.rootView = rootView;
    this.tuningName = tuningName;
    this.tuningNotes = tuningNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewTuningRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row's root is created without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewTuningRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recyclerview_tuning_row, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; with a null parent this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewTuningRowBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tuningName;
      TextView tuningName = ViewBindings.findChildViewById(rootView, id);
      if (tuningName == null) {
        break missingId;
      }

      id = R.id.tuningNotes;
      TextView tuningNotes = ViewBindings.findChildViewById(rootView, id);
      if (tuningNotes == null) {
        break missingId;
      }

      return new RecyclerviewTuningRowBinding((LinearLayout) rootView, tuningName, tuningNotes);
    }
    // Reached only through a break, with id still holding whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
