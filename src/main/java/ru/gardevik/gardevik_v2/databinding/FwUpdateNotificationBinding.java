/*
 * Gives typed access to the two text views of the fw_update_notification layout, whose root is a
 * LinearLayout. inflate builds the view tree and calls bind. bind finds tv_email_fw and then
 * tv_message_fw, and throws a NullPointerException naming the first one that is absent.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class FwUpdateNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEmailFw;

  @NonNull
  public final TextView tvMessageFw;

  private FwUpdateNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEmailFw,
      @NonNull TextView tvMessageFw) {
    this.rootView = rootView;
    this.tvEmailFw = tvEmailFw;
    this.tvMessageFw = tvMessageFw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwUpdateNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwUpdateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is false so that the layout's own root comes back to bind.
    // Attaching, when asked for, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_update_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwUpdateNotificationBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup. If tv_email_fw is missing, the break happens at once,
    // tv_message_fw is never searched, and the message names tv_email_fw.
    missingId: {
      id = R.id.tv_email_fw;
      TextView tvEmailFw = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailFw == null) {
        break missingId;
      }

      id = R.id.tv_message_fw;
      TextView tvMessageFw = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageFw == null) {
        break missingId;
      }

      return new FwUpdateNotificationBinding((LinearLayout) rootView, tvEmailFw, tvMessageFw);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
