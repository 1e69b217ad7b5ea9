/*
 * Wraps one inflated chord picker layout in an object whose public final fields point straight at
 * its child views, so callers reach each button, title and helper without doing their own id
 * lookups. Creation runs from inflate(inflater) to the three-argument inflate, which inflates the
 * layout, may add it to a parent and hands the root to bind. bind finds each required child by id
 * in a fixed order and only then calls the private constructor. Because bind throws on the first
 * absent view, any instance that exists holds a non-null reference in every field. The root must
 * be a ConstraintLayout, it is stored as both rootView and chordPicker, and no field changes after
 * construction.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;

/**
 * Implements ViewBinding, whose one method here is getRoot; the rest are static factories plus the
 * fields they fill. The class is final and its constructor private, so bind is the only path that
 * builds an instance.
 */
public final class LayoutChordPickerBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; bind passes the same object for chordPicker, so
   * both fields name one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only plain AppCompatButton among the fields; like every field, it comes from a lookup in
   * bind that had to succeed.
   */
  @NonNull
  public final AppCompatButton alterationSwitch;

  /**
   * Not looked up by id: bind casts rootView itself and stores it here, so this is the same
   * reference as rootView and getRoot(), and a change made through either field affects the one
   * view.
   */
  @NonNull
  public final ConstraintLayout chordPicker;

  /**
   * A ConstraintLayout Group helper, a non-drawing view that refers to other views by id;
   * visibility set on a Group is applied to the views it references, not only to itself.
   */
  @NonNull
  public final Group chordPickerNoteGroup;

  /**
   * Typed as AppCompatTextView, like chordPickerTypeTitle below, so callers can set text without a
   * cast.
   */
  @NonNull
  public final AppCompatTextView chordPickerNoteTitle;

  @NonNull
  public final AppCompatTextView chordPickerTypeTitle;

  /**
   * Declared as plain View, so only the View API is reachable through this field, and bind accepts
   * a view of any class under this id.
   */
  @NonNull
  public final View chromaticNotesBoundaries;

  /**
   * Also plain View; only its presence under the id is checked, never its class.
   */
  @NonNull
  public final View chromaticNotesNaturalBoundaries;

  /**
   * Plain View as well; bind fails for this field only if no view carries the dividerChordType id.
   */
  @NonNull
  public final View dividerChordType;

  /**
   * A ConstraintLayout Flow helper, which places the views it references in rows or columns; this
   * class never changes which views a Flow references.
   */
  @NonNull
  public final Flow flowAltered;

  /**
   * Second of the four Flow helpers, looked up in bind right after flowAltered.
   */
  @NonNull
  public final Flow flowExtended;

  @NonNull
  public final Flow flowTetrads;

  /**
   * Last Flow helper; bind looks up the root toggles next.
   */
  @NonNull
  public final Flow flowTriads;

  /**
   * First of the twelve root toggles, rootA through rootGs. Each is an AppCompatToggleButton, so
   * it holds a checked state, and nothing in this class ties one toggle's state to another's.
   */
  @NonNull
  public final AppCompatToggleButton rootA;

  /**
   * The root toggle fields match their ids exactly, so R.id.rootAs and this field name the same
   * view.
   */
  @NonNull
  public final AppCompatToggleButton rootAs;

  @NonNull
  public final AppCompatToggleButton rootB;

  @NonNull
  public final AppCompatToggleButton rootC;

  @NonNull
  public final AppCompatToggleButton rootCs;

  @NonNull
  public final AppCompatToggleButton rootD;

  @NonNull
  public final AppCompatToggleButton rootDs;

  @NonNull
  public final AppCompatToggleButton rootE;

  @NonNull
  public final AppCompatToggleButton rootF;

  @NonNull
  public final AppCompatToggleButton rootFs;

  @NonNull
  public final AppCompatToggleButton rootG;

  @NonNull
  public final AppCompatToggleButton rootGs;

  /**
   * The four subtitle fields match their ids exactly, including subtitleTetrad in the singular
   * beside subtitleTriads in the plural, so code must use these spellings.
   */
  @NonNull
  public final AppCompatTextView subtitleAltered;

  @NonNull
  public final AppCompatTextView subtitleExtended;

  @NonNull
  public final AppCompatTextView subtitleTetrad;

  @NonNull
  public final AppCompatTextView subtitleTriads;

  /**
   * First of the fifty chord type toggles. Their ids contain an underscore that the field names
   * drop, so R.id.type_11 and the field type11 name the same view.
   */
  @NonNull
  public final AppCompatToggleButton type11;

  @NonNull
  public final AppCompatToggleButton type13;

  @NonNull
  public final AppCompatToggleButton type13b9;

  @NonNull
  public final AppCompatToggleButton type13b9b5;

  @NonNull
  public final AppCompatToggleButton type13sus4;

  /**
   * type5 comes after type13sus4 because the fields sort by the characters of their names, not by
   * numeric value; bind looks them up in this same order.
   */
  @NonNull
  public final AppCompatToggleButton type5;

  @NonNull
  public final AppCompatToggleButton type6;

  @NonNull
  public final AppCompatToggleButton type6slash9;

  @NonNull
  public final AppCompatToggleButton type7;

  @NonNull
  public final AppCompatToggleButton type7b5;

  @NonNull
  public final AppCompatToggleButton type7b5s9;

  @NonNull
  public final AppCompatToggleButton type7b9;

  @NonNull
  public final AppCompatToggleButton type7s11;

  @NonNull
  public final AppCompatToggleButton type7s9;

  @NonNull
  public final AppCompatToggleButton type7sus2;

  @NonNull
  public final AppCompatToggleButton type7sus4;

  @NonNull
  public final AppCompatToggleButton type9;

  @NonNull
  public final AppCompatToggleButton type9b5;

  @NonNull
  public final AppCompatToggleButton type9s11;

  @NonNull
  public final AppCompatToggleButton type9sus4;

  @NonNull
  public final AppCompatToggleButton typeAdd9;

  @NonNull
  public final AppCompatToggleButton typeAug;

  @NonNull
  public final AppCompatToggleButton typeAug7;

  @NonNull
  public final AppCompatToggleButton typeAug7b9;

  @NonNull
  public final AppCompatToggleButton typeAug7s9;

  @NonNull
  public final AppCompatToggleButton typeAug9;

  @NonNull
  public final AppCompatToggleButton typeB5;

  @NonNull
  public final AppCompatToggleButton typeDim;

  @NonNull
  public final AppCompatToggleButton typeDim7;

  /**
   * typeM holds the view with id type_M, while typeM1 below holds the one with id type_m; the two
   * ids differ only in letter case, and mixing up these fields would bind the wrong toggle.
   */
  @NonNull
  public final AppCompatToggleButton typeM;

  @NonNull
  public final AppCompatToggleButton typeM1;

  /**
   * typeM11 holds id type_m11, in lower case, as do typeM13, typeM6, typeM6slash9, typeM7,
   * typeM7b5, typeM9 and typeM9b5; the capital M in a field name does not show which case its id
   * uses.
   */
  @NonNull
  public final AppCompatToggleButton typeM11;

  @NonNull
  public final AppCompatToggleButton typeM13;

  @NonNull
  public final AppCompatToggleButton typeM6;

  @NonNull
  public final AppCompatToggleButton typeM6slash9;

  @NonNull
  public final AppCompatToggleButton typeM7;

  @NonNull
  public final AppCompatToggleButton typeM7b5;

  @NonNull
  public final AppCompatToggleButton typeM9;

  @NonNull
  public final AppCompatToggleButton typeM9b5;

  /**
   * Holds id type_mMaj7, and typeMMaj9 below holds type_mMaj9.
   */
  @NonNull
  public final AppCompatToggleButton typeMMaj7;

  @NonNull
  public final AppCompatToggleButton typeMMaj9;

  /**
   * Holds id type_madd9, with a lowercase m.
   */
  @NonNull
  public final AppCompatToggleButton typeMadd9;

  /**
   * typeMaj13 through typeMaj9 hold ids spelled with a capital Maj, such as type_Maj13.
   */
  @NonNull
  public final AppCompatToggleButton typeMaj13;

  @NonNull
  public final AppCompatToggleButton typeMaj7;

  @NonNull
  public final AppCompatToggleButton typeMaj7b5;

  @NonNull
  public final AppCompatToggleButton typeMaj7s11;

  @NonNull
  public final AppCompatToggleButton typeMaj9;

  /**
   * Holds id type_mb6.
   */
  @NonNull
  public final AppCompatToggleButton typeMb6;

  @NonNull
  public final AppCompatToggleButton typeSus2;

  /**
   * Last field. The constructor's parameter list and bind's final constructor call end with the
   * same one, and all three must keep one order.
   */
  @NonNull
  public final AppCompatToggleButton typeSus4;

  /**
   * Only bind calls this. It stores each argument without checking it and relies on bind having
   * rejected nulls. With seventy-nine parameters, most of them AppCompatToggleButton, two swapped
   * arguments of the same type still compile, so the argument order in bind must match this list
   * exactly.
   */
  private LayoutChordPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton alterationSwitch, @NonNull ConstraintLayout chordPicker,
      @NonNull Group chordPickerNoteGroup, @NonNull AppCompatTextView chordPickerNoteTitle,
      @NonNull AppCompatTextView chordPickerTypeTitle, @NonNull View chromaticNotesBoundaries,
      @NonNull View chromaticNotesNaturalBoundaries, @NonNull View dividerChordType,
      @NonNull Flow flowAltered, @NonNull Flow flowExtended, @NonNull Flow flowTetrads,
      @NonNull Flow flowTriads, @NonNull AppCompatToggleButton rootA,
      @NonNull AppCompatToggleButton rootAs, @NonNull AppCompatToggleButton rootB,
      @NonNull AppCompatToggleButton rootC, @NonNull AppCompatToggleButton rootCs,
      @NonNull AppCompatToggleButton rootD, @NonNull AppCompatToggleButton rootDs,
      @NonNull AppCompatToggleButton rootE, @NonNull AppCompatToggleButton rootF,
      @NonNull AppCompatToggleButton rootFs, @NonNull AppCompatToggleButton rootG,
      @NonNull AppCompatToggleButton rootGs, @NonNull AppCompatTextView subtitleAltered,
      @NonNull AppCompatTextView subtitleExtended, @NonNull AppCompatTextView subtitleTetrad,
      @NonNull AppCompatTextView subtitleTriads, @NonNull AppCompatToggleButton type11,
      @NonNull AppCompatToggleButton type13, @NonNull AppCompatToggleButton type13b9,
      @NonNull AppCompatToggleButton type13b9b5, @NonNull AppCompatToggleButton type13sus4,
      @NonNull AppCompatToggleButton type5, @NonNull AppCompatToggleButton type6,
      @NonNull AppCompatToggleButton type6slash9, @NonNull AppCompatToggleButton type7,
      @NonNull AppCompatToggleButton type7b5, @NonNull AppCompatToggleButton type7b5s9,
      @NonNull AppCompatToggleButton type7b9, @NonNull AppCompatToggleButton type7s11,
      @NonNull AppCompatToggleButton type7s9, @NonNull AppCompatToggleButton type7sus2,
      @NonNull AppCompatToggleButton type7sus4, @NonNull AppCompatToggleButton type9,
      @NonNull AppCompatToggleButton type9b5, @NonNull AppCompatToggleButton type9s11,
      @NonNull AppCompatToggleButton type9sus4, @NonNull AppCompatToggleButton typeAdd9,
      @NonNull AppCompatToggleButton typeAug, @NonNull AppCompatToggleButton typeAug7,
      @NonNull AppCompatToggleButton typeAug7b9, @NonNull AppCompatToggleButton typeAug7s9,
      @NonNull AppCompatToggleButton typeAug9, @NonNull AppCompatToggleButton typeB5,
      @NonNull AppCompatToggleButton typeDim, @NonNull AppCompatToggleButton typeDim7,
      @NonNull AppCompatToggleButton typeM, @NonNull AppCompatToggleButton typeM1,
      @NonNull AppCompatToggleButton typeM11, @NonNull AppCompatToggleButton typeM13,
      @NonNull AppCompatToggleButton typeM6, @NonNull AppCompatToggleButton typeM6slash9,
      @NonNull AppCompatToggleButton typeM7, @NonNull AppCompatToggleButton typeM7b5,
      @NonNull AppCompatToggleButton typeM9, @NonNull AppCompatToggleButton typeM9b5,
      @NonNull AppCompatToggleButton typeMMaj7, @NonNull AppCompatToggleButton typeMMaj9,
      @NonNull AppCompatToggleButton typeMadd9, @NonNull AppCompatToggleButton typeMaj13,
      @NonNull AppCompatToggleButton typeMaj7, @NonNull AppCompatToggleButton typeMaj7b5,
      @NonNull AppCompatToggleButton typeMaj7s11, @NonNull AppCompatToggleButton typeMaj9,
      @NonNull AppCompatToggleButton typeMb6, @NonNull AppCompatToggleButton typeSus2,
      @NonNull AppCompatToggleButton typeSus4) {
    // rootView and chordPicker receive the same object from bind, so they stay identical for the
    // life of the binding.
    this.rootView = rootView;
    this.alterationSwitch = alterationSwitch;
    this.chordPicker = chordPicker;
    this.chordPickerNoteGroup = chordPickerNoteGroup;
    this.chordPickerNoteTitle = chordPickerNoteTitle;
    this.chordPickerTypeTitle = chordPickerTypeTitle;
    this.chromaticNotesBoundaries = chromaticNotesBoundaries;
    this.chromaticNotesNaturalBoundaries = chromaticNotesNaturalBoundaries;
    this.dividerChordType = dividerChordType;
    this.flowAltered = flowAltered;
    this.flowExtended = flowExtended;
    this.flowTetrads = flowTetrads;
    this.flowTriads = flowTriads;
    this.rootA = rootA;
    this.rootAs = rootAs;
    this.rootB = rootB;
    this.rootC = rootC;
    this.rootCs = rootCs;
    this.rootD = rootD;
    this.rootDs = rootDs;
    this.rootE = rootE;
    this.rootF = rootF;
    this.rootFs = rootFs;
    this.rootG = rootG;
    this.rootGs = rootGs;
    this.subtitleAltered = subtitleAltered;
    this.subtitleExtended = subtitleExtended;
    this.subtitleTetrad = subtitleTetrad;
    this.subtitleTriads = subtitleTriads;
    // The type toggles are assigned in field order; each assignment only stores the reference it
    // was given.
    this.type11 = type11;
    this.type13 = type13;
    this.type13b9 = type13b9;
    this.type13b9b5 = type13b9b5;
    this.type13sus4 = type13sus4;
    this.type5 = type5;
    this.type6 = type6;
    this.type6slash9 = type6slash9;
    this.type7 = type7;
    this.type7b5 = type7b5;
    this.type7b5s9 = type7b5s9;
    this.type7b9 = type7b9;
    this.type7s11 = type7s11;
    this.type7s9 = type7s9;
    this.type7sus2 = type7sus2;
    this.type7sus4 = type7sus4;
    this.type9 = type9;
    this.type9b5 = type9b5;
    this.type9s11 = type9s11;
    this.type9sus4 = type9sus4;
    this.typeAdd9 = typeAdd9;
    this.typeAug = typeAug;
    this.typeAug7 = typeAug7;
    this.typeAug7b9 = typeAug7b9;
    this.typeAug7s9 = typeAug7s9;
    this.typeAug9 = typeAug9;
    this.typeB5 = typeB5;
    this.typeDim = typeDim;
    this.typeDim7 = typeDim7;
    this.typeM = typeM;
    this.typeM1 = typeM1;
    this.typeM11 = typeM11;
    this.typeM13 = typeM13;
    this.typeM6 = typeM6;
    this.typeM6slash9 = typeM6slash9;
    this.typeM7 = typeM7;
    this.typeM7b5 = typeM7b5;
    this.typeM9 = typeM9;
    this.typeM9b5 = typeM9b5;
    this.typeMMaj7 = typeMMaj7;
    this.typeMMaj9 = typeMMaj9;
    this.typeMadd9 = typeMadd9;
    this.typeMaj13 = typeMaj13;
    this.typeMaj7 = typeMaj7;
    this.typeMaj7b5 = typeMaj7b5;
    this.typeMaj7s11 = typeMaj7s11;
    this.typeMaj9 = typeMaj9;
    this.typeMb6 = typeMb6;
    this.typeSus2 = typeSus2;
    this.typeSus4 = typeSus4;
  }

  /**
   * Required by ViewBinding; it returns the root that bind cast to ConstraintLayout, so it is
   * never null for a constructed binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root into
   * a view hierarchy itself.
   */
  @NonNull
  public static LayoutChordPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent from which to build layout parameters for
    // the root, so the root element's layout attributes take effect only once the root is added to
    // a parent that supplies them.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. When it
   * is false, parent only supplies layout parameters for the root and gains no child.
   */
  @NonNull
  public static LayoutChordPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns the layout's own root. With true, LayoutInflater
    // would return parent, and bind would then cast and search the parent instead of this layout.
    View root = inflater.inflate(R.layout.layout_chord_picker, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root as the view handed to bind while giving the same
      // result as attaching during inflation.
      parent.addView(root);
    }
    // bind can still throw here, and with attachToParent true the root has already been added to
    // parent by then.
    return bind(root);
  }

  /**
   * Builds a binding from a view that is already inflated, without inflating anything. rootView
   * must be a ConstraintLayout, or the cast inside the block throws ClassCastException right after
   * the alterationSwitch lookup.
   */
  @NonNull
  public static LayoutChordPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Labeled block: every break jumps past the return to the throw, and id then holds the R.id
    // value of the lookup that failed. When every lookup succeeds, the return inside the block
    // leaves the method, so the throw runs only on failure.
    missingId: {
      // id is set before each lookup so that a break leaves the failing id behind; a lookup added
      // without first updating id would report the previous view's id.
      id = R.id.alterationSwitch;
      // findChildViewById returns a generic type, so the assignment casts the found view. A view
      // under this id whose class is not AppCompatButton or a subclass throws ClassCastException
      // here instead of yielding null.
      AppCompatButton alterationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alterationSwitch == null) {
        break missingId;
      }

      // The root itself is cast here, not looked up. This runs only after alterationSwitch was
      // found, so a root that lacks alterationSwitch reports that missing id before any
      // ClassCastException.
      ConstraintLayout chordPicker = (ConstraintLayout) rootView;

      // The lookup order decides which missing view is reported: if both chordPickerNoteGroup and
      // rootA are absent, the break happens here, the message names chordPickerNoteGroup's id, and
      // rootA is never searched.
      id = R.id.chordPickerNoteGroup;
      Group chordPickerNoteGroup = ViewBindings.findChildViewById(rootView, id);
      if (chordPickerNoteGroup == null) {
        break missingId;
      }

      id = R.id.chordPickerNoteTitle;
      AppCompatTextView chordPickerNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (chordPickerNoteTitle == null) {
        break missingId;
      }

      id = R.id.chordPickerTypeTitle;
      AppCompatTextView chordPickerTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (chordPickerTypeTitle == null) {
        break missingId;
      }

      // Assigned to View, so a view of any class under this id passes; only a missing id fails.
      id = R.id.chromaticNotesBoundaries;
      View chromaticNotesBoundaries = ViewBindings.findChildViewById(rootView, id);
      if (chromaticNotesBoundaries == null) {
        break missingId;
      }

      id = R.id.chromaticNotesNaturalBoundaries;
      View chromaticNotesNaturalBoundaries = ViewBindings.findChildViewById(rootView, id);
      if (chromaticNotesNaturalBoundaries == null) {
        break missingId;
      }

      id = R.id.dividerChordType;
      View dividerChordType = ViewBindings.findChildViewById(rootView, id);
      if (dividerChordType == null) {
        break missingId;
      }

      // Each Flow lookup fails the same way as the others: a null result breaks out with this id.
      id = R.id.flowAltered;
      Flow flowAltered = ViewBindings.findChildViewById(rootView, id);
      if (flowAltered == null) {
        break missingId;
      }

      id = R.id.flowExtended;
      Flow flowExtended = ViewBindings.findChildViewById(rootView, id);
      if (flowExtended == null) {
        break missingId;
      }

      id = R.id.flowTetrads;
      Flow flowTetrads = ViewBindings.findChildViewById(rootView, id);
      if (flowTetrads == null) {
        break missingId;
      }

      id = R.id.flowTriads;
      Flow flowTriads = ViewBindings.findChildViewById(rootView, id);
      if (flowTriads == null) {
        break missingId;
      }

      // The twelve root toggle lookups run in field order, rootA to rootGs; each view found must
      // be an AppCompatToggleButton or a subclass.
      id = R.id.rootA;
      AppCompatToggleButton rootA = ViewBindings.findChildViewById(rootView, id);
      if (rootA == null) {
        break missingId;
      }

      id = R.id.rootAs;
      AppCompatToggleButton rootAs = ViewBindings.findChildViewById(rootView, id);
      if (rootAs == null) {
        break missingId;
      }

      id = R.id.rootB;
      AppCompatToggleButton rootB = ViewBindings.findChildViewById(rootView, id);
      if (rootB == null) {
        break missingId;
      }

      id = R.id.rootC;
      AppCompatToggleButton rootC = ViewBindings.findChildViewById(rootView, id);
      if (rootC == null) {
        break missingId;
      }

      id = R.id.rootCs;
      AppCompatToggleButton rootCs = ViewBindings.findChildViewById(rootView, id);
      if (rootCs == null) {
        break missingId;
      }

      id = R.id.rootD;
      AppCompatToggleButton rootD = ViewBindings.findChildViewById(rootView, id);
      if (rootD == null) {
        break missingId;
      }

      id = R.id.rootDs;
      AppCompatToggleButton rootDs = ViewBindings.findChildViewById(rootView, id);
      if (rootDs == null) {
        break missingId;
      }

      id = R.id.rootE;
      AppCompatToggleButton rootE = ViewBindings.findChildViewById(rootView, id);
      if (rootE == null) {
        break missingId;
      }

      id = R.id.rootF;
      AppCompatToggleButton rootF = ViewBindings.findChildViewById(rootView, id);
      if (rootF == null) {
        break missingId;
      }

      id = R.id.rootFs;
      AppCompatToggleButton rootFs = ViewBindings.findChildViewById(rootView, id);
      if (rootFs == null) {
        break missingId;
      }

      id = R.id.rootG;
      AppCompatToggleButton rootG = ViewBindings.findChildViewById(rootView, id);
      if (rootG == null) {
        break missingId;
      }

      id = R.id.rootGs;
      AppCompatToggleButton rootGs = ViewBindings.findChildViewById(rootView, id);
      if (rootGs == null) {
        break missingId;
      }

      id = R.id.subtitleAltered;
      AppCompatTextView subtitleAltered = ViewBindings.findChildViewById(rootView, id);
      if (subtitleAltered == null) {
        break missingId;
      }

      id = R.id.subtitleExtended;
      AppCompatTextView subtitleExtended = ViewBindings.findChildViewById(rootView, id);
      if (subtitleExtended == null) {
        break missingId;
      }

      id = R.id.subtitleTetrad;
      AppCompatTextView subtitleTetrad = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTetrad == null) {
        break missingId;
      }

      id = R.id.subtitleTriads;
      AppCompatTextView subtitleTriads = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTriads == null) {
        break missingId;
      }

      // From here the ids carry an underscore that the local names drop, so id type_11 fills the
      // local type11. The R.id constant, not the local name, decides which view is found.
      id = R.id.type_11;
      AppCompatToggleButton type11 = ViewBindings.findChildViewById(rootView, id);
      if (type11 == null) {
        break missingId;
      }

      id = R.id.type_13;
      AppCompatToggleButton type13 = ViewBindings.findChildViewById(rootView, id);
      if (type13 == null) {
        break missingId;
      }

      id = R.id.type_13b9;
      AppCompatToggleButton type13b9 = ViewBindings.findChildViewById(rootView, id);
      if (type13b9 == null) {
        break missingId;
      }

      id = R.id.type_13b9b5;
      AppCompatToggleButton type13b9b5 = ViewBindings.findChildViewById(rootView, id);
      if (type13b9b5 == null) {
        break missingId;
      }

      id = R.id.type_13sus4;
      AppCompatToggleButton type13sus4 = ViewBindings.findChildViewById(rootView, id);
      if (type13sus4 == null) {
        break missingId;
      }

      id = R.id.type_5;
      AppCompatToggleButton type5 = ViewBindings.findChildViewById(rootView, id);
      if (type5 == null) {
        break missingId;
      }

      id = R.id.type_6;
      AppCompatToggleButton type6 = ViewBindings.findChildViewById(rootView, id);
      if (type6 == null) {
        break missingId;
      }

      id = R.id.type_6slash9;
      AppCompatToggleButton type6slash9 = ViewBindings.findChildViewById(rootView, id);
      if (type6slash9 == null) {
        break missingId;
      }

      id = R.id.type_7;
      AppCompatToggleButton type7 = ViewBindings.findChildViewById(rootView, id);
      if (type7 == null) {
        break missingId;
      }

      id = R.id.type_7b5;
      AppCompatToggleButton type7b5 = ViewBindings.findChildViewById(rootView, id);
      if (type7b5 == null) {
        break missingId;
      }

      id = R.id.type_7b5s9;
      AppCompatToggleButton type7b5s9 = ViewBindings.findChildViewById(rootView, id);
      if (type7b5s9 == null) {
        break missingId;
      }

      id = R.id.type_7b9;
      AppCompatToggleButton type7b9 = ViewBindings.findChildViewById(rootView, id);
      if (type7b9 == null) {
        break missingId;
      }

      id = R.id.type_7s11;
      AppCompatToggleButton type7s11 = ViewBindings.findChildViewById(rootView, id);
      if (type7s11 == null) {
        break missingId;
      }

      id = R.id.type_7s9;
      AppCompatToggleButton type7s9 = ViewBindings.findChildViewById(rootView, id);
      if (type7s9 == null) {
        break missingId;
      }

      id = R.id.type_7sus2;
      AppCompatToggleButton type7sus2 = ViewBindings.findChildViewById(rootView, id);
      if (type7sus2 == null) {
        break missingId;
      }

      id = R.id.type_7sus4;
      AppCompatToggleButton type7sus4 = ViewBindings.findChildViewById(rootView, id);
      if (type7sus4 == null) {
        break missingId;
      }

      id = R.id.type_9;
      AppCompatToggleButton type9 = ViewBindings.findChildViewById(rootView, id);
      if (type9 == null) {
        break missingId;
      }

      id = R.id.type_9b5;
      AppCompatToggleButton type9b5 = ViewBindings.findChildViewById(rootView, id);
      if (type9b5 == null) {
        break missingId;
      }

      id = R.id.type_9s11;
      AppCompatToggleButton type9s11 = ViewBindings.findChildViewById(rootView, id);
      if (type9s11 == null) {
        break missingId;
      }

      id = R.id.type_9sus4;
      AppCompatToggleButton type9sus4 = ViewBindings.findChildViewById(rootView, id);
      if (type9sus4 == null) {
        break missingId;
      }

      id = R.id.type_add9;
      AppCompatToggleButton typeAdd9 = ViewBindings.findChildViewById(rootView, id);
      if (typeAdd9 == null) {
        break missingId;
      }

      id = R.id.type_aug;
      AppCompatToggleButton typeAug = ViewBindings.findChildViewById(rootView, id);
      if (typeAug == null) {
        break missingId;
      }

      id = R.id.type_aug7;
      AppCompatToggleButton typeAug7 = ViewBindings.findChildViewById(rootView, id);
      if (typeAug7 == null) {
        break missingId;
      }

      id = R.id.type_aug7b9;
      AppCompatToggleButton typeAug7b9 = ViewBindings.findChildViewById(rootView, id);
      if (typeAug7b9 == null) {
        break missingId;
      }

      id = R.id.type_aug7s9;
      AppCompatToggleButton typeAug7s9 = ViewBindings.findChildViewById(rootView, id);
      if (typeAug7s9 == null) {
        break missingId;
      }

      id = R.id.type_aug9;
      AppCompatToggleButton typeAug9 = ViewBindings.findChildViewById(rootView, id);
      if (typeAug9 == null) {
        break missingId;
      }

      id = R.id.type_b5;
      AppCompatToggleButton typeB5 = ViewBindings.findChildViewById(rootView, id);
      if (typeB5 == null) {
        break missingId;
      }

      id = R.id.type_dim;
      AppCompatToggleButton typeDim = ViewBindings.findChildViewById(rootView, id);
      if (typeDim == null) {
        break missingId;
      }

      id = R.id.type_dim7;
      AppCompatToggleButton typeDim7 = ViewBindings.findChildViewById(rootView, id);
      if (typeDim7 == null) {
        break missingId;
      }

      // id type_M fills typeM, and the next lookup, id type_m, fills typeM1. The two ids differ
      // only in letter case and are separate resources.
      id = R.id.type_M;
      AppCompatToggleButton typeM = ViewBindings.findChildViewById(rootView, id);
      if (typeM == null) {
        break missingId;
      }

      id = R.id.type_m;
      AppCompatToggleButton typeM1 = ViewBindings.findChildViewById(rootView, id);
      if (typeM1 == null) {
        break missingId;
      }

      // The remaining lowercase type_m ids fill locals spelled with a capital M, starting with
      // typeM11 here.
      id = R.id.type_m11;
      AppCompatToggleButton typeM11 = ViewBindings.findChildViewById(rootView, id);
      if (typeM11 == null) {
        break missingId;
      }

      id = R.id.type_m13;
      AppCompatToggleButton typeM13 = ViewBindings.findChildViewById(rootView, id);
      if (typeM13 == null) {
        break missingId;
      }

      id = R.id.type_m6;
      AppCompatToggleButton typeM6 = ViewBindings.findChildViewById(rootView, id);
      if (typeM6 == null) {
        break missingId;
      }

      id = R.id.type_m6slash9;
      AppCompatToggleButton typeM6slash9 = ViewBindings.findChildViewById(rootView, id);
      if (typeM6slash9 == null) {
        break missingId;
      }

      id = R.id.type_m7;
      AppCompatToggleButton typeM7 = ViewBindings.findChildViewById(rootView, id);
      if (typeM7 == null) {
        break missingId;
      }

      id = R.id.type_m7b5;
      AppCompatToggleButton typeM7b5 = ViewBindings.findChildViewById(rootView, id);
      if (typeM7b5 == null) {
        break missingId;
      }

      id = R.id.type_m9;
      AppCompatToggleButton typeM9 = ViewBindings.findChildViewById(rootView, id);
      if (typeM9 == null) {
        break missingId;
      }

      id = R.id.type_m9b5;
      AppCompatToggleButton typeM9b5 = ViewBindings.findChildViewById(rootView, id);
      if (typeM9b5 == null) {
        break missingId;
      }

      // id type_mMaj7 fills typeMMaj7; the id begins with a lowercase m.
      id = R.id.type_mMaj7;
      AppCompatToggleButton typeMMaj7 = ViewBindings.findChildViewById(rootView, id);
      if (typeMMaj7 == null) {
        break missingId;
      }

      id = R.id.type_mMaj9;
      AppCompatToggleButton typeMMaj9 = ViewBindings.findChildViewById(rootView, id);
      if (typeMMaj9 == null) {
        break missingId;
      }

      id = R.id.type_madd9;
      AppCompatToggleButton typeMadd9 = ViewBindings.findChildViewById(rootView, id);
      if (typeMadd9 == null) {
        break missingId;
      }

      // The type_Maj ids, with a capital M, fill the typeMaj locals; the local names alone do not
      // show which case each id uses.
      id = R.id.type_Maj13;
      AppCompatToggleButton typeMaj13 = ViewBindings.findChildViewById(rootView, id);
      if (typeMaj13 == null) {
        break missingId;
      }

      id = R.id.type_Maj7;
      AppCompatToggleButton typeMaj7 = ViewBindings.findChildViewById(rootView, id);
      if (typeMaj7 == null) {
        break missingId;
      }

      id = R.id.type_Maj7b5;
      AppCompatToggleButton typeMaj7b5 = ViewBindings.findChildViewById(rootView, id);
      if (typeMaj7b5 == null) {
        break missingId;
      }

      id = R.id.type_Maj7s11;
      AppCompatToggleButton typeMaj7s11 = ViewBindings.findChildViewById(rootView, id);
      if (typeMaj7s11 == null) {
        break missingId;
      }

      id = R.id.type_Maj9;
      AppCompatToggleButton typeMaj9 = ViewBindings.findChildViewById(rootView, id);
      if (typeMaj9 == null) {
        break missingId;
      }

      id = R.id.type_mb6;
      AppCompatToggleButton typeMb6 = ViewBindings.findChildViewById(rootView, id);
      if (typeMb6 == null) {
        break missingId;
      }

      id = R.id.type_sus2;
      AppCompatToggleButton typeSus2 = ViewBindings.findChildViewById(rootView, id);
      if (typeSus2 == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required view was found.
      id = R.id.type_sus4;
      AppCompatToggleButton typeSus4 = ViewBindings.findChildViewById(rootView, id);
      if (typeSus4 == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, while chordPicker carries the result of
      // the first cast, so both arguments are the same object. The arguments follow the
      // constructor's parameter order exactly.
      return new LayoutChordPickerBinding((ConstraintLayout) rootView, alterationSwitch,
          chordPicker, chordPickerNoteGroup, chordPickerNoteTitle, chordPickerTypeTitle,
          chromaticNotesBoundaries, chromaticNotesNaturalBoundaries, dividerChordType, flowAltered,
          flowExtended, flowTetrads, flowTriads, rootA, rootAs, rootB, rootC, rootCs, rootD, rootDs,
          rootE, rootF, rootFs, rootG, rootGs, subtitleAltered, subtitleExtended, subtitleTetrad,
          subtitleTriads, type11, type13, type13b9, type13b9b5, type13sus4, type5, type6,
          type6slash9, type7, type7b5, type7b5s9, type7b9, type7s11, type7s9, type7sus2,
          type7sus4, type9, type9b5, type9s11, type9sus4, typeAdd9, typeAug, typeAug7, typeAug7b9,
          typeAug7s9, typeAug9, typeB5, typeDim, typeDim7, typeM, typeM1, typeM11, typeM13, typeM6,
          typeM6slash9, typeM7, typeM7b5, typeM9, typeM9b5, typeMMaj7, typeMMaj9, typeMadd9,
          typeMaj13, typeMaj7, typeMaj7b5, typeMaj7s11, typeMaj9, typeMb6, typeSus2, typeSus4);
    }
    // id holds the R.id value of the failed lookup. getResourceName turns it into a
    // package:type/entry name, ending in id/rootA when rootA was the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names only the first missing view; the later lookups were skipped, so more
    // views may also be absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
