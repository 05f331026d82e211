/*
 * Holds typed references to the buttons, check boxes, switches and text views of the
 * activity_main_tools layout, whose root is a LinearLayout. inflate builds the view tree from that
 * layout, optionally adds it to a parent, and passes the root to bind. bind looks up each required
 * child by id and throws if any is absent. Because the constructor is private and bind is its only
 * caller, every instance has all twelve view fields set.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityMainToolsBinding implements ViewBinding {
  /**
   * The same object bind received, kept under its layout type so getRoot can return a LinearLayout
   * directly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bSaveSettingsMain;

  @NonNull
  public final Button buttonCheckUpdate;

  @NonNull
  public final Button buttonSelectSim;

  @NonNull
  public final CheckBox checkBoxOnlyone;

  @NonNull
  public final CheckBox checkBoxPhoneInMain;

  @NonNull
  public final CheckBox checkBoxSpeakService;

  @NonNull
  public final CheckBox checkBoxSpeakZaprSost;

  @NonNull
  public final Switch swAutomaticUpdate;

  @NonNull
  public final Switch swButtonsOrSwitches;

  @NonNull
  public final Switch switchTema;

  @NonNull
  public final TextView textviewCurrentSim;

  @NonNull
  public final TextView textviewUpdateDownloading;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field ends up null.
   */
  private ActivityMainToolsBinding(@NonNull LinearLayout rootView,
      @NonNull Button bSaveSettingsMain, @NonNull Button buttonCheckUpdate,
      @NonNull Button buttonSelectSim, @NonNull CheckBox checkBoxOnlyone,
      @NonNull CheckBox checkBoxPhoneInMain, @NonNull CheckBox checkBoxSpeakService,
      @NonNull CheckBox checkBoxSpeakZaprSost, @NonNull Switch swAutomaticUpdate,
      @NonNull Switch swButtonsOrSwitches, @NonNull Switch switchTema,
      @NonNull TextView textviewCurrentSim, @NonNull TextView textviewUpdateDownloading) {
    this.rootView = rootView;
    this.bSaveSettingsMain = bSaveSettingsMain;
    this.buttonCheckUpdate = buttonCheckUpdate;
    this.buttonSelectSim = buttonSelectSim;
    this.checkBoxOnlyone = checkBoxOnlyone;
    this.checkBoxPhoneInMain = checkBoxPhoneInMain;
    this.checkBoxSpeakService = checkBoxSpeakService;
    this.checkBoxSpeakZaprSost = checkBoxSpeakZaprSost;
    this.swAutomaticUpdate = swAutomaticUpdate;
    this.swButtonsOrSwitches = swButtonsOrSwitches;
    this.switchTema = switchTema;
    this.textviewCurrentSim = textviewCurrentSim;
    this.textviewUpdateDownloading = textviewUpdateDownloading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no ViewGroup to build LayoutParams from, so the root's
    // layout_ attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams. Attaching is
    // always false here and is done by hand below, so the view is added at most once.
    View root = inflater.inflate(R.layout.activity_main_tools, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainToolsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Each step stores the id before its lookup, so after a break, id names the first view that
    // was not found. For example, if button_check_update is absent, the save-button lookup
    // succeeds, id then holds R.id.button_check_update, and no later lookups run.
    missingId: {
      id = R.id.b_save_settings_main;
      Button bSaveSettingsMain = ViewBindings.findChildViewById(rootView, id);
      if (bSaveSettingsMain == null) {
        break missingId;
      }

      id = R.id.button_check_update;
      Button buttonCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckUpdate == null) {
        break missingId;
      }

      id = R.id.button_select_sim;
      Button buttonSelectSim = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectSim == null) {
        break missingId;
      }

      id = R.id.checkBox_onlyone;
      CheckBox checkBoxOnlyone = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxOnlyone == null) {
        break missingId;
      }

      id = R.id.checkBox_phone_in_main;
      CheckBox checkBoxPhoneInMain = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxPhoneInMain == null) {
        break missingId;
      }

      id = R.id.checkBox_speak_service;
      CheckBox checkBoxSpeakService = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSpeakService == null) {
        break missingId;
      }

      id = R.id.checkBox_speak_zapr_sost;
      CheckBox checkBoxSpeakZaprSost = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSpeakZaprSost == null) {
        break missingId;
      }

      id = R.id.sw_automatic_update;
      Switch swAutomaticUpdate = ViewBindings.findChildViewById(rootView, id);
      if (swAutomaticUpdate == null) {
        break missingId;
      }

      id = R.id.sw_buttons_or_switches;
      Switch swButtonsOrSwitches = ViewBindings.findChildViewById(rootView, id);
      if (swButtonsOrSwitches == null) {
        break missingId;
      }

      id = R.id.switch_tema;
      Switch switchTema = ViewBindings.findChildViewById(rootView, id);
      if (switchTema == null) {
        break missingId;
      }

      id = R.id.textview_current_sim;
      TextView textviewCurrentSim = ViewBindings.findChildViewById(rootView, id);
      if (textviewCurrentSim == null) {
        break missingId;
      }

      id = R.id.textview_update_downloading;
      TextView textviewUpdateDownloading = ViewBindings.findChildViewById(rootView, id);
      if (textviewUpdateDownloading == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view. The cast throws ClassCastException
      // if the root passed to bind is not a LinearLayout.
      return new ActivityMainToolsBinding((LinearLayout) rootView, bSaveSettingsMain,
          buttonCheckUpdate, buttonSelectSim, checkBoxOnlyone, checkBoxPhoneInMain,
          checkBoxSpeakService, checkBoxSpeakZaprSost, swAutomaticUpdate, swButtonsOrSwitches,
          switchTema, textviewCurrentSim, textviewUpdateDownloading);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying that name, raised when bind is
    // called rather than later at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
