/*
 * Gives typed access to the views of the edit_events layout: one button, one check box, two text
 * fields, two spinners and three text views. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up each child by id, stops at the first one not found and throws, and
 * otherwise hands all views to the private constructor. An instance therefore exists only when all
 * nine child views were found under a RelativeLayout root, and its fields never change afterwards.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class EditEventsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonZadat1New;

  @NonNull
  public final CheckBox chInvertEditEvents;

  @NonNull
  public final EditText editOffEditEvents;

  @NonNull
  public final EditText editOnEditEvents;

  @NonNull
  public final Spinner spinnerOffEditEvents;

  @NonNull
  public final Spinner spinnerOnEditEvents;

  @NonNull
  public final TextView textEditEvents;

  @NonNull
  public final TextView textOffEditEvents;

  @NonNull
  public final TextView textOnEditEvents;

  /**
   * Private, so bind is the only way to create an instance, which is what keeps every field
   * non-null as annotated.
   */
  private EditEventsBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonZadat1New,
      @NonNull CheckBox chInvertEditEvents, @NonNull EditText editOffEditEvents,
      @NonNull EditText editOnEditEvents, @NonNull Spinner spinnerOffEditEvents,
      @NonNull Spinner spinnerOnEditEvents, @NonNull TextView textEditEvents,
      @NonNull TextView textOffEditEvents, @NonNull TextView textOnEditEvents) {
    this.rootView = rootView;
    this.buttonZadat1New = buttonZadat1New;
    this.chInvertEditEvents = chInvertEditEvents;
    this.editOffEditEvents = editOffEditEvents;
    this.editOnEditEvents = editOnEditEvents;
    this.spinnerOffEditEvents = spinnerOffEditEvents;
    this.spinnerOnEditEvents = spinnerOnEditEvents;
    this.textEditEvents = textEditEvents;
    this.textOffEditEvents = textOffEditEvents;
    this.textOnEditEvents = textOnEditEvents;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false. With true, inflate would return the parent
    // rather than the layout's root, and bind would search the wrong view. The parent, if any,
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.edit_events, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditEventsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the view
    // that was not found.
    int id;
    // Any null lookup breaks out of this block and skips the remaining lookups and the return, so
    // control only falls out of the block on a miss. For example, if button_zadat1_new is found
    // but ch_invert_edit_events is not, id equals R.id.ch_invert_edit_events at the break and the
    // message names that id.
    missingId: {
      id = R.id.button_zadat1_new;
      Button buttonZadat1New = ViewBindings.findChildViewById(rootView, id);
      if (buttonZadat1New == null) {
        break missingId;
      }

      id = R.id.ch_invert_edit_events;
      CheckBox chInvertEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (chInvertEditEvents == null) {
        break missingId;
      }

      id = R.id.edit_off_edit_events;
      EditText editOffEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (editOffEditEvents == null) {
        break missingId;
      }

      id = R.id.edit_on_edit_events;
      EditText editOnEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (editOnEditEvents == null) {
        break missingId;
      }

      id = R.id.spinner_off_edit_events;
      Spinner spinnerOffEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOffEditEvents == null) {
        break missingId;
      }

      id = R.id.spinner_on_edit_events;
      Spinner spinnerOnEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOnEditEvents == null) {
        break missingId;
      }

      id = R.id.text_edit_events;
      TextView textEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (textEditEvents == null) {
        break missingId;
      }

      id = R.id.text_off_edit_events;
      TextView textOffEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (textOffEditEvents == null) {
        break missingId;
      }

      id = R.id.text_on_edit_events;
      TextView textOnEditEvents = ViewBindings.findChildViewById(rootView, id);
      if (textOnEditEvents == null) {
        break missingId;
      }

      // If the given view is not a RelativeLayout, this cast throws ClassCastException even though
      // every child was found.
      return new EditEventsBinding((RelativeLayout) rootView, buttonZadat1New, chInvertEditEvents,
          editOffEditEvents, editOnEditEvents, spinnerOffEditEvents, spinnerOnEditEvents,
          textEditEvents, textOffEditEvents, textOnEditEvents);
    }
    // Converts the numeric id into its resource name, so the exception identifies the missing view
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
