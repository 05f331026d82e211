/*
 * Ties the views of the activity_device_settings_eth layout, whose root is a ScrollView, to typed
 * final fields so callers read them without doing their own lookups. Callers either inflate the
 * layout, which hands the new root to bind, or call bind on a root they already hold. bind finds
 * each required child by id and only then calls the private constructor, so an instance never
 * exists with a missing view. A lookup that comes back null stops the chain and ends in a
 * NullPointerException that names the missing id.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityDeviceSettingsEthBinding implements ViewBinding {
  /**
   * The root that was inflated or passed to bind; getRoot returns it, and scrollSettEth refers to
   * this same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox checkBoxEnableSms;

  @NonNull
  public final CheckBox checkBoxSmsNotification;

  @NonNull
  public final ConstraintLayout clMainSettings;

  @NonNull
  public final EditText etIp1;

  @NonNull
  public final EditText etIp1Port;

  @NonNull
  public final EditText etLoginIp1;

  @NonNull
  public final EditText etPassIp1;

  /**
   * Not found by a child lookup: bind sets this to the root view itself, so it is the same
   * ScrollView that getRoot returns.
   */
  @NonNull
  public final ScrollView scrollSettEth;

  @NonNull
  public final Spinner spConnectAlert1;

  @NonNull
  public final Spinner spIntervalIp;

  @NonNull
  public final Spinner spRepeatAlert;

  @NonNull
  public final Spinner spTypeMonitoring;

  @NonNull
  public final Switch swEnableMonitoring;

  @NonNull
  public final TextView tvConnectIp1;

  @NonNull
  public final TextView tvIntervalIpMain;

  @NonNull
  public final TextView tvIp1;

  @NonNull
  public final TextView tvLoginIp1;

  @NonNull
  public final TextView tvPassIp1;

  @NonNull
  public final TextView tvPort1;

  @NonNull
  public final TextView tvRepeatAlert;

  @NonNull
  public final TextView tvTextAboutService;

  @NonNull
  public final TextView tvTypeMonitoring;

  /**
   * Private so that only bind, after every lookup has succeeded, can build an instance; it stores
   * each argument as given.
   */
  private ActivityDeviceSettingsEthBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox checkBoxEnableSms, @NonNull CheckBox checkBoxSmsNotification,
      @NonNull ConstraintLayout clMainSettings, @NonNull EditText etIp1,
      @NonNull EditText etIp1Port, @NonNull EditText etLoginIp1, @NonNull EditText etPassIp1,
      @NonNull ScrollView scrollSettEth, @NonNull Spinner spConnectAlert1,
      @NonNull Spinner spIntervalIp, @NonNull Spinner spRepeatAlert,
      @NonNull Spinner spTypeMonitoring, @NonNull Switch swEnableMonitoring,
      @NonNull TextView tvConnectIp1, @NonNull TextView tvIntervalIpMain, @NonNull TextView tvIp1,
      @NonNull TextView tvLoginIp1, @NonNull TextView tvPassIp1, @NonNull TextView tvPort1,
      @NonNull TextView tvRepeatAlert, @NonNull TextView tvTextAboutService,
      @NonNull TextView tvTypeMonitoring) {
    this.rootView = rootView;
    this.checkBoxEnableSms = checkBoxEnableSms;
    this.checkBoxSmsNotification = checkBoxSmsNotification;
    this.clMainSettings = clMainSettings;
    this.etIp1 = etIp1;
    this.etIp1Port = etIp1Port;
    this.etLoginIp1 = etLoginIp1;
    this.etPassIp1 = etPassIp1;
    this.scrollSettEth = scrollSettEth;
    this.spConnectAlert1 = spConnectAlert1;
    this.spIntervalIp = spIntervalIp;
    this.spRepeatAlert = spRepeatAlert;
    this.spTypeMonitoring = spTypeMonitoring;
    this.swEnableMonitoring = swEnableMonitoring;
    this.tvConnectIp1 = tvConnectIp1;
    this.tvIntervalIpMain = tvIntervalIpMain;
    this.tvIp1 = tvIp1;
    this.tvLoginIp1 = tvLoginIp1;
    this.tvPassIp1 = tvPassIp1;
    this.tvPort1 = tvPort1;
    this.tvRepeatAlert = tvRepeatAlert;
    this.tvTextAboutService = tvTextAboutService;
    this.tvTypeMonitoring = tvTypeMonitoring;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the caller must place getRoot() on
   * screen itself.
   */
  @NonNull
  public static ActivityDeviceSettingsEthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingsEthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attachToRoot stays false so that inflate returns the layout root rather than the parent;
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_device_settings_eth, parent, false);
    // If attachToParent is true while parent is null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingsEthBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; when a lookup fails, the break leaves it set to that
    // missing view's id, which the code after the block reports.
    int id;
    // Labeled block: each break jumps past the return to the error path, so only the first missing
    // view in this order is ever reported.
    missingId: {
      id = R.id.checkBox_enable_sms;
      CheckBox checkBoxEnableSms = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxEnableSms == null) {
        break missingId;
      }

      id = R.id.checkBox_sms_notification;
      CheckBox checkBoxSmsNotification = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSmsNotification == null) {
        break missingId;
      }

      id = R.id.cl_main_settings;
      ConstraintLayout clMainSettings = ViewBindings.findChildViewById(rootView, id);
      if (clMainSettings == null) {
        break missingId;
      }

      id = R.id.et_ip1;
      EditText etIp1 = ViewBindings.findChildViewById(rootView, id);
      if (etIp1 == null) {
        break missingId;
      }

      id = R.id.et_ip1_port;
      EditText etIp1Port = ViewBindings.findChildViewById(rootView, id);
      if (etIp1Port == null) {
        break missingId;
      }

      id = R.id.et_login_ip1;
      EditText etLoginIp1 = ViewBindings.findChildViewById(rootView, id);
      if (etLoginIp1 == null) {
        break missingId;
      }

      id = R.id.et_pass_ip1;
      EditText etPassIp1 = ViewBindings.findChildViewById(rootView, id);
      if (etPassIp1 == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because it is the scroll view itself; a root
      // that is not a ScrollView throws ClassCastException here, unless an earlier lookup has
      // already broken out.
      ScrollView scrollSettEth = (ScrollView) rootView;

      id = R.id.sp_connect_alert_1;
      Spinner spConnectAlert1 = ViewBindings.findChildViewById(rootView, id);
      if (spConnectAlert1 == null) {
        break missingId;
      }

      id = R.id.sp_interval_ip;
      Spinner spIntervalIp = ViewBindings.findChildViewById(rootView, id);
      if (spIntervalIp == null) {
        break missingId;
      }

      id = R.id.sp_repeat_alert;
      Spinner spRepeatAlert = ViewBindings.findChildViewById(rootView, id);
      if (spRepeatAlert == null) {
        break missingId;
      }

      id = R.id.sp_type_monitoring;
      Spinner spTypeMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (spTypeMonitoring == null) {
        break missingId;
      }

      id = R.id.sw_enable_monitoring;
      Switch swEnableMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (swEnableMonitoring == null) {
        break missingId;
      }

      id = R.id.tv_connect_ip1;
      TextView tvConnectIp1 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectIp1 == null) {
        break missingId;
      }

      id = R.id.tv_interval_ip_main;
      TextView tvIntervalIpMain = ViewBindings.findChildViewById(rootView, id);
      if (tvIntervalIpMain == null) {
        break missingId;
      }

      id = R.id.tv_ip1;
      TextView tvIp1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIp1 == null) {
        break missingId;
      }

      id = R.id.tv_login_ip1;
      TextView tvLoginIp1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginIp1 == null) {
        break missingId;
      }

      id = R.id.tv_pass_ip1;
      TextView tvPassIp1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPassIp1 == null) {
        break missingId;
      }

      id = R.id.tv_port1;
      TextView tvPort1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPort1 == null) {
        break missingId;
      }

      id = R.id.tv_repeat_alert;
      TextView tvRepeatAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatAlert == null) {
        break missingId;
      }

      id = R.id.tv_text_about_service;
      TextView tvTextAboutService = ViewBindings.findChildViewById(rootView, id);
      if (tvTextAboutService == null) {
        break missingId;
      }

      id = R.id.tv_type_monitoring;
      TextView tvTypeMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeMonitoring == null) {
        break missingId;
      }

      // Reached only when all twenty-one child lookups returned non-null; the root is passed
      // twice, once as rootView and once as scrollSettEth.
      return new ActivityDeviceSettingsEthBinding((ScrollView) rootView, checkBoxEnableSms,
          checkBoxSmsNotification, clMainSettings, etIp1, etIp1Port, etLoginIp1, etPassIp1,
          scrollSettEth, spConnectAlert1, spIntervalIp, spRepeatAlert, spTypeMonitoring,
          swEnableMonitoring, tvConnectIp1, tvIntervalIpMain, tvIp1, tvLoginIp1, tvPassIp1, tvPort1,
          tvRepeatAlert, tvTextAboutService, tvTypeMonitoring);
    }
    // This produces the full resource name, for example "ru.gardevik.gardevik_v2:id/et_ip1".
    // An id unknown to the resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException here reports a layout that lacks a required view, not a null
    // argument; for example, if et_ip1_port is absent, the four lookups before it succeed, the
    // fifth breaks out, and the message ends with id/et_ip1_port.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
