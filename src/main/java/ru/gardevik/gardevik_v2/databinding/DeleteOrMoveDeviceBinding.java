/*
 * Connects the delete_or_move_device layout, whose only bound view is its ScrollView root. inflate
 * creates the tree and bind wraps it, with no child lookups.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.gardevik.gardevik_v2.R;

public final class DeleteOrMoveDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The same object as rootView, exposed under the root's layout id; getRoot and scrollTerm1
   * return the same view.
   */
  @NonNull
  public final ScrollView scrollTerm1;

  private DeleteOrMoveDeviceBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView scrollTerm1) {
    this.rootView = rootView;
    this.scrollTerm1 = scrollTerm1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteOrMoveDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteOrMoveDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.delete_or_move_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteOrMoveDeviceBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this explicit check is the only way a null root is reported with a
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ScrollView throws ClassCastException here.
    ScrollView scrollTerm1 = (ScrollView) rootView;

    return new DeleteOrMoveDeviceBinding((ScrollView) rootView, scrollTerm1);
  }
}
