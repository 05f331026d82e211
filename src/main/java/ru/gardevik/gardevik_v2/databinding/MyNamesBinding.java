/*
 * Gives typed access to the my_names layout: a text field and a text view, plus the LinearLayout
 * root exposed a second time as layoutRoot. bind looks up input_text and tv and throws a
 * NullPointerException naming whichever is missing first. layoutRoot is not searched for; it is
 * taken from the root itself.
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

public final class MyNamesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputText;

  /**
   * Refers to the same object as rootView, so layoutRoot and getRoot() return one view.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView tv;

  private MyNamesBinding(@NonNull LinearLayout rootView, @NonNull EditText inputText,
      @NonNull LinearLayout layoutRoot, @NonNull TextView tv) {
    this.rootView = rootView;
    this.inputText = inputText;
    this.layoutRoot = layoutRoot;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyNamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyNamesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_names, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyNamesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.input_text;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // The root is used directly instead of being looked up, so this step cannot fail. The cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      return new MyNamesBinding((LinearLayout) rootView, inputText, layoutRoot, tv);
    }
    // Reached only through a break; id then holds whichever of input_text or tv was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
