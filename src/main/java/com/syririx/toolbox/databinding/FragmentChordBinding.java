/*
 * Holds typed references to the views of the fragment_chord layout so callers can reach them
 * without their own lookups. The inflate methods build the view tree from that layout and pass its
 * root to bind. bind finds each required view by id below the root, wraps two of them in their own
 * binding types, and only then calls the private constructor. If any required view is missing,
 * construction stops with a NullPointerException that names the first missing id, so every
 * instance holds a non-null value in each field.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.syririx.toolbox.R;
import com.syririx.toolbox.views.chord.ChordView;

/**
 * The constructor is private, so instances come only from bind; getRoot returns the outermost view
 * of the tree that bind was given.
 */
public final class FragmentChordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind uses the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout chordContainer;

  @NonNull
  public final AppCompatImageButton chordDisplayFingerings;

  @NonNull
  public final MaterialTextView chordDisplayFingeringsText;

  @NonNull
  public final AppCompatImageButton chordDisplayIntervals;

  @NonNull
  public final MaterialTextView chordDisplayIntervalsText;

  @NonNull
  public final AppCompatImageButton chordDisplayNotes;

  @NonNull
  public final MaterialTextView chordDisplayNotesText;

  @NonNull
  public final ConstraintLayout chordInnerContainer;

  @NonNull
  public final ChordView chordView;

  @NonNull
  public final ComposeView composeDialog;

  @NonNull
  public final Guideline guidelineH75;

  @NonNull
  public final Guideline guidelineV10;

  @NonNull
  public final Guideline guidelineV80;

  @NonNull
  public final Guideline guidelineV90;

  /**
   * Holds a binding object rather than a View; bind passes the view found under the
   * layoutChordPicker id to LayoutChordPickerBinding.bind, and the picker's own views are reached
   * through this field.
   */
  @NonNull
  public final LayoutChordPickerBinding layoutChordPicker;

  @NonNull
  public final AppCompatTextView morePositions;

  @NonNull
  public final RecyclerView positionsList;

  /**
   * Like layoutChordPicker, this wraps the view found under the toolbarChords id, here in
   * ToolbarChordsBinding.
   */
  @NonNull
  public final ToolbarChordsBinding toolbarChords;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null here.
   */
  private FragmentChordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chordContainer, @NonNull AppCompatImageButton chordDisplayFingerings,
      @NonNull MaterialTextView chordDisplayFingeringsText,
      @NonNull AppCompatImageButton chordDisplayIntervals,
      @NonNull MaterialTextView chordDisplayIntervalsText,
      @NonNull AppCompatImageButton chordDisplayNotes,
      @NonNull MaterialTextView chordDisplayNotesText,
      @NonNull ConstraintLayout chordInnerContainer, @NonNull ChordView chordView,
      @NonNull ComposeView composeDialog, @NonNull Guideline guidelineH75,
      @NonNull Guideline guidelineV10, @NonNull Guideline guidelineV80,
      @NonNull Guideline guidelineV90, @NonNull LayoutChordPickerBinding layoutChordPicker,
      @NonNull AppCompatTextView morePositions, @NonNull RecyclerView positionsList,
      @NonNull ToolbarChordsBinding toolbarChords) {
    this.rootView = rootView;
    this.chordContainer = chordContainer;
    this.chordDisplayFingerings = chordDisplayFingerings;
    this.chordDisplayFingeringsText = chordDisplayFingeringsText;
    this.chordDisplayIntervals = chordDisplayIntervals;
    this.chordDisplayIntervalsText = chordDisplayIntervalsText;
    this.chordDisplayNotes = chordDisplayNotes;
    this.chordDisplayNotesText = chordDisplayNotesText;
    this.chordInnerContainer = chordInnerContainer;
    this.chordView = chordView;
    this.composeDialog = composeDialog;
    this.guidelineH75 = guidelineH75;
    this.guidelineV10 = guidelineV10;
    this.guidelineV80 = guidelineV80;
    this.guidelineV90 = guidelineV90;
    this.layoutChordPicker = layoutChordPicker;
    this.morePositions = morePositions;
    this.positionsList = positionsList;
    this.toolbarChords = toolbarChords;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentChordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. Passing parent still lets the inflater build layout params
    // suited to that parent. Attaching by hand below means the layout's own root is what reaches
    // bind, because inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_chord, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout, since it is cast to one. Ids are resolved in the
   * order below, and the first lookup that returns null decides which id the error names.
   */
  @NonNull
  public static FragmentChordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // The labeled block lets each failed lookup jump past the return. When control leaves the
    // block, id still holds the last id tried, which is the missing one.
    missingId: {
      // If rootView is not a ConstraintLayout, this cast throws ClassCastException before any
      // lookup is made.
      ConstraintLayout chordContainer = (ConstraintLayout) rootView;

      id = R.id.chordDisplayFingerings;
      // findChildViewById searches the views below rootView. The result is cast to the declared
      // type, so a view with this id but of an unrelated class fails with ClassCastException
      // rather than returning null.
      AppCompatImageButton chordDisplayFingerings = ViewBindings.findChildViewById(rootView, id);
      if (chordDisplayFingerings == null) {
        break missingId;
      }

      id = R.id.chordDisplayFingeringsText;
      MaterialTextView chordDisplayFingeringsText = ViewBindings.findChildViewById(rootView, id);
      if (chordDisplayFingeringsText == null) {
        break missingId;
      }

      id = R.id.chordDisplayIntervals;
      AppCompatImageButton chordDisplayIntervals = ViewBindings.findChildViewById(rootView, id);
      if (chordDisplayIntervals == null) {
        break missingId;
      }

      id = R.id.chordDisplayIntervalsText;
      MaterialTextView chordDisplayIntervalsText = ViewBindings.findChildViewById(rootView, id);
      if (chordDisplayIntervalsText == null) {
        break missingId;
      }

      id = R.id.chordDisplayNotes;
      AppCompatImageButton chordDisplayNotes = ViewBindings.findChildViewById(rootView, id);
      if (chordDisplayNotes == null) {
        break missingId;
      }

      id = R.id.chordDisplayNotesText;
      MaterialTextView chordDisplayNotesText = ViewBindings.findChildViewById(rootView, id);
      if (chordDisplayNotesText == null) {
        break missingId;
      }

      id = R.id.chordInnerContainer;
      ConstraintLayout chordInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (chordInnerContainer == null) {
        break missingId;
      }

      id = R.id.chordView;
      ChordView chordView = ViewBindings.findChildViewById(rootView, id);
      if (chordView == null) {
        break missingId;
      }

      id = R.id.composeDialog;
      ComposeView composeDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeDialog == null) {
        break missingId;
      }

      id = R.id.guideline_h75;
      Guideline guidelineH75 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH75 == null) {
        break missingId;
      }

      id = R.id.guideline_v10;
      Guideline guidelineV10 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV10 == null) {
        break missingId;
      }

      id = R.id.guideline_v80;
      Guideline guidelineV80 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV80 == null) {
        break missingId;
      }

      id = R.id.guideline_v90;
      Guideline guidelineV90 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV90 == null) {
        break missingId;
      }

      id = R.id.layoutChordPicker;
      View layoutChordPicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutChordPicker == null) {
        break missingId;
      }
      // The raw view is wrapped by its own binding type, and that binding, not the view, is what
      // the constructor receives.
      LayoutChordPickerBinding binding_layoutChordPicker = LayoutChordPickerBinding.bind(layoutChordPicker);

      id = R.id.morePositions;
      AppCompatTextView morePositions = ViewBindings.findChildViewById(rootView, id);
      if (morePositions == null) {
        break missingId;
      }

      id = R.id.positionsList;
      RecyclerView positionsList = ViewBindings.findChildViewById(rootView, id);
      if (positionsList == null) {
        break missingId;
      }

      id = R.id.toolbarChords;
      View toolbarChords = ViewBindings.findChildViewById(rootView, id);
      if (toolbarChords == null) {
        break missingId;
      }
      // Same as the picker: the toolbar view found by id is wrapped in ToolbarChordsBinding before
      // construction.
      ToolbarChordsBinding binding_toolbarChords = ToolbarChordsBinding.bind(toolbarChords);

      return new FragmentChordBinding((ConstraintLayout) rootView, chordContainer,
          chordDisplayFingerings, chordDisplayFingeringsText, chordDisplayIntervals,
          chordDisplayIntervalsText, chordDisplayNotes, chordDisplayNotesText, chordInnerContainer,
          chordView, composeDialog, guidelineH75, guidelineV10, guidelineV80, guidelineV90,
          binding_layoutChordPicker, morePositions, positionsList, binding_toolbarChords);
    }
    // Turns the id left behind by the break into its resource name; for a missing chordView the
    // message ends in a name of the form package:id/chordView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
