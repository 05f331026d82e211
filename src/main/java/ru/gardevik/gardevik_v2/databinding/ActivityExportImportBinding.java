/*
 * Binds the activity_export_import layout, a LinearLayout root holding two buttons and a text
 * view, to typed fields. Both inflate overloads end in bind, which looks the three children up by
 * id in a fixed order. If one is absent, bind throws a NullPointerException naming the first one
 * missing; otherwise it wraps them together with the root.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityExportImportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bExportData;

  @NonNull
  public final Button bImportData;

  @NonNull
  public final TextView textView6;

  private ActivityExportImportBinding(@NonNull LinearLayout rootView, @NonNull Button bExportData,
      @NonNull Button bImportData, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.bExportData = bExportData;
    this.bImportData = bImportData;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than the parent; the
    // addView below does any attaching, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_export_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportImportBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the return and leaves id set to the view that was not found.
    missingId: {
      id = R.id.b_export_data;
      Button bExportData = ViewBindings.findChildViewById(rootView, id);
      if (bExportData == null) {
        break missingId;
      }

      id = R.id.b_import_data;
      Button bImportData = ViewBindings.findChildViewById(rootView, id);
      if (bImportData == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new ActivityExportImportBinding((LinearLayout) rootView, bExportData, bImportData,
          textView6);
    }
    // getResourceName turns the int id into a readable name such as
    // "ru.gardevik.gardevik_v2:id/b_import_data" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
