/*
 * Gives typed access to the views of the in_settings_row layout: a button, a frame, a spinner, a
 * switch and a number label under a RelativeLayout root. Either inflate overload builds the view
 * tree and passes it to bind. bind resolves the five children in a fixed order and builds the
 * binding only if all are found. Otherwise it throws a NullPointerException naming the first id
 * that was missing.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class InSettingsRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button butInSet;

  @NonNull
  public final FrameLayout frameInRow;

  @NonNull
  public final Spinner spinnerInStatus;

  @NonNull
  public final Switch switchInStatus;

  @NonNull
  public final TextView tvInNumber;

  private InSettingsRowBinding(@NonNull RelativeLayout rootView, @NonNull Button butInSet,
      @NonNull FrameLayout frameInRow, @NonNull Spinner spinnerInStatus,
      @NonNull Switch switchInStatus, @NonNull TextView tvInNumber) {
    this.rootView = rootView;
    this.butInSet = butInSet;
    this.frameInRow = frameInRow;
    this.spinnerInStatus = spinnerInStatus;
    this.switchInStatus = switchInStatus;
    this.tvInNumber = tvInNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InSettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InSettingsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so that bind receives the row's root rather than the parent.
    // Attaching happens separately and requires a non-null parent when requested.
    View root = inflater.inflate(R.layout.in_settings_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InSettingsRowBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order but_in_set, frame_in_row, spinner_in_status, switch_in_status,
    // tv_in_number. For example, if spinner_in_status is absent, the switch and the number label
    // are never searched, and the message reports spinner_in_status.
    missingId: {
      id = R.id.but_in_set;
      Button butInSet = ViewBindings.findChildViewById(rootView, id);
      if (butInSet == null) {
        break missingId;
      }

      id = R.id.frame_in_row;
      FrameLayout frameInRow = ViewBindings.findChildViewById(rootView, id);
      if (frameInRow == null) {
        break missingId;
      }

      id = R.id.spinner_in_status;
      Spinner spinnerInStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerInStatus == null) {
        break missingId;
      }

      id = R.id.switch_in_status;
      Switch switchInStatus = ViewBindings.findChildViewById(rootView, id);
      if (switchInStatus == null) {
        break missingId;
      }

      id = R.id.tv_in_number;
      TextView tvInNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvInNumber == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a view of any other type throws ClassCastException
      // here.
      return new InSettingsRowBinding((RelativeLayout) rootView, butInSet, frameInRow,
          spinnerInStatus, switchInStatus, tvInNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
