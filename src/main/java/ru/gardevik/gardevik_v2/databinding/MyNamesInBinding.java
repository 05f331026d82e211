/*
 * Gives typed access to the my_names_in layout: two text fields, edit_t_avar and edit_t_norma, and
 * two text views under a LinearLayout root. inflate creates the view tree and calls bind, which
 * finds the four children in order. bind builds the binding when all four exist and otherwise
 * throws a NullPointerException naming the first missing id.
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

public final class MyNamesInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTAvar;

  @NonNull
  public final EditText editTNorma;

  @NonNull
  public final TextView tvAvar;

  @NonNull
  public final TextView tvNorm;

  private MyNamesInBinding(@NonNull LinearLayout rootView, @NonNull EditText editTAvar,
      @NonNull EditText editTNorma, @NonNull TextView tvAvar, @NonNull TextView tvNorm) {
    this.rootView = rootView;
    this.editTAvar = editTAvar;
    this.editTNorma = editTNorma;
    this.tvAvar = tvAvar;
    this.tvNorm = tvNorm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyNamesInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyNamesInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is passed as false so that the layout root itself reaches bind. An attach
    // request is handled by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.my_names_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyNamesInBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go edit_t_avar, edit_t_norma, tv_avar, tvNorm. For example, when only tvNorm is
    // missing, the first three succeed, id is R.id.tvNorm at the break, and the message names it.
    missingId: {
      id = R.id.edit_t_avar;
      EditText editTAvar = ViewBindings.findChildViewById(rootView, id);
      if (editTAvar == null) {
        break missingId;
      }

      id = R.id.edit_t_norma;
      EditText editTNorma = ViewBindings.findChildViewById(rootView, id);
      if (editTNorma == null) {
        break missingId;
      }

      id = R.id.tv_avar;
      TextView tvAvar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvar == null) {
        break missingId;
      }

      id = R.id.tvNorm;
      TextView tvNorm = ViewBindings.findChildViewById(rootView, id);
      if (tvNorm == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MyNamesInBinding((LinearLayout) rootView, editTAvar, editTNorma, tvAvar, tvNorm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
