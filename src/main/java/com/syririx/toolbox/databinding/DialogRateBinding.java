/*
 * Holds direct references to the rate dialog's root and to each of its fifteen id'd child views,
 * so callers never look views up themselves. Both inflate overloads build the tree from
 * R.layout.dialog_rate and pass its root to bind. bind looks up every view and either returns a
 * binding or throws. The fields are final and set only by the private constructor, so a binding
 * that exists always has all fifteen views. getRoot returns the ConstraintLayout to use as the
 * dialog's content.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

/**
 * Binds the rate dialog: a ConstraintLayout root holding three steps, each a Group with its text
 * and buttons. starRatingGroup (five star buttons tagged "1" to "5") shows first; detailsGroup
 * (feedback) and playStoreGroup (store review) start hidden. The close button stays on every step.
 */
public final class DialogRateBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; callers reach it through getRoot, which
   * ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  /**
   * A Group draws nothing itself; changing its visibility changes the visibility of the views it
   * references, so a step is shown or hidden through its group rather than view by view.
   */
  @NonNull
  public final Group detailsGroup;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final AppCompatButton openPlayStore;

  @NonNull
  public final Group playStoreGroup;

  @NonNull
  public final TextView playStoreText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final AppCompatButton refuseButton;

  @NonNull
  public final AppCompatButton sendFeedbackButton;

  /**
   * The five stars are separate fields; the tags "1" to "5" in the layout give the rating of a
   * clicked star without comparing it against these fields.
   */
  @NonNull
  public final AppCompatImageButton starButton1;

  @NonNull
  public final AppCompatImageButton starButton2;

  @NonNull
  public final AppCompatImageButton starButton3;

  @NonNull
  public final AppCompatImageButton starButton4;

  @NonNull
  public final AppCompatImageButton starButton5;

  @NonNull
  public final Group starRatingGroup;

  /**
   * Private, so a binding is made only by bind, after every lookup has returned a non-null view.
   */
  private DialogRateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull Group detailsGroup,
      @NonNull TextView detailsText, @NonNull AppCompatButton openPlayStore,
      @NonNull Group playStoreGroup, @NonNull TextView playStoreText, @NonNull TextView ratingText,
      @NonNull AppCompatButton refuseButton, @NonNull AppCompatButton sendFeedbackButton,
      @NonNull AppCompatImageButton starButton1, @NonNull AppCompatImageButton starButton2,
      @NonNull AppCompatImageButton starButton3, @NonNull AppCompatImageButton starButton4,
      @NonNull AppCompatImageButton starButton5, @NonNull Group starRatingGroup) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.detailsGroup = detailsGroup;
    this.detailsText = detailsText;
    this.openPlayStore = openPlayStore;
    this.playStoreGroup = playStoreGroup;
    this.playStoreText = playStoreText;
    this.ratingText = ratingText;
    this.refuseButton = refuseButton;
    this.sendFeedbackButton = sendFeedbackButton;
    this.starButton1 = starButton1;
    this.starButton2 = starButton2;
    this.starButton3 = starButton3;
    this.starButton4 = starButton4;
    this.starButton5 = starButton5;
    this.starRatingGroup = starRatingGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root itself afterwards. Passing true
    // to inflate would return the parent instead of the layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order, so the exception names the first absent one. The root must
   * be a ConstraintLayout; any other type makes the cast throw ClassCastException.
   */
  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // The block's last statement returns, so control reaches the code after it only through a
    // break.
    missingId: {
      // findChildViewById searches the descendants of rootView, not rootView itself.
      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // A Group is a view in the hierarchy, so it is found by id in the same way as the buttons.
      id = R.id.detailsGroup;
      Group detailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailsGroup == null) {
        break missingId;
      }

      id = R.id.detailsText;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.openPlayStore;
      AppCompatButton openPlayStore = ViewBindings.findChildViewById(rootView, id);
      if (openPlayStore == null) {
        break missingId;
      }

      id = R.id.playStoreGroup;
      Group playStoreGroup = ViewBindings.findChildViewById(rootView, id);
      if (playStoreGroup == null) {
        break missingId;
      }

      id = R.id.playStoreText;
      TextView playStoreText = ViewBindings.findChildViewById(rootView, id);
      if (playStoreText == null) {
        break missingId;
      }

      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.refuseButton;
      AppCompatButton refuseButton = ViewBindings.findChildViewById(rootView, id);
      if (refuseButton == null) {
        break missingId;
      }

      id = R.id.sendFeedbackButton;
      AppCompatButton sendFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedbackButton == null) {
        break missingId;
      }

      // Stars are checked in order. If starButton3 is absent, stars 1 and 2 were found, and the
      // message names starButton3 even when 4 and 5 are missing too.
      id = R.id.starButton1;
      AppCompatImageButton starButton1 = ViewBindings.findChildViewById(rootView, id);
      if (starButton1 == null) {
        break missingId;
      }

      id = R.id.starButton2;
      AppCompatImageButton starButton2 = ViewBindings.findChildViewById(rootView, id);
      if (starButton2 == null) {
        break missingId;
      }

      id = R.id.starButton3;
      AppCompatImageButton starButton3 = ViewBindings.findChildViewById(rootView, id);
      if (starButton3 == null) {
        break missingId;
      }

      id = R.id.starButton4;
      AppCompatImageButton starButton4 = ViewBindings.findChildViewById(rootView, id);
      if (starButton4 == null) {
        break missingId;
      }

      id = R.id.starButton5;
      AppCompatImageButton starButton5 = ViewBindings.findChildViewById(rootView, id);
      if (starButton5 == null) {
        break missingId;
      }

      id = R.id.starRatingGroup;
      Group starRatingGroup = ViewBindings.findChildViewById(rootView, id);
      if (starRatingGroup == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a missing view is reported before
      // a wrong root type is.
      return new DialogRateBinding((ConstraintLayout) rootView, closeButton, detailsGroup,
          detailsText, openPlayStore, playStoreGroup, playStoreText, ratingText, refuseButton,
          sendFeedbackButton, starButton1, starButton2, starButton3, starButton4, starButton5,
          starRatingGroup);
    }
    // id still holds the last value assigned before the break, which is the missing view's id.
    // getResourceName turns it into the form package:id/name, e.g. one ending in id/detailsText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
