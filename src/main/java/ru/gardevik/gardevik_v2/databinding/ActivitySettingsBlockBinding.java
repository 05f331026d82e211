/*
 * Binds the nine child views of the activity_settings_block layout to final fields: three
 * Spinners, two Buttons and four TextViews under a LinearLayout root. The inflate methods build
 * the tree and pass its root to bind. bind looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first missing one. Otherwise it builds the holder, whose getRoot
 * returns the LinearLayout.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

/**
 * Built only by bind, so the fields are never reassigned and are non-null once an instance exists.
 */
public final class ActivitySettingsBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * TextSettingsSavedBlock keeps its capitalised name from the id Text_settings_saved_block, and
   * references must use it as written.
   */
  @NonNull
  public final TextView TextSettingsSavedBlock;

  @NonNull
  public final Button bSaveSettingsBlock;

  @NonNull
  public final Button bSettingsBlockIn;

  @NonNull
  public final Spinner releNumberBlock;

  @NonNull
  public final Spinner spInNumberBlock;

  @NonNull
  public final Spinner temprNumberBlock;

  @NonNull
  public final TextView textViewInBlock;

  @NonNull
  public final TextView textViewReleBlock;

  @NonNull
  public final TextView textViewTemprBlock;

  private ActivitySettingsBlockBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextSettingsSavedBlock, @NonNull Button bSaveSettingsBlock,
      @NonNull Button bSettingsBlockIn, @NonNull Spinner releNumberBlock,
      @NonNull Spinner spInNumberBlock, @NonNull Spinner temprNumberBlock,
      @NonNull TextView textViewInBlock, @NonNull TextView textViewReleBlock,
      @NonNull TextView textViewTemprBlock) {
    this.rootView = rootView;
    this.TextSettingsSavedBlock = TextSettingsSavedBlock;
    this.bSaveSettingsBlock = bSaveSettingsBlock;
    this.bSettingsBlockIn = bSettingsBlockIn;
    this.releNumberBlock = releNumberBlock;
    this.spInNumberBlock = spInNumberBlock;
    this.temprNumberBlock = temprNumberBlock;
    this.textViewInBlock = textViewInBlock;
    this.textViewReleBlock = textViewReleBlock;
    this.textViewTemprBlock = textViewTemprBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so bind gets the layout's own root. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_settings_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBlockBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    // A break leaves id set to the view that was not found. Lookups run in string order of the
    // ids, starting with Text_settings_saved_block because capitals sort before lowercase letters.
    missingId: {
      id = R.id.Text_settings_saved_block;
      TextView TextSettingsSavedBlock = ViewBindings.findChildViewById(rootView, id);
      if (TextSettingsSavedBlock == null) {
        break missingId;
      }

      id = R.id.b_save_settings_block;
      Button bSaveSettingsBlock = ViewBindings.findChildViewById(rootView, id);
      if (bSaveSettingsBlock == null) {
        break missingId;
      }

      id = R.id.b_settings_block_in;
      Button bSettingsBlockIn = ViewBindings.findChildViewById(rootView, id);
      if (bSettingsBlockIn == null) {
        break missingId;
      }

      // Spinners are cast through the generic return type at assignment, so an id on a view of
      // another type fails with a ClassCastException rather than the missing-view error.
      id = R.id.rele_number_block;
      Spinner releNumberBlock = ViewBindings.findChildViewById(rootView, id);
      if (releNumberBlock == null) {
        break missingId;
      }

      id = R.id.sp_in_number_block;
      Spinner spInNumberBlock = ViewBindings.findChildViewById(rootView, id);
      if (spInNumberBlock == null) {
        break missingId;
      }

      id = R.id.tempr_number_block;
      Spinner temprNumberBlock = ViewBindings.findChildViewById(rootView, id);
      if (temprNumberBlock == null) {
        break missingId;
      }

      id = R.id.textView_in_block;
      TextView textViewInBlock = ViewBindings.findChildViewById(rootView, id);
      if (textViewInBlock == null) {
        break missingId;
      }

      id = R.id.textView_rele_block;
      TextView textViewReleBlock = ViewBindings.findChildViewById(rootView, id);
      if (textViewReleBlock == null) {
        break missingId;
      }

      id = R.id.textView_tempr_block;
      TextView textViewTemprBlock = ViewBindings.findChildViewById(rootView, id);
      if (textViewTemprBlock == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout. Arguments follow the
      // constructor's order, where the three Spinners share one type, so a swap would still
      // compile.
      return new ActivitySettingsBlockBinding((LinearLayout) rootView, TextSettingsSavedBlock,
          bSaveSettingsBlock, bSettingsBlockIn, releNumberBlock, spInNumberBlock, temprNumberBlock,
          textViewInBlock, textViewReleBlock, textViewTemprBlock);
    }
    // Converts the numeric id into its resource name so that the exception below names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
