/*
 * Binds the activity_settings_scen layout to typed references for five buttons, four FrameLayouts,
 * four Spinners and six TextViews under a RelativeLayout root. Most views come in numbered sets of
 * four: butR1Scen to butR4Scen, frame1Scen to frame4Scen, spinner1Scen to spinner4Scen and
 * textViewR1Scen to textViewR4Scen. Beside these sets are buttonZapScen, an info text and a save
 * text. Both inflation and direct binding end in bind, which requires all nineteen views and is
 * the only caller of the private constructor.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivitySettingsScenBinding implements ViewBinding {
  /**
   * Top-level view of the layout. bind casts it to RelativeLayout, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button butR1Scen;

  @NonNull
  public final Button butR2Scen;

  @NonNull
  public final Button butR3Scen;

  @NonNull
  public final Button butR4Scen;

  @NonNull
  public final Button buttonZapScen;

  @NonNull
  public final FrameLayout frame1Scen;

  @NonNull
  public final FrameLayout frame2Scen;

  @NonNull
  public final FrameLayout frame3Scen;

  @NonNull
  public final FrameLayout frame4Scen;

  /**
   * The spinners are stored as bare references. This class sets no adapter, listener or selection
   * on them or on any other view, so all behaviour is configured by whoever holds the binding.
   */
  @NonNull
  public final Spinner spinner1Scen;

  @NonNull
  public final Spinner spinner2Scen;

  @NonNull
  public final Spinner spinner3Scen;

  @NonNull
  public final Spinner spinner4Scen;

  @NonNull
  public final TextView textScenSave;

  @NonNull
  public final TextView textViewInfoScen;

  @NonNull
  public final TextView textViewR1Scen;

  @NonNull
  public final TextView textViewR2Scen;

  @NonNull
  public final TextView textViewR3Scen;

  @NonNull
  public final TextView textViewR4Scen;

  /**
   * Twenty parameters with each numbered set of four side by side. Same-typed neighbours such as
   * spinner2Scen and spinner3Scen would still compile if swapped, so the call in bind must keep
   * this exact order.
   */
  private ActivitySettingsScenBinding(@NonNull RelativeLayout rootView, @NonNull Button butR1Scen,
      @NonNull Button butR2Scen, @NonNull Button butR3Scen, @NonNull Button butR4Scen,
      @NonNull Button buttonZapScen, @NonNull FrameLayout frame1Scen,
      @NonNull FrameLayout frame2Scen, @NonNull FrameLayout frame3Scen,
      @NonNull FrameLayout frame4Scen, @NonNull Spinner spinner1Scen,
      @NonNull Spinner spinner2Scen, @NonNull Spinner spinner3Scen,
      @NonNull Spinner spinner4Scen, @NonNull TextView textScenSave,
      @NonNull TextView textViewInfoScen, @NonNull TextView textViewR1Scen,
      @NonNull TextView textViewR2Scen, @NonNull TextView textViewR3Scen,
      @NonNull TextView textViewR4Scen) {
    this.rootView = rootView;
    this.butR1Scen = butR1Scen;
    this.butR2Scen = butR2Scen;
    this.butR3Scen = butR3Scen;
    this.butR4Scen = butR4Scen;
    this.buttonZapScen = buttonZapScen;
    this.frame1Scen = frame1Scen;
    this.frame2Scen = frame2Scen;
    this.frame3Scen = frame3Scen;
    this.frame4Scen = frame4Scen;
    this.spinner1Scen = spinner1Scen;
    this.spinner2Scen = spinner2Scen;
    this.spinner3Scen = spinner3Scen;
    this.spinner4Scen = spinner4Scen;
    this.textScenSave = textScenSave;
    this.textViewInfoScen = textViewInfoScen;
    this.textViewR1Scen = textViewR1Scen;
    this.textViewR2Scen = textViewR2Scen;
    this.textViewR3Scen = textViewR3Scen;
    this.textViewR4Scen = textViewR4Scen;
  }

  /**
   * Narrows the ViewBinding return type so callers get the RelativeLayout directly.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and its XML layout params unresolved
   * against any container.
   */
  @NonNull
  public static ActivitySettingsScenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivitySettingsScenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so that the inflater returns the layout root, which bind needs,
    // rather than the parent. Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_settings_scen, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a failing bind still leaves it inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the nineteen ids in a fixed order and stops at the first null. Views after the missing
   * one are never looked up.
   */
  @NonNull
  public static ActivitySettingsScenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order: the four numbered buttons, buttonZapScen, the frames, the spinners, the save text,
      // the info text, then the numbered texts. If both spinner3_scen and textView_r1_scen were
      // absent, the break happens at spinner3_scen, and the message names only that id.
      id = R.id.but_r1_scen;
      Button butR1Scen = ViewBindings.findChildViewById(rootView, id);
      if (butR1Scen == null) {
        break missingId;
      }

      id = R.id.but_r2_scen;
      Button butR2Scen = ViewBindings.findChildViewById(rootView, id);
      if (butR2Scen == null) {
        break missingId;
      }

      id = R.id.but_r3_scen;
      Button butR3Scen = ViewBindings.findChildViewById(rootView, id);
      if (butR3Scen == null) {
        break missingId;
      }

      id = R.id.but_r4_scen;
      Button butR4Scen = ViewBindings.findChildViewById(rootView, id);
      if (butR4Scen == null) {
        break missingId;
      }

      id = R.id.button_zap_scen;
      Button buttonZapScen = ViewBindings.findChildViewById(rootView, id);
      if (buttonZapScen == null) {
        break missingId;
      }

      id = R.id.frame1_scen;
      FrameLayout frame1Scen = ViewBindings.findChildViewById(rootView, id);
      if (frame1Scen == null) {
        break missingId;
      }

      id = R.id.frame2_scen;
      FrameLayout frame2Scen = ViewBindings.findChildViewById(rootView, id);
      if (frame2Scen == null) {
        break missingId;
      }

      id = R.id.frame3_scen;
      FrameLayout frame3Scen = ViewBindings.findChildViewById(rootView, id);
      if (frame3Scen == null) {
        break missingId;
      }

      id = R.id.frame4_scen;
      FrameLayout frame4Scen = ViewBindings.findChildViewById(rootView, id);
      if (frame4Scen == null) {
        break missingId;
      }

      id = R.id.spinner1_scen;
      // The lookup result is cast to Spinner on assignment, so a view of another class under this
      // id throws ClassCastException rather than breaking out.
      Spinner spinner1Scen = ViewBindings.findChildViewById(rootView, id);
      if (spinner1Scen == null) {
        break missingId;
      }

      id = R.id.spinner2_scen;
      Spinner spinner2Scen = ViewBindings.findChildViewById(rootView, id);
      if (spinner2Scen == null) {
        break missingId;
      }

      id = R.id.spinner3_scen;
      Spinner spinner3Scen = ViewBindings.findChildViewById(rootView, id);
      if (spinner3Scen == null) {
        break missingId;
      }

      id = R.id.spinner4_scen;
      Spinner spinner4Scen = ViewBindings.findChildViewById(rootView, id);
      if (spinner4Scen == null) {
        break missingId;
      }

      id = R.id.text_scen_save;
      TextView textScenSave = ViewBindings.findChildViewById(rootView, id);
      if (textScenSave == null) {
        break missingId;
      }

      id = R.id.textView_info_scen;
      TextView textViewInfoScen = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfoScen == null) {
        break missingId;
      }

      id = R.id.textView_r1_scen;
      TextView textViewR1Scen = ViewBindings.findChildViewById(rootView, id);
      if (textViewR1Scen == null) {
        break missingId;
      }

      id = R.id.textView_r2_scen;
      TextView textViewR2Scen = ViewBindings.findChildViewById(rootView, id);
      if (textViewR2Scen == null) {
        break missingId;
      }

      id = R.id.textView_r3_scen;
      TextView textViewR3Scen = ViewBindings.findChildViewById(rootView, id);
      if (textViewR3Scen == null) {
        break missingId;
      }

      id = R.id.textView_r4_scen;
      TextView textViewR4Scen = ViewBindings.findChildViewById(rootView, id);
      if (textViewR4Scen == null) {
        break missingId;
      }

      // Reached only when all nineteen views were found. The cast throws ClassCastException if
      // rootView's class is not a RelativeLayout.
      return new ActivitySettingsScenBinding((RelativeLayout) rootView, butR1Scen, butR2Scen,
          butR3Scen, butR4Scen, buttonZapScen, frame1Scen, frame2Scen, frame3Scen, frame4Scen,
          spinner1Scen, spinner2Scen, spinner3Scen, spinner4Scen, textScenSave, textViewInfoScen,
          textViewR1Scen, textViewR2Scen, textViewR3Scen, textViewR4Scen);
    }
    // Converts the failing numeric id to its package:type/entry resource name for the message. The
    // lookup runs only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding promises that every field is non-null, so a missing view ends here as a
    // NullPointerException instead of producing a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
