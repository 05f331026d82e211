/*
 * Gives typed access to the new_device_alert_dialog layout: two text fields, three text views and
 * the ScrollView root, which is also exposed as scrollTerm. inflate builds the view tree and calls
 * bind. bind resolves the five child views by id and takes scrollTerm from the root. It returns
 * the binding, or throws a NullPointerException naming the first child not found.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class NewDeviceAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editTName;

  @NonNull
  public final EditText editTPhoneNumber;

  /**
   * Refers to the same object as rootView, so scrollTerm and getRoot() return one ScrollView.
   */
  @NonNull
  public final ScrollView scrollTerm;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvNew;

  private NewDeviceAlertDialogBinding(@NonNull ScrollView rootView, @NonNull EditText editTName,
      @NonNull EditText editTPhoneNumber, @NonNull ScrollView scrollTerm, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tvNew) {
    this.rootView = rootView;
    this.editTName = editTName;
    this.editTPhoneNumber = editTPhoneNumber;
    this.scrollTerm = scrollTerm;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvNew = tvNew;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewDeviceAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewDeviceAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so that bind receives the dialog's root rather than the parent.
    View root = inflater.inflate(R.layout.new_device_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDeviceAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // The checks run edit_t_name, edit_t_phone_number, tv_1, tv_2, tv_new. For example, a missing
    // tv_2 leaves id at R.id.tv_2 when the break occurs, and tv_new is never searched.
    missingId: {
      id = R.id.edit_t_name;
      EditText editTName = ViewBindings.findChildViewById(rootView, id);
      if (editTName == null) {
        break missingId;
      }

      id = R.id.edit_t_phone_number;
      EditText editTPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTPhoneNumber == null) {
        break missingId;
      }

      // The root itself is used instead of a lookup, so this step cannot break out. It still
      // throws ClassCastException if the root is not a ScrollView.
      ScrollView scrollTerm = (ScrollView) rootView;

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_new;
      TextView tvNew = ViewBindings.findChildViewById(rootView, id);
      if (tvNew == null) {
        break missingId;
      }

      return new NewDeviceAlertDialogBinding((ScrollView) rootView, editTName, editTPhoneNumber,
          scrollTerm, tv1, tv2, tvNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
