/*
 * Connects the delete_or_move_device_new layout to typed fields for four text views. inflate
 * creates the tree and passes its root to bind. bind finds each text view by id in a fixed order,
 * builds the binding only when all four exist, and otherwise throws naming the first missing id.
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

public final class DeleteOrMoveDeviceNewBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four text views are final and non-null, because bind constructs the binding only after
   * each lookup succeeded.
   */
  @NonNull
  public final TextView tvDeleteDevice;

  @NonNull
  public final TextView tvMoveDown;

  @NonNull
  public final TextView tvMoveUp;

  @NonNull
  public final TextView tvResetDevice;

  private DeleteOrMoveDeviceNewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDeleteDevice, @NonNull TextView tvMoveDown, @NonNull TextView tvMoveUp,
      @NonNull TextView tvResetDevice) {
    this.rootView = rootView;
    this.tvDeleteDevice = tvDeleteDevice;
    this.tvMoveDown = tvMoveDown;
    this.tvMoveUp = tvMoveUp;
    this.tvResetDevice = tvResetDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteOrMoveDeviceNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteOrMoveDeviceNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root, which bind needs; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.delete_or_move_device_new, parent, false);
    if (attachToParent) {
      // attachToParent set with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteOrMoveDeviceNewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // The lookup order decides which id is reported when more than one view is missing.
      id = R.id.tv_delete_device;
      TextView tvDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteDevice == null) {
        break missingId;
      }

      id = R.id.tv_move_down;
      TextView tvMoveDown = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveDown == null) {
        break missingId;
      }

      // Example: if tv_move_up and tv_reset_device are both absent, the block breaks here and only
      // tv_move_up appears in the message.
      id = R.id.tv_move_up;
      TextView tvMoveUp = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveUp == null) {
        break missingId;
      }

      id = R.id.tv_reset_device;
      TextView tvResetDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvResetDevice == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new DeleteOrMoveDeviceNewBinding((LinearLayout) rootView, tvDeleteDevice, tvMoveDown,
          tvMoveUp, tvResetDevice);
    }
    // getResourceName gives the id's package-qualified name for the message instead of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
