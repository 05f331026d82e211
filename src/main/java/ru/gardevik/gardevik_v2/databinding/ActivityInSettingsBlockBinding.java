/*
 * Binds activity_in_settings_block, whose root is a RelativeLayout, to four typed children: a
 * button, a scroll view, a table layout and a text view. bind does the work for both inflate
 * overloads: it looks each child up by id and stops at the first one that is absent. It then
 * either builds the binding or throws a NullPointerException carrying that view's resource name.
 * Because the constructor is private and is called only after every check passes, each instance
 * holds four non-null views.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityInSettingsBlockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAllInBlock;

  /**
   * A child found by id, not the root itself; getRoot returns the enclosing RelativeLayout
   * instead.
   */
  @NonNull
  public final ScrollView scrollInBlock;

  @NonNull
  public final TableLayout tableLayoutInSetBlock;

  @NonNull
  public final TextView textInSaveBlock;

  private ActivityInSettingsBlockBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAllInBlock, @NonNull ScrollView scrollInBlock,
      @NonNull TableLayout tableLayoutInSetBlock, @NonNull TextView textInSaveBlock) {
    this.rootView = rootView;
    this.buttonAllInBlock = buttonAllInBlock;
    this.scrollInBlock = scrollInBlock;
    this.tableLayoutInSetBlock = tableLayoutInSetBlock;
    this.textInSaveBlock = textInSaveBlock;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInSettingsBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInSettingsBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root and not the parent;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_in_settings_block, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInSettingsBlockBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below; the first null result breaks out with id still holding that
    // view's id.
    missingId: {
      id = R.id.button_all_in_block;
      Button buttonAllInBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonAllInBlock == null) {
        break missingId;
      }

      id = R.id.scroll_in_block;
      ScrollView scrollInBlock = ViewBindings.findChildViewById(rootView, id);
      if (scrollInBlock == null) {
        break missingId;
      }

      id = R.id.tableLayout_in_set_block;
      TableLayout tableLayoutInSetBlock = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutInSetBlock == null) {
        break missingId;
      }

      id = R.id.text_in_save_block;
      TextView textInSaveBlock = ViewBindings.findChildViewById(rootView, id);
      if (textInSaveBlock == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityInSettingsBlockBinding((RelativeLayout) rootView, buttonAllInBlock,
          scrollInBlock, tableLayoutInSetBlock, textInSaveBlock);
    }
    // The exception names the first missing view, for example
    // "ru.gardevik.gardevik_v2:id/scroll_in_block".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
