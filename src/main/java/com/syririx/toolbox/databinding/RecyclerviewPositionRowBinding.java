/*
 * Wraps a row whose root is a LinearLayout holding one ChordView under the id chordView. inflate
 * creates the recyclerview_position_row layout and passes its root to bind, which finds the
 * ChordView, casts the root and stores both. If the ChordView is absent, bind throws a
 * NullPointerException naming the missing id.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;
import com.syririx.toolbox.views.chord.ChordView;

public final class RecyclerviewPositionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChordView chordView;

  private RecyclerviewPositionRowBinding(@NonNull LinearLayout rootView,
      @NonNull ChordView chordView) {
    this.rootView = rootView;
    this.chordView = chordView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewPositionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewPositionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching is left to the
    // addView call below or to the caller.
    View root = inflater.inflate(R.layout.recyclerview_position_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewPositionRowBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.chordView;
      ChordView chordView = ViewBindings.findChildViewById(rootView, id);
      if (chordView == null) {
        break missingId;
      }

      // The root cast comes after the child check, so a root that is not a LinearLayout fails with
      // a ClassCastException only once the ChordView has been found.
      return new RecyclerviewPositionRowBinding((LinearLayout) rootView, chordView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
