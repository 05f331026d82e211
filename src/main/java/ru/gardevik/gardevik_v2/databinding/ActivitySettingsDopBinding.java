/*
 * Holds typed references to the views of the activity_settings_dop layout: fourteen Switch
 * widgets, eight buttons, seven FrameLayouts, a ScrollView and eight TextViews under a
 * RelativeLayout root. Callers either inflate the layout through one of the two inflate methods or
 * pass an already inflated root to bind. Both paths end in bind, which finds every view by id and
 * is the only caller of the private constructor. After that the references never change, and the
 * root is reached through getRoot.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivitySettingsDopBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout. bind casts it to RelativeLayout, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field has the same name as its type. Java keeps type names and variable names apart, so
   * this field and the local of the same name in bind still compile against the Switch class.
   */
  @NonNull
  public final Switch Switch;

  @NonNull
  public final Switch Switch10;

  @NonNull
  public final Switch Switch11;

  @NonNull
  public final Switch Switch12;

  @NonNull
  public final Switch Switch13;

  @NonNull
  public final Switch Switch14;

  @NonNull
  public final Switch Switch2;

  @NonNull
  public final Switch Switch3;

  @NonNull
  public final Switch Switch4;

  @NonNull
  public final Switch Switch5;

  @NonNull
  public final Switch Switch6;

  @NonNull
  public final Switch Switch7;

  @NonNull
  public final Switch Switch8;

  @NonNull
  public final Switch Switch9;

  @NonNull
  public final Button butIn1;

  @NonNull
  public final Button butIn2;

  @NonNull
  public final Button butIn3;

  @NonNull
  public final Button butIn4;

  @NonNull
  public final Button butIn5;

  @NonNull
  public final Button butIn6;

  @NonNull
  public final Button butIn7;

  @NonNull
  public final Button buttonAllIn;

  @NonNull
  public final FrameLayout frame1;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final FrameLayout frame3;

  @NonNull
  public final FrameLayout frame4;

  @NonNull
  public final FrameLayout frame5;

  @NonNull
  public final FrameLayout frame6;

  @NonNull
  public final FrameLayout frame7;

  /**
   * Every field is final and set once in the constructor. The references stay fixed after bind
   * returns, and this class sets no listener, text or state on any of them.
   */
  @NonNull
  public final ScrollView scrollInDop;

  @NonNull
  public final TextView textInSave;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Many neighbouring parameters share a type, so swapping two of them would still compile. The
   * call in bind must therefore keep exactly this order.
   */
  private ActivitySettingsDopBinding(@NonNull RelativeLayout rootView,
      @NonNull Switch Switch, @NonNull Switch Switch10, @NonNull Switch Switch11,
      @NonNull Switch Switch12, @NonNull Switch Switch13, @NonNull Switch Switch14,
      @NonNull Switch Switch2, @NonNull Switch Switch3, @NonNull Switch Switch4,
      @NonNull Switch Switch5, @NonNull Switch Switch6, @NonNull Switch Switch7,
      @NonNull Switch Switch8, @NonNull Switch Switch9, @NonNull Button butIn1,
      @NonNull Button butIn2, @NonNull Button butIn3, @NonNull Button butIn4,
      @NonNull Button butIn5, @NonNull Button butIn6, @NonNull Button butIn7,
      @NonNull Button buttonAllIn, @NonNull FrameLayout frame1, @NonNull FrameLayout frame2,
      @NonNull FrameLayout frame3, @NonNull FrameLayout frame4, @NonNull FrameLayout frame5,
      @NonNull FrameLayout frame6, @NonNull FrameLayout frame7, @NonNull ScrollView scrollInDop,
      @NonNull TextView textInSave, @NonNull TextView textView10, @NonNull TextView textView11,
      @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView14,
      @NonNull TextView textView15, @NonNull TextView textView16) {
    this.rootView = rootView;
    this.Switch = Switch;
    this.Switch10 = Switch10;
    this.Switch11 = Switch11;
    this.Switch12 = Switch12;
    this.Switch13 = Switch13;
    this.Switch14 = Switch14;
    this.Switch2 = Switch2;
    this.Switch3 = Switch3;
    this.Switch4 = Switch4;
    this.Switch5 = Switch5;
    this.Switch6 = Switch6;
    this.Switch7 = Switch7;
    this.Switch8 = Switch8;
    this.Switch9 = Switch9;
    this.butIn1 = butIn1;
    this.butIn2 = butIn2;
    this.butIn3 = butIn3;
    this.butIn4 = butIn4;
    this.butIn5 = butIn5;
    this.butIn6 = butIn6;
    this.butIn7 = butIn7;
    this.buttonAllIn = buttonAllIn;
    this.frame1 = frame1;
    this.frame2 = frame2;
    this.frame3 = frame3;
    this.frame4 = frame4;
    this.frame5 = frame5;
    this.frame6 = frame6;
    this.frame7 = frame7;
    this.scrollInDop = scrollInDop;
    this.textInSave = textInSave;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
  }

  /**
   * Narrows the ViewBinding return type so callers get the RelativeLayout without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's XML layout params are not resolved against any container and the
   * view is returned detached.
   */
  @NonNull
  public static ActivitySettingsDopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout params for the root. attachToParent set to true
   * requires a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static ActivitySettingsDopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so that inflate returns the layout's own root rather
    // than the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_settings_dop, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs, so if a view is missing, root stays added to parent
      // when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds all thirty-eight required views beneath rootView in a fixed order and returns a binding
   * only if every one is present. Otherwise it throws a NullPointerException naming the first
   * absent id.
   */
  @NonNull
  public static ActivitySettingsDopBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so after a break it holds exactly the id that failed.
    // The return at the end of the block is the only successful way out.
    missingId: {
      // Lookups run in the order listed: Switch10 to Switch14 come before Switch2 to Switch9, then
      // buttons, frames, the ScrollView and the TextViews. If both Switch3 and frame2 were absent,
      // the message would name Switch3, and frame2 would never be looked up.
      id = R.id.Switch;
      // The assignment casts the result to Switch, so a view of another class under this id throws
      // ClassCastException instead of taking the missing-id path.
      Switch Switch = ViewBindings.findChildViewById(rootView, id);
      if (Switch == null) {
        break missingId;
      }

      id = R.id.Switch10;
      Switch Switch10 = ViewBindings.findChildViewById(rootView, id);
      if (Switch10 == null) {
        break missingId;
      }

      id = R.id.Switch11;
      Switch Switch11 = ViewBindings.findChildViewById(rootView, id);
      if (Switch11 == null) {
        break missingId;
      }

      id = R.id.Switch12;
      Switch Switch12 = ViewBindings.findChildViewById(rootView, id);
      if (Switch12 == null) {
        break missingId;
      }

      id = R.id.Switch13;
      Switch Switch13 = ViewBindings.findChildViewById(rootView, id);
      if (Switch13 == null) {
        break missingId;
      }

      id = R.id.Switch14;
      Switch Switch14 = ViewBindings.findChildViewById(rootView, id);
      if (Switch14 == null) {
        break missingId;
      }

      id = R.id.Switch2;
      Switch Switch2 = ViewBindings.findChildViewById(rootView, id);
      if (Switch2 == null) {
        break missingId;
      }

      id = R.id.Switch3;
      Switch Switch3 = ViewBindings.findChildViewById(rootView, id);
      if (Switch3 == null) {
        break missingId;
      }

      id = R.id.Switch4;
      Switch Switch4 = ViewBindings.findChildViewById(rootView, id);
      if (Switch4 == null) {
        break missingId;
      }

      id = R.id.Switch5;
      Switch Switch5 = ViewBindings.findChildViewById(rootView, id);
      if (Switch5 == null) {
        break missingId;
      }

      id = R.id.Switch6;
      Switch Switch6 = ViewBindings.findChildViewById(rootView, id);
      if (Switch6 == null) {
        break missingId;
      }

      id = R.id.Switch7;
      Switch Switch7 = ViewBindings.findChildViewById(rootView, id);
      if (Switch7 == null) {
        break missingId;
      }

      id = R.id.Switch8;
      Switch Switch8 = ViewBindings.findChildViewById(rootView, id);
      if (Switch8 == null) {
        break missingId;
      }

      id = R.id.Switch9;
      Switch Switch9 = ViewBindings.findChildViewById(rootView, id);
      if (Switch9 == null) {
        break missingId;
      }

      id = R.id.but_in1;
      Button butIn1 = ViewBindings.findChildViewById(rootView, id);
      if (butIn1 == null) {
        break missingId;
      }

      id = R.id.but_in2;
      Button butIn2 = ViewBindings.findChildViewById(rootView, id);
      if (butIn2 == null) {
        break missingId;
      }

      id = R.id.but_in3;
      Button butIn3 = ViewBindings.findChildViewById(rootView, id);
      if (butIn3 == null) {
        break missingId;
      }

      id = R.id.but_in4;
      Button butIn4 = ViewBindings.findChildViewById(rootView, id);
      if (butIn4 == null) {
        break missingId;
      }

      id = R.id.but_in5;
      Button butIn5 = ViewBindings.findChildViewById(rootView, id);
      if (butIn5 == null) {
        break missingId;
      }

      id = R.id.but_in6;
      Button butIn6 = ViewBindings.findChildViewById(rootView, id);
      if (butIn6 == null) {
        break missingId;
      }

      id = R.id.but_in7;
      Button butIn7 = ViewBindings.findChildViewById(rootView, id);
      if (butIn7 == null) {
        break missingId;
      }

      id = R.id.button_all_in;
      Button buttonAllIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonAllIn == null) {
        break missingId;
      }

      id = R.id.frame1;
      FrameLayout frame1 = ViewBindings.findChildViewById(rootView, id);
      if (frame1 == null) {
        break missingId;
      }

      id = R.id.frame2;
      FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.frame3;
      FrameLayout frame3 = ViewBindings.findChildViewById(rootView, id);
      if (frame3 == null) {
        break missingId;
      }

      id = R.id.frame4;
      FrameLayout frame4 = ViewBindings.findChildViewById(rootView, id);
      if (frame4 == null) {
        break missingId;
      }

      id = R.id.frame5;
      FrameLayout frame5 = ViewBindings.findChildViewById(rootView, id);
      if (frame5 == null) {
        break missingId;
      }

      id = R.id.frame6;
      FrameLayout frame6 = ViewBindings.findChildViewById(rootView, id);
      if (frame6 == null) {
        break missingId;
      }

      id = R.id.frame7;
      FrameLayout frame7 = ViewBindings.findChildViewById(rootView, id);
      if (frame7 == null) {
        break missingId;
      }

      id = R.id.scroll_in_dop;
      ScrollView scrollInDop = ViewBindings.findChildViewById(rootView, id);
      if (scrollInDop == null) {
        break missingId;
      }

      id = R.id.text_in_save;
      TextView textInSave = ViewBindings.findChildViewById(rootView, id);
      if (textInSave == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // Reached only after all thirty-eight lookups have succeeded. The cast throws
      // ClassCastException if the root is not a RelativeLayout, for example when bind is given a
      // view from a different layout.
      return new ActivitySettingsDopBinding((RelativeLayout) rootView, Switch, Switch10, Switch11,
          Switch12, Switch13, Switch14, Switch2, Switch3, Switch4, Switch5, Switch6, Switch7,
          Switch8, Switch9, butIn1, butIn2, butIn3, butIn4, butIn5, butIn6, butIn7, buttonAllIn,
          frame1, frame2, frame3, frame4, frame5, frame6, frame7, scrollInDop, textInSave, textView10,
          textView11, textView12, textView13, textView14, textView15, textView16);
    }
    // Converts the numeric id back to its full resource name, in the package:type/entry form, so
    // the message is readable. The name is only looked up on failure, which keeps the success path
    // cheaper.
    String missingId = rootView.getResources().getResourceName(id);
    // The required views are all non-null, so the class signals their absence as a
    // NullPointerException instead of handing out a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
