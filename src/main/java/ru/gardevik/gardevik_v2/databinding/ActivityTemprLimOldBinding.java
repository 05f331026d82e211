/*
 * Connects the activity_tempr_lim_old layout to typed fields for its buttons, check boxes, edit
 * fields and labels. inflate creates the tree and passes its root to bind. bind checks each of the
 * twenty required children by id in a fixed order. It builds the binding only when every lookup
 * succeeds, and otherwise throws naming the first missing id. The binding holds plain references
 * into one inflated tree and no other state, so all reads and writes through its fields reach that
 * tree's views directly.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityTemprLimOldBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and non-null, because bind constructs the binding only after
   * every one of its lookups has returned a view.
   */
  @NonNull
  public final Button bZapLim;

  @NonNull
  public final Button bZapLim2;

  @NonNull
  public final Button btnOk1;

  @NonNull
  public final Button btnOk2;

  @NonNull
  public final CheckBox checkBoxLim1;

  @NonNull
  public final CheckBox checkBoxLim2;

  @NonNull
  public final EditText lim1High;

  @NonNull
  public final EditText lim1Low;

  @NonNull
  public final EditText lim2High;

  @NonNull
  public final EditText lim2Low;

  @NonNull
  public final TextView textHiT1;

  @NonNull
  public final TextView textHiT2;

  @NonNull
  public final TextView textLimOk;

  @NonNull
  public final TextView textLowT1;

  @NonNull
  public final TextView textLowT2;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textViewTemprLim;

  @NonNull
  public final TextView textViewlim1;

  @NonNull
  public final TextView textViewlim2;

  @NonNull
  public final TextView textZadatLim2;

  /**
   * Private, so the only way in is bind, which passes the views in the same order as the field
   * declarations; swapping two same-typed arguments here would silently bind the wrong views.
   */
  private ActivityTemprLimOldBinding(@NonNull ConstraintLayout rootView, @NonNull Button bZapLim,
      @NonNull Button bZapLim2, @NonNull Button btnOk1, @NonNull Button btnOk2,
      @NonNull CheckBox checkBoxLim1, @NonNull CheckBox checkBoxLim2, @NonNull EditText lim1High,
      @NonNull EditText lim1Low, @NonNull EditText lim2High, @NonNull EditText lim2Low,
      @NonNull TextView textHiT1, @NonNull TextView textHiT2, @NonNull TextView textLimOk,
      @NonNull TextView textLowT1, @NonNull TextView textLowT2, @NonNull TextView textView5,
      @NonNull TextView textViewTemprLim, @NonNull TextView textViewlim1,
      @NonNull TextView textViewlim2, @NonNull TextView textZadatLim2) {
    this.rootView = rootView;
    this.bZapLim = bZapLim;
    this.bZapLim2 = bZapLim2;
    this.btnOk1 = btnOk1;
    this.btnOk2 = btnOk2;
    this.checkBoxLim1 = checkBoxLim1;
    this.checkBoxLim2 = checkBoxLim2;
    this.lim1High = lim1High;
    this.lim1Low = lim1Low;
    this.lim2High = lim2High;
    this.lim2Low = lim2Low;
    this.textHiT1 = textHiT1;
    this.textHiT2 = textHiT2;
    this.textLimOk = textLimOk;
    this.textLowT1 = textLowT1;
    this.textLowT2 = textLowT2;
    this.textView5 = textView5;
    this.textViewTemprLim = textViewTemprLim;
    this.textViewlim1 = textViewlim1;
    this.textViewlim2 = textViewlim2;
    this.textZadatLim2 = textZadatLim2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemprLimOldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemprLimOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root, not the parent, which is what bind
    // must receive; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_tempr_lim_old, parent, false);
    if (attachToParent) {
      // attachToParent set with a null parent throws here, so attaching needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemprLimOldBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when more than one view is
      // missing.
      id = R.id.b_zap_lim;
      Button bZapLim = ViewBindings.findChildViewById(rootView, id);
      if (bZapLim == null) {
        break missingId;
      }

      id = R.id.b_zap_lim2;
      Button bZapLim2 = ViewBindings.findChildViewById(rootView, id);
      if (bZapLim2 == null) {
        break missingId;
      }

      id = R.id.btnOk1;
      Button btnOk1 = ViewBindings.findChildViewById(rootView, id);
      if (btnOk1 == null) {
        break missingId;
      }

      id = R.id.btnOk2;
      Button btnOk2 = ViewBindings.findChildViewById(rootView, id);
      if (btnOk2 == null) {
        break missingId;
      }

      id = R.id.checkBox_lim1;
      CheckBox checkBoxLim1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLim1 == null) {
        break missingId;
      }

      id = R.id.checkBox_lim2;
      CheckBox checkBoxLim2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLim2 == null) {
        break missingId;
      }

      // Example: if lim1_high and lim2_low are both absent, the block breaks here at lim1_high,
      // and only that id reaches the message; once it is restored, a new bind reports lim2_low.
      id = R.id.lim1_high;
      EditText lim1High = ViewBindings.findChildViewById(rootView, id);
      if (lim1High == null) {
        break missingId;
      }

      id = R.id.lim1_low;
      EditText lim1Low = ViewBindings.findChildViewById(rootView, id);
      if (lim1Low == null) {
        break missingId;
      }

      id = R.id.lim2_high;
      EditText lim2High = ViewBindings.findChildViewById(rootView, id);
      if (lim2High == null) {
        break missingId;
      }

      id = R.id.lim2_low;
      EditText lim2Low = ViewBindings.findChildViewById(rootView, id);
      if (lim2Low == null) {
        break missingId;
      }

      id = R.id.text_hi_t1;
      TextView textHiT1 = ViewBindings.findChildViewById(rootView, id);
      if (textHiT1 == null) {
        break missingId;
      }

      id = R.id.text_hi_t2;
      TextView textHiT2 = ViewBindings.findChildViewById(rootView, id);
      if (textHiT2 == null) {
        break missingId;
      }

      id = R.id.text_lim_ok;
      TextView textLimOk = ViewBindings.findChildViewById(rootView, id);
      if (textLimOk == null) {
        break missingId;
      }

      id = R.id.text_low_t1;
      TextView textLowT1 = ViewBindings.findChildViewById(rootView, id);
      if (textLowT1 == null) {
        break missingId;
      }

      id = R.id.text_low_t2;
      TextView textLowT2 = ViewBindings.findChildViewById(rootView, id);
      if (textLowT2 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView_tempr_lim;
      TextView textViewTemprLim = ViewBindings.findChildViewById(rootView, id);
      if (textViewTemprLim == null) {
        break missingId;
      }

      id = R.id.textViewlim1;
      TextView textViewlim1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewlim1 == null) {
        break missingId;
      }

      id = R.id.textViewlim2;
      TextView textViewlim2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewlim2 == null) {
        break missingId;
      }

      id = R.id.text_zadat_lim2;
      TextView textZadatLim2 = ViewBindings.findChildViewById(rootView, id);
      if (textZadatLim2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a ConstraintLayout, so that
      // element and this type must change together.
      return new ActivityTemprLimOldBinding((ConstraintLayout) rootView, bZapLim, bZapLim2, btnOk1,
          btnOk2, checkBoxLim1, checkBoxLim2, lim1High, lim1Low, lim2High, lim2Low, textHiT1,
          textHiT2, textLimOk, textLowT1, textLowT2, textView5, textViewTemprLim, textViewlim1,
          textViewlim2, textZadatLim2);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the message shows
    // the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
