/*
 * Gives typed access to the views of the activity_main layout: a DrawerLayout root plus its
 * betaWarning text, bottom navigation bar and main container. Both inflate overloads inflate the
 * layout and then call bind, which can also be used on a view inflated elsewhere. Only bind
 * reaches the private constructor, so every public field is assigned once and is non-null, and a
 * missing required child aborts bind with an exception naming its ID.
 */
package com.syririx.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syririx.toolbox.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView betaWarning;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout mainContainer;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView betaWarning,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull DrawerLayout drawerLayout,
      @NonNull ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.betaWarning = betaWarning;
    this.bottomNavigationView = bottomNavigationView;
    this.drawerLayout = drawerLayout;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout parameters from it. Attach stays false because
    // inflating with attach returns the parent rather than the layout's own root, and bind must
    // receive that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it holding the ID of the first child
    // that was not found.
    missingId: {
      id = R.id.betaWarning;
      TextView betaWarning = ViewBindings.findChildViewById(rootView, R.id.betaWarning);
      if (betaWarning == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, R.id.bottomNavigationView);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // The root is the drawer itself, so drawerLayout and getRoot() return one object; a root of
      // another type throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, R.id.mainContainer);
      if (mainContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, betaWarning, bottomNavigationView,
          drawerLayout, mainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
