/*
 * Holds typed references to the views of the fragment_tuner layout, so callers can reach them
 * without repeated id lookups. Both inflate overloads inflate the layout and pass the new root to
 * bind. bind looks up every required child by id in a fixed order, wraps the toolbarTuner child in
 * its own ToolbarTunerBinding, and passes all the results to the private constructor. The first id
 * that cannot be found stops the lookup and is reported by resource name in a
 * NullPointerException, so an instance only exists with every field set. All fields are final, so
 * a binding always describes the view tree it was built from.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;
import com.syririx.toolbox.views.tuner.TunerView;

/**
 * Exposes each bound view as a public final field; getRoot returns the ConstraintLayout at the top
 * of the tree, which is also the object held in tunerContainer.
 */
public final class FragmentTunerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; its type
   * is ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View chromaticNotesBoundaries;

  @NonNull
  public final View chromaticNotesNaturalBoundaries;

  @NonNull
  public final ComposeView composeDialog;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutTest;

  @NonNull
  public final AppCompatTextView currentFrequency;

  /**
   * First of twelve toggle buttons, rootA through rootGs, each looked up under its own id; bind
   * checks them in declaration order, so a missing one earlier in the list is the one reported.
   */
  @NonNull
  public final AppCompatToggleButton rootA;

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

  @NonNull
  public final Guideline someGuideline;

  @NonNull
  public final AppCompatTextView targetFrequency;

  @NonNull
  public final AppCompatTextView targetNoteBasic;

  /**
   * Not a view but a nested binding over the toolbarTuner child, giving typed access to the views
   * inside that part of the tree.
   */
  @NonNull
  public final ToolbarTunerBinding toolbarTuner;

  @NonNull
  public final Group tunerChromaticGroup;

  /**
   * Same object as the root view: bind casts rootView to this type instead of searching for it, so
   * this field and getRoot always return the identical instance.
   */
  @NonNull
  public final ConstraintLayout tunerContainer;

  @NonNull
  public final ConstraintLayout tunerInnerContainer;

  @NonNull
  public final Group tunerStringsGroup;

  @NonNull
  public final TunerView tunerView;

  @NonNull
  public final AppCompatToggleButton tuningSelector6strings;

  @NonNull
  public final AppCompatToggleButton tuningSelector7strings;

  @NonNull
  public final AppCompatToggleButton tuningSelectorChromatic;

  @NonNull
  public final View tuningSelectorOverlay;

  @NonNull
  public final RecyclerView tuningSelectorRecyclerView;

  @NonNull
  public final AppCompatToggleButton tuningStringDetection;

  /**
   * Private, so bind is the only way to build an instance; it only stores the references it
   * receives and makes no checks of its own, relying on bind to have found every view first.
   */
  private FragmentTunerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View chromaticNotesBoundaries, @NonNull View chromaticNotesNaturalBoundaries,
      @NonNull ComposeView composeDialog, @NonNull CoordinatorLayout coordinatorLayoutTest,
      @NonNull AppCompatTextView currentFrequency, @NonNull AppCompatToggleButton rootA,
      @NonNull AppCompatToggleButton rootAs, @NonNull AppCompatToggleButton rootB,
      @NonNull AppCompatToggleButton rootC, @NonNull AppCompatToggleButton rootCs,
      @NonNull AppCompatToggleButton rootD, @NonNull AppCompatToggleButton rootDs,
      @NonNull AppCompatToggleButton rootE, @NonNull AppCompatToggleButton rootF,
      @NonNull AppCompatToggleButton rootFs, @NonNull AppCompatToggleButton rootG,
      @NonNull AppCompatToggleButton rootGs, @NonNull Guideline someGuideline,
      @NonNull AppCompatTextView targetFrequency, @NonNull AppCompatTextView targetNoteBasic,
      @NonNull ToolbarTunerBinding toolbarTuner, @NonNull Group tunerChromaticGroup,
      @NonNull ConstraintLayout tunerContainer, @NonNull ConstraintLayout tunerInnerContainer,
      @NonNull Group tunerStringsGroup, @NonNull TunerView tunerView,
      @NonNull AppCompatToggleButton tuningSelector6strings,
      @NonNull AppCompatToggleButton tuningSelector7strings,
      @NonNull AppCompatToggleButton tuningSelectorChromatic, @NonNull View tuningSelectorOverlay,
      @NonNull RecyclerView tuningSelectorRecyclerView,
      @NonNull AppCompatToggleButton tuningStringDetection) {
    this.rootView = rootView;
    this.chromaticNotesBoundaries = chromaticNotesBoundaries;
    this.chromaticNotesNaturalBoundaries = chromaticNotesNaturalBoundaries;
    this.composeDialog = composeDialog;
    this.coordinatorLayoutTest = coordinatorLayoutTest;
    this.currentFrequency = currentFrequency;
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
    this.someGuideline = someGuideline;
    this.targetFrequency = targetFrequency;
    this.targetNoteBasic = targetNoteBasic;
    this.toolbarTuner = toolbarTuner;
    this.tunerChromaticGroup = tunerChromaticGroup;
    this.tunerContainer = tunerContainer;
    this.tunerInnerContainer = tunerInnerContainer;
    this.tunerStringsGroup = tunerStringsGroup;
    this.tunerView = tunerView;
    this.tuningSelector6strings = tuningSelector6strings;
    this.tuningSelector7strings = tuningSelector7strings;
    this.tuningSelectorChromatic = tuningSelectorChromatic;
    this.tuningSelectorOverlay = tuningSelectorOverlay;
    this.tuningSelectorRecyclerView = tuningSelectorRecyclerView;
    this.tuningStringDetection = tuningStringDetection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root rather than doing a fresh lookup, so repeated calls yield the same
    // instance.
    return rootView;
  }

  @NonNull
  public static FragmentTunerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached and without layout
    // parameters from any parent; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTunerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true: the parent, if
    // given, only supplies layout parameters. The inflated view is returned rather than the
    // parent, so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_tuner, parent, false);
    if (attachToParent) {
      // Attachment happens here instead, so attachToParent set to true with a null parent throws a
      // NullPointerException from this call, after inflation has already run.
      parent.addView(root);
    }
    // Any missing child becomes an exception from bind, so a failed inflate never returns a
    // half-built binding.
    return bind(root);
  }

  @NonNull
  public static FragmentTunerBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // Every lookup sits inside this labelled block; a null result breaks out with id still holding
    // the failing resource id, and only a complete set of views reaches the return at the end of
    // the block.
    missingId: {
      id = R.id.chromaticNotesBoundaries;
      // Lookups run in a fixed order starting here, so when several views are absent only the
      // first one checked is named in the error.
      View chromaticNotesBoundaries = ViewBindings.findChildViewById(rootView, id);
      if (chromaticNotesBoundaries == null) {
        break missingId;
      }

      id = R.id.chromaticNotesNaturalBoundaries;
      View chromaticNotesNaturalBoundaries = ViewBindings.findChildViewById(rootView, id);
      if (chromaticNotesNaturalBoundaries == null) {
        break missingId;
      }

      id = R.id.composeDialog;
      // The result is assigned to ComposeView, so a view of another class under this id fails with
      // a ClassCastException rather than with the missing-view error.
      ComposeView composeDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeDialog == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutTest;
      CoordinatorLayout coordinatorLayoutTest = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutTest == null) {
        break missingId;
      }

      id = R.id.currentFrequency;
      AppCompatTextView currentFrequency = ViewBindings.findChildViewById(rootView, id);
      if (currentFrequency == null) {
        break missingId;
      }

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

      id = R.id.someGuideline;
      Guideline someGuideline = ViewBindings.findChildViewById(rootView, id);
      if (someGuideline == null) {
        break missingId;
      }

      id = R.id.targetFrequency;
      AppCompatTextView targetFrequency = ViewBindings.findChildViewById(rootView, id);
      if (targetFrequency == null) {
        break missingId;
      }

      id = R.id.targetNoteBasic;
      AppCompatTextView targetNoteBasic = ViewBindings.findChildViewById(rootView, id);
      if (targetNoteBasic == null) {
        break missingId;
      }

      id = R.id.toolbarTuner;
      // Looked up as a plain View because the typed wrapper comes from ToolbarTunerBinding.bind in
      // the next step; only its presence is checked here.
      View toolbarTuner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTuner == null) {
        break missingId;
      }
      // Builds the nested binding from the found view; any exception thrown inside that call
      // propagates out of this method instead of going through the missing-id path below.
      ToolbarTunerBinding binding_toolbarTuner = ToolbarTunerBinding.bind(toolbarTuner);

      id = R.id.tunerChromaticGroup;
      Group tunerChromaticGroup = ViewBindings.findChildViewById(rootView, id);
      if (tunerChromaticGroup == null) {
        break missingId;
      }

      // No lookup for the container: it is the root itself, so rootView is cast. A root that is
      // not a ConstraintLayout fails here with a ClassCastException, but only after every earlier
      // lookup has succeeded.
      ConstraintLayout tunerContainer = (ConstraintLayout) rootView;

      id = R.id.tunerInnerContainer;
      ConstraintLayout tunerInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (tunerInnerContainer == null) {
        break missingId;
      }

      id = R.id.tunerStringsGroup;
      Group tunerStringsGroup = ViewBindings.findChildViewById(rootView, id);
      if (tunerStringsGroup == null) {
        break missingId;
      }

      id = R.id.tunerView;
      TunerView tunerView = ViewBindings.findChildViewById(rootView, id);
      if (tunerView == null) {
        break missingId;
      }

      id = R.id.tuningSelector6strings;
      AppCompatToggleButton tuningSelector6strings = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelector6strings == null) {
        break missingId;
      }

      id = R.id.tuningSelector7strings;
      AppCompatToggleButton tuningSelector7strings = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelector7strings == null) {
        break missingId;
      }

      id = R.id.tuningSelectorChromatic;
      AppCompatToggleButton tuningSelectorChromatic = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorChromatic == null) {
        break missingId;
      }

      id = R.id.tuningSelectorOverlay;
      View tuningSelectorOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorOverlay == null) {
        break missingId;
      }

      id = R.id.tuningSelectorRecyclerView;
      RecyclerView tuningSelectorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tuningSelectorRecyclerView == null) {
        break missingId;
      }

      id = R.id.tuningStringDetection;
      AppCompatToggleButton tuningStringDetection = ViewBindings.findChildViewById(rootView, id);
      if (tuningStringDetection == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as tunerContainer, so both fields
      // refer to the same ConstraintLayout.
      return new FragmentTunerBinding((ConstraintLayout) rootView, chromaticNotesBoundaries,
          chromaticNotesNaturalBoundaries, composeDialog, coordinatorLayoutTest, currentFrequency,
          rootA, rootAs, rootB, rootC, rootCs, rootD, rootDs, rootE, rootF, rootFs, rootG, rootGs,
          someGuideline, targetFrequency, targetNoteBasic, binding_toolbarTuner, tunerChromaticGroup,
          tunerContainer, tunerInnerContainer, tunerStringsGroup, tunerView, tuningSelector6strings,
          tuningSelector7strings, tuningSelectorChromatic, tuningSelectorOverlay,
          tuningSelectorRecyclerView, tuningStringDetection);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name; for example, a missing tunerView is reported with a name ending in
    // id/tunerView.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, so callers that catch it can
    // see which id was absent from the inflated tree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
