/*
 * Gives typed access to the nineteen views of the bottom_sheet_speedtrainer layout: the
 * ConstraintLayout root plus its title, enable switch, start tempo, end tempo, increase-by and
 * every inputs with their labels, and several plain views and a guideline. inflate inflates the
 * layout unattached, optionally adds it to a parent and calls bind. bind resolves each child by ID
 * in a fixed order and passes the results to the private constructor in one call. If any child
 * cannot be found, bind stops at the first absent one and throws an exception naming its resource.
 * Because of this, a successfully returned binding never holds a null field.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

public final class BottomSheetSpeedtrainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields are declared in alphabetical order, and the constructor parameters and bind's
   * constructor call follow that same order.
   */
  @NonNull
  public final TextView arrowSign;

  @NonNull
  public final View controlArea;

  @NonNull
  public final TextView disabledText;

  @NonNull
  public final SwitchCompat enabled;

  @NonNull
  public final AppCompatEditText endTempoEditText;

  @NonNull
  public final TextView endTempoTextView;

  @NonNull
  public final AppCompatEditText everyEditText;

  @NonNull
  public final TextView everyTextViewAfter;

  @NonNull
  public final TextView everyTextViewBefore;

  @NonNull
  public final AppCompatEditText increaseByEditText;

  @NonNull
  public final TextView increaseByTextViewAfter;

  @NonNull
  public final TextView increaseByTextViewBefore;

  @NonNull
  public final View overlay;

  /**
   * speedTrainerContainer is not looked up by ID: it is the root itself, so it and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout speedTrainerContainer;

  @NonNull
  public final AppCompatEditText startTempoEditText;

  @NonNull
  public final TextView startTempoTextView;

  @NonNull
  public final TextView title;

  @NonNull
  public final View titleArea;

  /**
   * Typed as a Guideline, so the view under verticalMiddle must be one, or bind throws
   * ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final Guideline verticalMiddle;

  /**
   * Parameters are positional, and many share a type: five TextView labels, four AppCompatEditText
   * inputs and three plain Views. Reordering one here without matching bind's call still compiles
   * but binds fields to the wrong views.
   */
  private BottomSheetSpeedtrainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView arrowSign, @NonNull View controlArea, @NonNull TextView disabledText,
      @NonNull SwitchCompat enabled, @NonNull AppCompatEditText endTempoEditText,
      @NonNull TextView endTempoTextView, @NonNull AppCompatEditText everyEditText,
      @NonNull TextView everyTextViewAfter, @NonNull TextView everyTextViewBefore,
      @NonNull AppCompatEditText increaseByEditText, @NonNull TextView increaseByTextViewAfter,
      @NonNull TextView increaseByTextViewBefore, @NonNull View overlay,
      @NonNull ConstraintLayout speedTrainerContainer,
      @NonNull AppCompatEditText startTempoEditText, @NonNull TextView startTempoTextView,
      @NonNull TextView title, @NonNull View titleArea, @NonNull Guideline verticalMiddle) {
    this.rootView = rootView;
    this.arrowSign = arrowSign;
    this.controlArea = controlArea;
    this.disabledText = disabledText;
    this.enabled = enabled;
    this.endTempoEditText = endTempoEditText;
    this.endTempoTextView = endTempoTextView;
    this.everyEditText = everyEditText;
    this.everyTextViewAfter = everyTextViewAfter;
    this.everyTextViewBefore = everyTextViewBefore;
    this.increaseByEditText = increaseByEditText;
    this.increaseByTextViewAfter = increaseByTextViewAfter;
    this.increaseByTextViewBefore = increaseByTextViewBefore;
    this.overlay = overlay;
    this.speedTrainerContainer = speedTrainerContainer;
    this.startTempoEditText = startTempoEditText;
    this.startTempoTextView = startTempoTextView;
    this.title = title;
    this.titleArea = titleArea;
    this.verticalMiddle = verticalMiddle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSpeedtrainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSpeedtrainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching is done separately below because inflating
    // with attach set would return the parent rather than this layout's root.
    View root = inflater.inflate(R.layout.bottom_sheet_speedtrainer, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSpeedtrainerBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the child that
    // was missing.
    int id;
    // Every break jumps past the return to the error code after this block; the return is the only
    // normal way out.
    missingId: {
      id = R.id.arrowSign;
      TextView arrowSign = ViewBindings.findChildViewById(rootView, R.id.arrowSign);
      if (arrowSign == null) {
        break missingId;
      }

      id = R.id.controlArea;
      View controlArea = ViewBindings.findChildViewById(rootView, R.id.controlArea);
      if (controlArea == null) {
        break missingId;
      }

      id = R.id.disabledText;
      TextView disabledText = ViewBindings.findChildViewById(rootView, R.id.disabledText);
      if (disabledText == null) {
        break missingId;
      }

      id = R.id.enabled;
      SwitchCompat enabled = ViewBindings.findChildViewById(rootView, R.id.enabled);
      if (enabled == null) {
        break missingId;
      }

      id = R.id.endTempoEditText;
      AppCompatEditText endTempoEditText = ViewBindings.findChildViewById(rootView, R.id.endTempoEditText);
      if (endTempoEditText == null) {
        break missingId;
      }

      id = R.id.endTempoTextView;
      TextView endTempoTextView = ViewBindings.findChildViewById(rootView, R.id.endTempoTextView);
      if (endTempoTextView == null) {
        break missingId;
      }

      id = R.id.everyEditText;
      AppCompatEditText everyEditText = ViewBindings.findChildViewById(rootView, R.id.everyEditText);
      if (everyEditText == null) {
        break missingId;
      }

      id = R.id.everyTextViewAfter;
      TextView everyTextViewAfter = ViewBindings.findChildViewById(rootView, R.id.everyTextViewAfter);
      if (everyTextViewAfter == null) {
        break missingId;
      }

      id = R.id.everyTextViewBefore;
      TextView everyTextViewBefore = ViewBindings.findChildViewById(rootView, R.id.everyTextViewBefore);
      if (everyTextViewBefore == null) {
        break missingId;
      }

      id = R.id.increaseByEditText;
      AppCompatEditText increaseByEditText = ViewBindings.findChildViewById(rootView, R.id.increaseByEditText);
      if (increaseByEditText == null) {
        break missingId;
      }

      id = R.id.increaseByTextViewAfter;
      TextView increaseByTextViewAfter = ViewBindings.findChildViewById(rootView, R.id.increaseByTextViewAfter);
      if (increaseByTextViewAfter == null) {
        break missingId;
      }

      id = R.id.increaseByTextViewBefore;
      TextView increaseByTextViewBefore = ViewBindings.findChildViewById(rootView, R.id.increaseByTextViewBefore);
      if (increaseByTextViewBefore == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, R.id.overlay);
      if (overlay == null) {
        break missingId;
      }

      // No id assignment is needed because the root cannot be missing. A root that is not a
      // ConstraintLayout throws ClassCastException here instead of the missing-view error.
      ConstraintLayout speedTrainerContainer = (ConstraintLayout) rootView;

      id = R.id.startTempoEditText;
      AppCompatEditText startTempoEditText = ViewBindings.findChildViewById(rootView, R.id.startTempoEditText);
      if (startTempoEditText == null) {
        break missingId;
      }

      id = R.id.startTempoTextView;
      TextView startTempoTextView = ViewBindings.findChildViewById(rootView, R.id.startTempoTextView);
      if (startTempoTextView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleArea;
      View titleArea = ViewBindings.findChildViewById(rootView, R.id.titleArea);
      if (titleArea == null) {
        break missingId;
      }

      id = R.id.verticalMiddle;
      // findChildViewById is generic, so a found view of the wrong type fails with
      // ClassCastException on assignment rather than being treated as missing.
      Guideline verticalMiddle = ViewBindings.findChildViewById(rootView, R.id.verticalMiddle);
      if (verticalMiddle == null) {
        break missingId;
      }

      // Argument order must match the constructor. For example, swapping startTempoEditText and
      // endTempoEditText would compile and leave each field pointing at the other input.
      return new BottomSheetSpeedtrainerBinding((ConstraintLayout) rootView, arrowSign, controlArea,
          disabledText, enabled, endTempoEditText, endTempoTextView, everyEditText,
          everyTextViewAfter, everyTextViewBefore, increaseByEditText, increaseByTextViewAfter,
          increaseByTextViewBefore, overlay, speedTrainerContainer, startTempoEditText,
          startTempoTextView, title, titleArea, verticalMiddle);
    }
    // getResourceName returns the full package:type/entry name, so the message identifies the
    // exact missing view, for example the title ID if only that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown, not a checked exception, so callers of bind need no try
    // block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
