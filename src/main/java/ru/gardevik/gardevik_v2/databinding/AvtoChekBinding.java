/*
 * Connects the avto_chek layout to typed fields for an input field and two text views. inflate
 * creates the tree and passes its root to bind. bind checks the children by id, throws naming the
 * first one missing, and exposes the root itself a second time as layoutRoot.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class AvtoChekBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputTextAvto;

  /**
   * The same object as rootView, exposed publicly under the layout id of the root, so getRoot and
   * layoutRoot are interchangeable.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView tWarnAvto;

  @NonNull
  public final TextView tvAvto;

  private AvtoChekBinding(@NonNull LinearLayout rootView, @NonNull EditText inputTextAvto,
      @NonNull LinearLayout layoutRoot, @NonNull TextView tWarnAvto, @NonNull TextView tvAvto) {
    this.rootView = rootView;
    this.inputTextAvto = inputTextAvto;
    this.layoutRoot = layoutRoot;
    this.tWarnAvto = tWarnAvto;
    this.tvAvto = tvAvto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvtoChekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvtoChekBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so bind receives the layout root, not the parent; the parent only shapes
    // layout params and must be non-null if attachToParent is set.
    View root = inflater.inflate(R.layout.avto_chek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvtoChekBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.input_text_avto;
      EditText inputTextAvto = ViewBindings.findChildViewById(rootView, id);
      if (inputTextAvto == null) {
        break missingId;
      }

      // The root is taken directly without a lookup, because findChildViewById searches only below
      // rootView and would never find it. This step cannot fail, and id keeps its previous value.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      // Only the two text views remain as possible failures after the input field; the first
      // missing one in this order is reported.
      id = R.id.t_warn_avto;
      TextView tWarnAvto = ViewBindings.findChildViewById(rootView, id);
      if (tWarnAvto == null) {
        break missingId;
      }

      id = R.id.tv_avto;
      TextView tvAvto = ViewBindings.findChildViewById(rootView, id);
      if (tvAvto == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout; the earlier
      // cast for layoutRoot already fails first in that case.
      return new AvtoChekBinding((LinearLayout) rootView, inputTextAvto, layoutRoot, tWarnAvto,
          tvAvto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
