/*
 * Binds the toast layout: a ConstraintLayout root, exposed both through getRoot and as
 * toastLayout, and a MaterialTextView found under the id content. inflate creates the tree
 * detached unless attachToParent asks for attachment, then passes the root to bind. bind throws a
 * NullPointerException naming content if that view is absent.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.syririx.toolbox.R;

public final class ToastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView content;

  /**
   * The same object as rootView, since bind casts the root rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout toastLayout;

  private ToastBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView content,
      @NonNull ConstraintLayout toastLayout) {
    this.rootView = rootView;
    this.content = content;
    this.toastLayout = toastLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.content;
      MaterialTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast happens after the content check, so a root that is not a ConstraintLayout fails
      // with a ClassCastException only once content has been found.
      ConstraintLayout toastLayout = (ConstraintLayout) rootView;

      return new ToastBinding((ConstraintLayout) rootView, content, toastLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
