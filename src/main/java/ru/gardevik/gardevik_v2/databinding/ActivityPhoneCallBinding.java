/*
 * Holds typed references to the two buttons, one spinner and four text views of the
 * activity_phone_call layout, whose root is a ConstraintLayout. inflate builds the tree,
 * optionally attaches it to a parent, and passes the root to bind. bind resolves the seven
 * children by id in a fixed order and throws with the first missing view's name. An instance,
 * created only through bind, has every field set.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityPhoneCallBinding implements ViewBinding {
  /**
   * The root from bind, kept as ConstraintLayout so getRoot can return that type directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button butZaprCall;

  @NonNull
  public final Button buttonZadatCall;

  @NonNull
  public final Spinner callFunction;

  @NonNull
  public final TextView textFunc;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView textZaprCall;

  /**
   * Private, and called only from bind once all seven children were found, so none of the fields
   * is null.
   */
  private ActivityPhoneCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button butZaprCall, @NonNull Button buttonZadatCall, @NonNull Spinner callFunction,
      @NonNull TextView textFunc, @NonNull TextView textView15, @NonNull TextView textView9,
      @NonNull TextView textZaprCall) {
    this.rootView = rootView;
    this.butZaprCall = butZaprCall;
    this.buttonZadatCall = buttonZadatCall;
    this.callFunction = callFunction;
    this.textFunc = textFunc;
    this.textView15 = textView15;
    this.textView9 = textView9;
    this.textZaprCall = textZaprCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneCallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no LayoutParams from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's LayoutParams here. Attaching is never done by the
    // inflater, only by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_phone_call, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneCallBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // The id is set before each lookup, so on a break it names the first missing view. If
    // call_function is absent, for instance, the two button lookups succeed and id is left at
    // R.id.call_function.
    missingId: {
      id = R.id.but_zapr_call;
      Button butZaprCall = ViewBindings.findChildViewById(rootView, id);
      if (butZaprCall == null) {
        break missingId;
      }

      id = R.id.button_zadat_call;
      Button buttonZadatCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonZadatCall == null) {
        break missingId;
      }

      id = R.id.call_function;
      Spinner callFunction = ViewBindings.findChildViewById(rootView, id);
      if (callFunction == null) {
        break missingId;
      }

      id = R.id.text_func;
      TextView textFunc = ViewBindings.findChildViewById(rootView, id);
      if (textFunc == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.text_zapr_call;
      TextView textZaprCall = ViewBindings.findChildViewById(rootView, id);
      if (textZaprCall == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. A root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new ActivityPhoneCallBinding((ConstraintLayout) rootView, butZaprCall, buttonZadatCall,
          callFunction, textFunc, textView15, textView9, textZaprCall);
    }
    // Turns the kept int id into its package:type/entry resource name, so the thrown message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
