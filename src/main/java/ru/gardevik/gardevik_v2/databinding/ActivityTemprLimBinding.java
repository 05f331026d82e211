/*
 * Connects the activity_tempr_lim layout to typed fields. inflate builds the view tree and passes
 * its root to bind. bind looks up each required child by id and either returns a binding holding
 * all of them or throws, naming the first id it could not find. All fields are final and set once,
 * so a binding always refers to the single tree it was built from.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityTemprLimBinding implements ViewBinding {
  /**
   * The view bind received, cast to RelativeLayout; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView scrollViewTempr;

  @NonNull
  public final TableLayout tableLayoutTempr;

  @NonNull
  public final TextView textLimOkNew;

  @NonNull
  public final TextView textViewTemprAttention;

  private ActivityTemprLimBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView scrollViewTempr, @NonNull TableLayout tableLayoutTempr,
      @NonNull TextView textLimOkNew, @NonNull TextView textViewTemprAttention) {
    this.rootView = rootView;
    this.scrollViewTempr = scrollViewTempr;
    this.tableLayoutTempr = tableLayoutTempr;
    this.textLimOkNew = textLimOkNew;
    this.textViewTemprAttention = textViewTemprAttention;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemprLimBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemprLimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: with it set, inflate would return the parent instead of the
    // layout root, and bind would search the wrong tree. The parent is still passed so the root's
    // layout params are built for that container type.
    View root = inflater.inflate(R.layout.activity_tempr_lim, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set throws at this call, so attaching needs a real
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemprLimBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.scrollView_tempr;
      // findChildViewById searches the views below rootView, so the root itself never satisfies
      // these lookups.
      ScrollView scrollViewTempr = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewTempr == null) {
        break missingId;
      }

      id = R.id.tableLayout_tempr;
      TableLayout tableLayoutTempr = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutTempr == null) {
        break missingId;
      }

      id = R.id.text_lim_ok_new;
      TextView textLimOkNew = ViewBindings.findChildViewById(rootView, id);
      if (textLimOkNew == null) {
        break missingId;
      }

      id = R.id.textView_tempr_attention;
      TextView textViewTemprAttention = ViewBindings.findChildViewById(rootView, id);
      if (textViewTemprAttention == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a RelativeLayout, so
      // changing that element in the layout means changing this type too.
      return new ActivityTemprLimBinding((RelativeLayout) rootView, scrollViewTempr,
          tableLayoutTempr, textLimOkNew, textViewTemprAttention);
    }
    // Example: if tableLayout_tempr is absent, id still holds that id after the break, and the
    // message ends with id/tableLayout_tempr rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
