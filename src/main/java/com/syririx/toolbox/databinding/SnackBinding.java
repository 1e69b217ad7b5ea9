/*
 * Binds three views, snackAction, snackIcon and snackText, that the snack layout adds into a
 * caller-supplied parent. Unlike the other bindings, its inflate requires that parent, inflates
 * straight into it and then binds against the parent. As a result, getRoot returns the parent
 * rather than a view created by the inflation. bind looks up the three ids in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

public final class SnackBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView snackAction;

  @NonNull
  public final AppCompatImageView snackIcon;

  @NonNull
  public final AppCompatTextView snackText;

  private SnackBinding(@NonNull View rootView, @NonNull AppCompatTextView snackAction,
      @NonNull AppCompatImageView snackIcon, @NonNull AppCompatTextView snackText) {
    this.rootView = rootView;
    this.snackAction = snackAction;
    this.snackIcon = snackIcon;
    this.snackText = snackText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked by hand despite the annotation, so a null parent fails with the message "parent"
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent because a non-null root is given.
    inflater.inflate(R.layout.snack, parent);
    return bind(parent);
  }

  @NonNull
  public static SnackBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.snack_action;
      AppCompatTextView snackAction = ViewBindings.findChildViewById(rootView, id);
      if (snackAction == null) {
        break missingId;
      }

      id = R.id.snack_icon;
      AppCompatImageView snackIcon = ViewBindings.findChildViewById(rootView, id);
      if (snackIcon == null) {
        break missingId;
      }

      id = R.id.snack_text;
      AppCompatTextView snackText = ViewBindings.findChildViewById(rootView, id);
      if (snackText == null) {
        break missingId;
      }

      // The stored root is whatever view was passed in, with no cast, so any View subtype is
      // accepted.
      return new SnackBinding(rootView, snackAction, snackIcon, snackText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
