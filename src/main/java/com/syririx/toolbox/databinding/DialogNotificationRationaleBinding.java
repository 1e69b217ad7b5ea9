package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

/**
 * Binds the notification rationale dialog: a ConstraintLayout root with its explanation text (no
 * id) and three buttons, close, disable background playback and enable notifications.
 */
public final class DialogNotificationRationaleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatButton disableBackgroundPlayback;

  @NonNull
  public final AppCompatButton enableNotifications;

  private DialogNotificationRationaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull AppCompatButton disableBackgroundPlayback,
      @NonNull AppCompatButton enableNotifications) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.disableBackgroundPlayback = disableBackgroundPlayback;
    this.enableNotifications = enableNotifications;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationRationaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationRationaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_notification_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks closeButton, then disableBackgroundPlayback, then enableNotifications; the exception
   * names the first one missing. A root that is not a ConstraintLayout makes the cast throw
   * ClassCastException.
   */
  @NonNull
  public static DialogNotificationRationaleBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.disableBackgroundPlayback;
      AppCompatButton disableBackgroundPlayback = ViewBindings.findChildViewById(rootView, id);
      if (disableBackgroundPlayback == null) {
        break missingId;
      }

      id = R.id.enableNotifications;
      AppCompatButton enableNotifications = ViewBindings.findChildViewById(rootView, id);
      if (enableNotifications == null) {
        break missingId;
      }

      return new DialogNotificationRationaleBinding((ConstraintLayout) rootView, closeButton,
          disableBackgroundPlayback, enableNotifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
