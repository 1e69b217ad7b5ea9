/*
 * Holds typed references to the twelve child views of the tooltip_metronome_volume layout, in
 * three groups named accent, normal and sub beat. Each group has a volume-down icon, a volume-up
 * icon, a slider and a text view. inflate creates the layout and passes its root to bind. bind
 * looks up the children in a fixed order and builds the binding only when all twelve are found.
 * The first id missing ends the search with a NullPointerException naming that id.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.syririx.toolbox.R;

public final class TooltipMetronomeVolumeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconAccentVolumeDown;

  @NonNull
  public final AppCompatImageView iconAccentVolumeUp;

  @NonNull
  public final AppCompatImageView iconNormalVolumeDown;

  @NonNull
  public final AppCompatImageView iconNormalVolumeUp;

  @NonNull
  public final AppCompatImageView iconSubVolumeDown;

  @NonNull
  public final AppCompatImageView iconSubVolumeUp;

  @NonNull
  public final Slider sliderAccentBeat;

  @NonNull
  public final Slider sliderNormalBeat;

  @NonNull
  public final Slider sliderSubBeat;

  @NonNull
  public final AppCompatTextView textAccentBeat;

  @NonNull
  public final AppCompatTextView textNormalBeat;

  @NonNull
  public final AppCompatTextView textSubBeat;

  /**
   * Private, so instances come only from bind, which passes each argument only after a non-null
   * check.
   */
  private TooltipMetronomeVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconAccentVolumeDown,
      @NonNull AppCompatImageView iconAccentVolumeUp,
      @NonNull AppCompatImageView iconNormalVolumeDown,
      @NonNull AppCompatImageView iconNormalVolumeUp,
      @NonNull AppCompatImageView iconSubVolumeDown, @NonNull AppCompatImageView iconSubVolumeUp,
      @NonNull Slider sliderAccentBeat, @NonNull Slider sliderNormalBeat,
      @NonNull Slider sliderSubBeat, @NonNull AppCompatTextView textAccentBeat,
      @NonNull AppCompatTextView textNormalBeat, @NonNull AppCompatTextView textSubBeat) {
    this.rootView = rootView;
    this.iconAccentVolumeDown = iconAccentVolumeDown;
    this.iconAccentVolumeUp = iconAccentVolumeUp;
    this.iconNormalVolumeDown = iconNormalVolumeDown;
    this.iconNormalVolumeUp = iconNormalVolumeUp;
    this.iconSubVolumeDown = iconSubVolumeDown;
    this.iconSubVolumeUp = iconSubVolumeUp;
    this.sliderAccentBeat = sliderAccentBeat;
    this.sliderNormalBeat = sliderNormalBeat;
    this.sliderSubBeat = sliderSubBeat;
    this.textAccentBeat = textAccentBeat;
    this.textNormalBeat = textNormalBeat;
    this.textSubBeat = textSubBeat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipMetronomeVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipMetronomeVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; the parent, when
    // given, only supplies layout params, and attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.tooltip_metronome_volume, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipMetronomeVolumeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so any break exits with the id of the first child that
    // was not found.
    missingId: {
      // Lookups run icons first, then sliders, then text views, so if an icon and a slider are
      // both absent the error names the icon.
      id = R.id.iconAccentVolumeDown;
      AppCompatImageView iconAccentVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (iconAccentVolumeDown == null) {
        break missingId;
      }

      id = R.id.iconAccentVolumeUp;
      AppCompatImageView iconAccentVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (iconAccentVolumeUp == null) {
        break missingId;
      }

      id = R.id.iconNormalVolumeDown;
      AppCompatImageView iconNormalVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (iconNormalVolumeDown == null) {
        break missingId;
      }

      id = R.id.iconNormalVolumeUp;
      AppCompatImageView iconNormalVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (iconNormalVolumeUp == null) {
        break missingId;
      }

      id = R.id.iconSubVolumeDown;
      AppCompatImageView iconSubVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (iconSubVolumeDown == null) {
        break missingId;
      }

      id = R.id.iconSubVolumeUp;
      AppCompatImageView iconSubVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (iconSubVolumeUp == null) {
        break missingId;
      }

      id = R.id.sliderAccentBeat;
      // findChildViewById is generic and the result is cast to the variable's type, so a view with
      // this id but of another class fails with ClassCastException, not the missing-view error.
      Slider sliderAccentBeat = ViewBindings.findChildViewById(rootView, id);
      if (sliderAccentBeat == null) {
        break missingId;
      }

      id = R.id.sliderNormalBeat;
      Slider sliderNormalBeat = ViewBindings.findChildViewById(rootView, id);
      if (sliderNormalBeat == null) {
        break missingId;
      }

      id = R.id.sliderSubBeat;
      Slider sliderSubBeat = ViewBindings.findChildViewById(rootView, id);
      if (sliderSubBeat == null) {
        break missingId;
      }

      id = R.id.textAccentBeat;
      AppCompatTextView textAccentBeat = ViewBindings.findChildViewById(rootView, id);
      if (textAccentBeat == null) {
        break missingId;
      }

      id = R.id.textNormalBeat;
      AppCompatTextView textNormalBeat = ViewBindings.findChildViewById(rootView, id);
      if (textNormalBeat == null) {
        break missingId;
      }

      id = R.id.textSubBeat;
      AppCompatTextView textSubBeat = ViewBindings.findChildViewById(rootView, id);
      if (textSubBeat == null) {
        break missingId;
      }

      // This is the only cast of rootView and it runs after all twelve lookups, so a root that has
      // every child but is not a ConstraintLayout gets past the checks and throws
      // ClassCastException here.
      return new TooltipMetronomeVolumeBinding((ConstraintLayout) rootView, iconAccentVolumeDown,
          iconAccentVolumeUp, iconNormalVolumeDown, iconNormalVolumeUp, iconSubVolumeDown,
          iconSubVolumeUp, sliderAccentBeat, sliderNormalBeat, sliderSubBeat, textAccentBeat,
          textNormalBeat, textSubBeat);
    }
    // Example: if sliderSubBeat is the only child absent, the eight earlier lookups succeed, id is
    // R.id.sliderSubBeat, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
