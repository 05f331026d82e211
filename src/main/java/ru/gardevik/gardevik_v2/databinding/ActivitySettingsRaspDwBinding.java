/*
 * Binds the activity_settings_rasp_dw layout, whose root is a ConstraintLayout, to five typed
 * references: a Button, a Material Components FloatingActionButton, a LinearLayout, a ScrollView
 * and a TableLayout. Both inflate methods end in bind, which either builds the binding or throws
 * naming the first absent id.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.gardevik.gardevik_v2.R;

public final class ActivitySettingsRaspDwBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button butCheckRasp;

  @NonNull
  public final FloatingActionButton fab1;

  @NonNull
  public final LinearLayout linearLayoutRasp;

  @NonNull
  public final ScrollView scrollViewRasp;

  @NonNull
  public final TableLayout tableLayoutRasp;

  /**
   * Private, so every instance passes through the null checks in bind first.
   */
  private ActivitySettingsRaspDwBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button butCheckRasp, @NonNull FloatingActionButton fab1,
      @NonNull LinearLayout linearLayoutRasp, @NonNull ScrollView scrollViewRasp,
      @NonNull TableLayout tableLayoutRasp) {
    this.rootView = rootView;
    this.butCheckRasp = butCheckRasp;
    this.fab1 = fab1;
    this.linearLayoutRasp = linearLayoutRasp;
    this.scrollViewRasp = scrollViewRasp;
    this.tableLayoutRasp = tableLayoutRasp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsRaspDwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsRaspDwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself. When
    // attachToParent is true, the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_settings_rasp_dw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsRaspDwBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookup order is button, fab1, linear layout, scroll view, table. If both fab1 and
    // tableLayout_rasp were missing, only fab1 would be reported.
    missingId: {
      id = R.id.but_check_rasp;
      Button butCheckRasp = ViewBindings.findChildViewById(rootView, id);
      if (butCheckRasp == null) {
        break missingId;
      }

      id = R.id.fab1;
      // The result is cast to FloatingActionButton on assignment, so a plain view under this id
      // throws ClassCastException rather than breaking out.
      FloatingActionButton fab1 = ViewBindings.findChildViewById(rootView, id);
      if (fab1 == null) {
        break missingId;
      }

      id = R.id.linearLayout_rasp;
      LinearLayout linearLayoutRasp = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRasp == null) {
        break missingId;
      }

      id = R.id.scrollView_rasp;
      ScrollView scrollViewRasp = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewRasp == null) {
        break missingId;
      }

      id = R.id.tableLayout_rasp;
      TableLayout tableLayoutRasp = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutRasp == null) {
        break missingId;
      }

      // Reached only when all five views exist. The cast requires the layout's root element to be
      // a ConstraintLayout.
      return new ActivitySettingsRaspDwBinding((ConstraintLayout) rootView, butCheckRasp, fab1,
          linearLayoutRasp, scrollViewRasp, tableLayoutRasp);
    }
    // The numeric id is turned into its resource name only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
