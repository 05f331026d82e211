/*
 * Holds typed references to the views of the activity_new_device layout, whose root is a
 * ScrollView. That includes two edit fields, six spinners, three buttons, two switches, a check
 * box and nine text views. inflate builds the tree from the layout, optionally adds it to a
 * parent, and passes the root to bind. bind resolves twenty-three child views by id in a fixed
 * order and stops at the first one missing, throwing with that view's resource name. The root
 * doubles as the scroll field, so scroll and getRoot refer to one object. The constructor is
 * private and bind is its only caller, so an instance exists only when every view was found.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityNewDeviceBinding implements ViewBinding {
  /**
   * The root exactly as bind received it, typed as ScrollView so getRoot needs no cast at the call
   * site.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView TextDeviceName;

  @NonNull
  public final TextView TextSettingsSaved;

  @NonNull
  public final Button bPhonesNumbers;

  @NonNull
  public final Button bSaveSettings;

  @NonNull
  public final Button bTLim;

  @NonNull
  public final CheckBox checkBoxOnlyone2;

  @NonNull
  public final EditText editDeviceName;

  @NonNull
  public final EditText editDevicePhone;

  @NonNull
  public final Spinner releNumber;

  @NonNull
  public final Spinner sMNumber;

  /**
   * Not a child lookup: bind assigns the root itself here, so this field and getRoot return the
   * same ScrollView.
   */
  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Spinner spInNumber;

  @NonNull
  public final Spinner spTimeWait;

  @NonNull
  public final Spinner spTypeNotif;

  @NonNull
  public final Switch swSecurity;

  @NonNull
  public final Switch switchTema2;

  @NonNull
  public final Spinner temprNumber;

  @NonNull
  public final TextView textViewInNum;

  @NonNull
  public final TextView textViewNotif;

  @NonNull
  public final TextView textViewReleNum;

  @NonNull
  public final TextView textViewSM;

  @NonNull
  public final TextView textViewTemprLim;

  @NonNull
  public final TextView textViewTemprNum;

  @NonNull
  public final TextView textViewTimewait;

  /**
   * Takes the root, then the scroll view and the twenty-three found children. Only bind calls it,
   * after all lookups succeed, so none of these fields is null.
   */
  private ActivityNewDeviceBinding(@NonNull ScrollView rootView, @NonNull TextView TextDeviceName,
      @NonNull TextView TextSettingsSaved, @NonNull Button bPhonesNumbers,
      @NonNull Button bSaveSettings, @NonNull Button bTLim, @NonNull CheckBox checkBoxOnlyone2,
      @NonNull EditText editDeviceName, @NonNull EditText editDevicePhone,
      @NonNull Spinner releNumber, @NonNull Spinner sMNumber, @NonNull ScrollView scroll,
      @NonNull Spinner spInNumber, @NonNull Spinner spTimeWait, @NonNull Spinner spTypeNotif,
      @NonNull Switch swSecurity, @NonNull Switch switchTema2, @NonNull Spinner temprNumber,
      @NonNull TextView textViewInNum, @NonNull TextView textViewNotif,
      @NonNull TextView textViewReleNum, @NonNull TextView textViewSM,
      @NonNull TextView textViewTemprLim, @NonNull TextView textViewTemprNum,
      @NonNull TextView textViewTimewait) {
    this.rootView = rootView;
    this.TextDeviceName = TextDeviceName;
    this.TextSettingsSaved = TextSettingsSaved;
    this.bPhonesNumbers = bPhonesNumbers;
    this.bSaveSettings = bSaveSettings;
    this.bTLim = bTLim;
    this.checkBoxOnlyone2 = checkBoxOnlyone2;
    this.editDeviceName = editDeviceName;
    this.editDevicePhone = editDevicePhone;
    this.releNumber = releNumber;
    this.sMNumber = sMNumber;
    this.scroll = scroll;
    this.spInNumber = spInNumber;
    this.spTimeWait = spTimeWait;
    this.spTypeNotif = spTypeNotif;
    this.swSecurity = swSecurity;
    this.switchTema2 = switchTema2;
    this.temprNumber = temprNumber;
    this.textViewInNum = textViewInNum;
    this.textViewNotif = textViewNotif;
    this.textViewReleNum = textViewReleNum;
    this.textViewSM = textViewSM;
    this.textViewTemprLim = textViewTemprLim;
    this.textViewTemprNum = textViewTemprNum;
    this.textViewTimewait = textViewTimewait;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root typed as ScrollView, which is the same reference held in scroll.
    return rootView;
  }

  @NonNull
  public static ActivityNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without parent-derived LayoutParams and does not
    // attach it anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to shape the root's LayoutParams. The attach flag
    // is always false, and attaching happens in the branch below.
    View root = inflater.inflate(R.layout.activity_new_device, parent, false);
    // If this is true while parent is null, the addView call throws, so callers asking to attach
    // must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Every lookup writes its id first, so a break leaves id set to the first view that was not
    // found. With text_settings_saved absent, for example, bind stops after Text_device_name and
    // reports text_settings_saved, never reaching the remaining lookups.
    missingId: {
      id = R.id.Text_device_name;
      // findChildViewById searches beneath rootView, so each lookup returns null when no view with
      // that id exists in the inflated tree.
      TextView TextDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (TextDeviceName == null) {
        break missingId;
      }

      id = R.id.Text_settings_saved;
      TextView TextSettingsSaved = ViewBindings.findChildViewById(rootView, id);
      if (TextSettingsSaved == null) {
        break missingId;
      }

      id = R.id.b_phones_numbers;
      Button bPhonesNumbers = ViewBindings.findChildViewById(rootView, id);
      if (bPhonesNumbers == null) {
        break missingId;
      }

      id = R.id.b_save_settings;
      Button bSaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (bSaveSettings == null) {
        break missingId;
      }

      id = R.id.b_t_lim;
      Button bTLim = ViewBindings.findChildViewById(rootView, id);
      if (bTLim == null) {
        break missingId;
      }

      id = R.id.checkBox_onlyone2;
      CheckBox checkBoxOnlyone2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxOnlyone2 == null) {
        break missingId;
      }

      id = R.id.edit_device_name;
      EditText editDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (editDeviceName == null) {
        break missingId;
      }

      id = R.id.edit_device_phone;
      EditText editDevicePhone = ViewBindings.findChildViewById(rootView, id);
      if (editDevicePhone == null) {
        break missingId;
      }

      id = R.id.rele_number;
      Spinner releNumber = ViewBindings.findChildViewById(rootView, id);
      if (releNumber == null) {
        break missingId;
      }

      id = R.id.s_m_number;
      Spinner sMNumber = ViewBindings.findChildViewById(rootView, id);
      if (sMNumber == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the child lookup does not return the
      // root itself. A root that is not a ScrollView throws ClassCastException here, before the
      // remaining lookups run. No id is assigned on this step, so id still holds s_m_number.
      ScrollView scroll = (ScrollView) rootView;

      // Lookups resume with the spinners after the scroll assignment. The order of steps decides
      // which missing view is reported when several are absent.
      id = R.id.sp_in_number;
      Spinner spInNumber = ViewBindings.findChildViewById(rootView, id);
      if (spInNumber == null) {
        break missingId;
      }

      id = R.id.sp_time_wait;
      Spinner spTimeWait = ViewBindings.findChildViewById(rootView, id);
      if (spTimeWait == null) {
        break missingId;
      }

      id = R.id.sp_type_notif;
      Spinner spTypeNotif = ViewBindings.findChildViewById(rootView, id);
      if (spTypeNotif == null) {
        break missingId;
      }

      id = R.id.sw_security;
      Switch swSecurity = ViewBindings.findChildViewById(rootView, id);
      if (swSecurity == null) {
        break missingId;
      }

      id = R.id.switch_tema2;
      Switch switchTema2 = ViewBindings.findChildViewById(rootView, id);
      if (switchTema2 == null) {
        break missingId;
      }

      id = R.id.tempr_number;
      Spinner temprNumber = ViewBindings.findChildViewById(rootView, id);
      if (temprNumber == null) {
        break missingId;
      }

      id = R.id.textView_in_num;
      TextView textViewInNum = ViewBindings.findChildViewById(rootView, id);
      if (textViewInNum == null) {
        break missingId;
      }

      id = R.id.textView_notif;
      TextView textViewNotif = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotif == null) {
        break missingId;
      }

      id = R.id.textView_rele_num;
      TextView textViewReleNum = ViewBindings.findChildViewById(rootView, id);
      if (textViewReleNum == null) {
        break missingId;
      }

      id = R.id.textView_s_m;
      TextView textViewSM = ViewBindings.findChildViewById(rootView, id);
      if (textViewSM == null) {
        break missingId;
      }

      id = R.id.textView_tempr_lim;
      TextView textViewTemprLim = ViewBindings.findChildViewById(rootView, id);
      if (textViewTemprLim == null) {
        break missingId;
      }

      id = R.id.textView_tempr_num;
      TextView textViewTemprNum = ViewBindings.findChildViewById(rootView, id);
      if (textViewTemprNum == null) {
        break missingId;
      }

      id = R.id.textView_timewait;
      TextView textViewTimewait = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimewait == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded. rootView is cast again for the root
      // field, and scroll passes that same object a second time.
      return new ActivityNewDeviceBinding((ScrollView) rootView, TextDeviceName, TextSettingsSaved,
          bPhonesNumbers, bSaveSettings, bTLim, checkBoxOnlyone2, editDeviceName, editDevicePhone,
          releNumber, sMNumber, scroll, spInNumber, spTimeWait, spTypeNotif, swSecurity,
          switchTema2, temprNumber, textViewInNum, textViewNotif, textViewReleNum, textViewSM,
          textViewTemprLim, textViewTemprNum, textViewTimewait);
    }
    // Resolves the int id kept from the failed step into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException when bind is called, so a layout
    // lacking any of these ids fails at creation rather than at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
