/*
 * Holds typed references to every required view of the fragment_metronome layout, including one
 * nested toolbar binding. The inflate methods create the tree from that layout and pass its root
 * to bind, which resolves each id below the root in a fixed order. The first failed lookup aborts
 * with a NullPointerException naming that id. Otherwise bind passes all the results to the private
 * constructor, so a finished instance has no null fields. The root view is stored twice, as
 * rootView and as metronomeContainer.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syririx.toolbox.R;
import com.syririx.toolbox.views.metronome.TrackListView;
import com.syririx.toolbox.views.ui.InfiniteKnob;

public final class FragmentMetronomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSpinner beatSubdivisionButton;

  /**
   * Declared only as View, so only View methods are available through it without a cast. The same
   * holds for the other padding, area, divider and overlay fields.
   */
  @NonNull
  public final View beatsConfigurationPaddingBottom;

  @NonNull
  public final View beatsConfigurationPaddingTop;

  @NonNull
  public final ComposeView composeDialog;

  @NonNull
  public final View controlsArea;

  @NonNull
  public final View dividerControls;

  @NonNull
  public final View dividerPlay;

  @NonNull
  public final View dividerTempo;

  @NonNull
  public final View flashOverlay;

  @NonNull
  public final InfiniteKnob infiniteKnob;

  @NonNull
  public final AppCompatTextView invisibleMetronomeTempoNumber;

  /**
   * The root view itself rather than a looked-up child; it is the same object as rootView and the
   * result of getRoot.
   */
  @NonNull
  public final ConstraintLayout metronomeContainer;

  @NonNull
  public final ConstraintLayout metronomeInnerContainer;

  /**
   * Typed as the platform ImageButton, not the AppCompat class the plus, minus and volume buttons
   * use. The cast therefore accepts any ImageButton subclass, AppCompatImageButton included.
   */
  @NonNull
  public final ImageButton metronomeStartButton;

  @NonNull
  public final AppCompatEditText metronomeTempoNumber;

  @NonNull
  public final AppCompatImageButton minusButton;

  @NonNull
  public final AppCompatButton numberOfBeatsButton;

  @NonNull
  public final View playArea;

  @NonNull
  public final AppCompatImageButton plusButton;

  @NonNull
  public final AppCompatImageButton speedTrainerButton;

  @NonNull
  public final AppCompatButton tapTempoButton;

  @NonNull
  public final View tempoArea;

  @NonNull
  public final AppCompatTextView tempoMarkingText;

  /**
   * A binding object, not a View: bind wraps the view found under the toolbarMetronome id in
   * ToolbarMetronomeBinding, and the toolbar's own views are reached through it.
   */
  @NonNull
  public final ToolbarMetronomeBinding toolbarMetronome;

  @NonNull
  public final TrackListView trackList;

  @NonNull
  public final AppCompatImageButton volumeButton;

  /**
   * Called only from bind after all lookups have passed; rootView and metronomeContainer arrive as
   * the same object.
   */
  private FragmentMetronomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSpinner beatSubdivisionButton,
      @NonNull View beatsConfigurationPaddingBottom, @NonNull View beatsConfigurationPaddingTop,
      @NonNull ComposeView composeDialog, @NonNull View controlsArea,
      @NonNull View dividerControls, @NonNull View dividerPlay, @NonNull View dividerTempo,
      @NonNull View flashOverlay, @NonNull InfiniteKnob infiniteKnob,
      @NonNull AppCompatTextView invisibleMetronomeTempoNumber,
      @NonNull ConstraintLayout metronomeContainer,
      @NonNull ConstraintLayout metronomeInnerContainer, @NonNull ImageButton metronomeStartButton,
      @NonNull AppCompatEditText metronomeTempoNumber, @NonNull AppCompatImageButton minusButton,
      @NonNull AppCompatButton numberOfBeatsButton, @NonNull View playArea,
      @NonNull AppCompatImageButton plusButton, @NonNull AppCompatImageButton speedTrainerButton,
      @NonNull AppCompatButton tapTempoButton, @NonNull View tempoArea,
      @NonNull AppCompatTextView tempoMarkingText, @NonNull ToolbarMetronomeBinding toolbarMetronome,
      @NonNull TrackListView trackList, @NonNull AppCompatImageButton volumeButton) {
    this.rootView = rootView;
    this.beatSubdivisionButton = beatSubdivisionButton;
    this.beatsConfigurationPaddingBottom = beatsConfigurationPaddingBottom;
    this.beatsConfigurationPaddingTop = beatsConfigurationPaddingTop;
    this.composeDialog = composeDialog;
    this.controlsArea = controlsArea;
    this.dividerControls = dividerControls;
    this.dividerPlay = dividerPlay;
    this.dividerTempo = dividerTempo;
    this.flashOverlay = flashOverlay;
    this.infiniteKnob = infiniteKnob;
    this.invisibleMetronomeTempoNumber = invisibleMetronomeTempoNumber;
    this.metronomeContainer = metronomeContainer;
    this.metronomeInnerContainer = metronomeInnerContainer;
    this.metronomeStartButton = metronomeStartButton;
    this.metronomeTempoNumber = metronomeTempoNumber;
    this.minusButton = minusButton;
    this.numberOfBeatsButton = numberOfBeatsButton;
    this.playArea = playArea;
    this.plusButton = plusButton;
    this.speedTrainerButton = speedTrainerButton;
    this.tapTempoButton = tapTempoButton;
    this.tempoArea = tempoArea;
    this.tempoMarkingText = tempoMarkingText;
    this.toolbarMetronome = toolbarMetronome;
    this.trackList = trackList;
    this.volumeButton = volumeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMetronomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the returned root has no container layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMetronomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, because attaching through the inflater would return the parent
    // rather than the layout's root. The parent is still passed so that the root's layout params
    // fit it.
    View root = inflater.inflate(R.layout.fragment_metronome, parent, false);
    // When attachToParent is true the parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, and every id below must resolve to a view of the declared
   * class, or bind throws. A missing view gives NullPointerException; a wrong class gives
   * ClassCastException.
   */
  @NonNull
  public static FragmentMetronomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // Each failed lookup breaks out of this block, skipping the return. The variable id keeps the
    // last id tried, which is what the message after the block reports.
    missingId: {
      // Lookup order fixes which id is reported when several are missing. For example, with both
      // trackList and volumeButton absent, only trackList is named, because it is checked first.
      id = R.id.beatSubdivisionButton;
      // Searches the views below rootView. A view found under this id is cast to AppCompatSpinner,
      // so a view of another class throws instead of returning null.
      AppCompatSpinner beatSubdivisionButton = ViewBindings.findChildViewById(rootView, id);
      if (beatSubdivisionButton == null) {
        break missingId;
      }

      id = R.id.beatsConfigurationPaddingBottom;
      View beatsConfigurationPaddingBottom = ViewBindings.findChildViewById(rootView, id);
      if (beatsConfigurationPaddingBottom == null) {
        break missingId;
      }

      id = R.id.beatsConfigurationPaddingTop;
      View beatsConfigurationPaddingTop = ViewBindings.findChildViewById(rootView, id);
      if (beatsConfigurationPaddingTop == null) {
        break missingId;
      }

      id = R.id.composeDialog;
      ComposeView composeDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeDialog == null) {
        break missingId;
      }

      id = R.id.controlsArea;
      View controlsArea = ViewBindings.findChildViewById(rootView, id);
      if (controlsArea == null) {
        break missingId;
      }

      id = R.id.dividerControls;
      View dividerControls = ViewBindings.findChildViewById(rootView, id);
      if (dividerControls == null) {
        break missingId;
      }

      id = R.id.dividerPlay;
      View dividerPlay = ViewBindings.findChildViewById(rootView, id);
      if (dividerPlay == null) {
        break missingId;
      }

      id = R.id.dividerTempo;
      View dividerTempo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTempo == null) {
        break missingId;
      }

      id = R.id.flashOverlay;
      View flashOverlay = ViewBindings.findChildViewById(rootView, id);
      if (flashOverlay == null) {
        break missingId;
      }

      id = R.id.infiniteKnob;
      InfiniteKnob infiniteKnob = ViewBindings.findChildViewById(rootView, id);
      if (infiniteKnob == null) {
        break missingId;
      }

      id = R.id.invisibleMetronomeTempoNumber;
      AppCompatTextView invisibleMetronomeTempoNumber = ViewBindings.findChildViewById(rootView, id);
      if (invisibleMetronomeTempoNumber == null) {
        break missingId;
      }

      // The cast comes after eleven lookups. If one of those views is missing, the
      // NullPointerException is thrown first; only when all eleven are found does a root that is
      // not a ConstraintLayout fail here with ClassCastException.
      ConstraintLayout metronomeContainer = (ConstraintLayout) rootView;

      id = R.id.metronomeInnerContainer;
      ConstraintLayout metronomeInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (metronomeInnerContainer == null) {
        break missingId;
      }

      id = R.id.metronomeStartButton;
      ImageButton metronomeStartButton = ViewBindings.findChildViewById(rootView, id);
      if (metronomeStartButton == null) {
        break missingId;
      }

      id = R.id.metronomeTempoNumber;
      AppCompatEditText metronomeTempoNumber = ViewBindings.findChildViewById(rootView, id);
      if (metronomeTempoNumber == null) {
        break missingId;
      }

      id = R.id.minusButton;
      AppCompatImageButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.numberOfBeatsButton;
      AppCompatButton numberOfBeatsButton = ViewBindings.findChildViewById(rootView, id);
      if (numberOfBeatsButton == null) {
        break missingId;
      }

      id = R.id.playArea;
      View playArea = ViewBindings.findChildViewById(rootView, id);
      if (playArea == null) {
        break missingId;
      }

      id = R.id.plusButton;
      AppCompatImageButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.speedTrainerButton;
      AppCompatImageButton speedTrainerButton = ViewBindings.findChildViewById(rootView, id);
      if (speedTrainerButton == null) {
        break missingId;
      }

      id = R.id.tapTempoButton;
      AppCompatButton tapTempoButton = ViewBindings.findChildViewById(rootView, id);
      if (tapTempoButton == null) {
        break missingId;
      }

      id = R.id.tempoArea;
      View tempoArea = ViewBindings.findChildViewById(rootView, id);
      if (tempoArea == null) {
        break missingId;
      }

      id = R.id.tempoMarkingText;
      AppCompatTextView tempoMarkingText = ViewBindings.findChildViewById(rootView, id);
      if (tempoMarkingText == null) {
        break missingId;
      }

      id = R.id.toolbarMetronome;
      View toolbarMetronome = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMetronome == null) {
        break missingId;
      }
      // Wraps the toolbar view in its own binding type before construction; the constructor takes
      // the binding, not the view.
      ToolbarMetronomeBinding binding_toolbarMetronome = ToolbarMetronomeBinding.bind(toolbarMetronome);

      id = R.id.trackList;
      TrackListView trackList = ViewBindings.findChildViewById(rootView, id);
      if (trackList == null) {
        break missingId;
      }

      id = R.id.volumeButton;
      AppCompatImageButton volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter; it is the same object already held in
      // metronomeContainer.
      return new FragmentMetronomeBinding((ConstraintLayout) rootView, beatSubdivisionButton,
          beatsConfigurationPaddingBottom, beatsConfigurationPaddingTop, composeDialog, controlsArea,
          dividerControls, dividerPlay, dividerTempo, flashOverlay, infiniteKnob,
          invisibleMetronomeTempoNumber, metronomeContainer, metronomeInnerContainer,
          metronomeStartButton, metronomeTempoNumber, minusButton, numberOfBeatsButton, playArea,
          plusButton, speedTrainerButton, tapTempoButton, tempoArea, tempoMarkingText,
          binding_toolbarMetronome, trackList, volumeButton);
    }
    // Converts the id left behind by the break into its full resource name, of the form
    // package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as a resource lookup error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
