/*
 * Connects the device_in_main layout to typed fields for a frame and two text views. inflate
 * creates the tree and passes its root to bind. bind looks up the three children by id in a fixed
 * order and returns a binding only if all are present, otherwise it throws naming the first
 * missing id.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class DeviceInMainBinding implements ViewBinding {
  /**
   * The view bind received, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Final and non-null like the other view fields, since bind checks every lookup before
   * constructing.
   */
  @NonNull
  public final FrameLayout frameDevice;

  @NonNull
  public final TextView textViewDeviceName;

  @NonNull
  public final TextView textViewDeviceParams;

  private DeviceInMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameDevice, @NonNull TextView textViewDeviceName,
      @NonNull TextView textViewDeviceParams) {
    this.rootView = rootView;
    this.frameDevice = frameDevice;
    this.textViewDeviceName = textViewDeviceName;
    this.textViewDeviceParams = textViewDeviceParams;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root rather than the parent; a null parent
    // with attachToParent set throws at the next call.
    View root = inflater.inflate(R.layout.device_in_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // frame_device is checked first, so it is the id reported when it and any later view are
      // both missing.
      id = R.id.frame_device;
      FrameLayout frameDevice = ViewBindings.findChildViewById(rootView, id);
      if (frameDevice == null) {
        break missingId;
      }

      id = R.id.textView_device_name;
      TextView textViewDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceName == null) {
        break missingId;
      }

      // Example: a layout with the frame and the name view but no textView_device_params breaks
      // here, and the message ends with id/textView_device_params.
      id = R.id.textView_device_params;
      TextView textViewDeviceParams = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceParams == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a RelativeLayout.
      return new DeviceInMainBinding((RelativeLayout) rootView, frameDevice, textViewDeviceName,
          textViewDeviceParams);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
