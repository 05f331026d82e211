/*
 * Gives typed access to the new_rasp_alert_dialog layout: a table and a text view under a
 * LinearLayout root. inflate creates the view tree and calls bind. bind finds table_alert_rasp and
 * then tv_alert_rasp, and throws a NullPointerException naming the first one missing.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class NewRaspAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TableLayout tableAlertRasp;

  @NonNull
  public final TextView tvAlertRasp;

  private NewRaspAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TableLayout tableAlertRasp, @NonNull TextView tvAlertRasp) {
    this.rootView = rootView;
    this.tableAlertRasp = tableAlertRasp;
    this.tvAlertRasp = tvAlertRasp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewRaspAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewRaspAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so that the layout root reaches bind. Attaching is done by addView
    // with a non-null parent.
    View root = inflater.inflate(R.layout.new_rasp_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewRaspAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // If table_alert_rasp is absent, the break happens before tv_alert_rasp is searched, so the
    // message always reports the earlier missing id.
    missingId: {
      id = R.id.table_alert_rasp;
      TableLayout tableAlertRasp = ViewBindings.findChildViewById(rootView, id);
      if (tableAlertRasp == null) {
        break missingId;
      }

      id = R.id.tv_alert_rasp;
      TextView tvAlertRasp = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertRasp == null) {
        break missingId;
      }

      // Returned only when both lookups succeeded. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new NewRaspAlertDialogBinding((LinearLayout) rootView, tableAlertRasp, tvAlertRasp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
