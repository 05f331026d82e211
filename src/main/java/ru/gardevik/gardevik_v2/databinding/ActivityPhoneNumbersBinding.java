/*
 * Binds the views of the activity_phone_numbers layout to typed final fields, so callers reach
 * each EditText, Button and TextView without repeated id lookups. Callers start from one of the
 * two inflate methods, which build the view tree and pass its root to bind, or they call bind
 * directly on a tree they already have. bind finds every required child by id and throws a
 * NullPointerException naming the first id it cannot find. Otherwise it builds the holder, whose
 * getRoot returns the ScrollView at the top.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

/**
 * Instances exist only through bind, since the constructor is private. Every public field is final
 * and was checked non-null before construction, so callers can use the fields without null checks.
 */
public final class ActivityPhoneNumbersBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed through getRoot, the method the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This is the first view bind looks up, so when several views are absent the error names this id
   * before any other.
   */
  @NonNull
  public final EditText adminPhone;

  /**
   * The unsuffixed Button fields sit alongside the numbered ones. There is no phone1 field, while
   * textNum1 exists, so code that indexes these views by number has to treat the unsuffixed ones
   * separately.
   */
  @NonNull
  public final Button bChekPhone;

  @NonNull
  public final Button bChekPhone10;

  @NonNull
  public final Button bChekPhone2;

  @NonNull
  public final Button bChekPhone3;

  @NonNull
  public final Button bChekPhone4;

  @NonNull
  public final Button bChekPhone5;

  @NonNull
  public final Button bChekPhone6;

  @NonNull
  public final Button bChekPhone7;

  @NonNull
  public final Button bChekPhone8;

  @NonNull
  public final Button bChekPhone9;

  @NonNull
  public final Button bDelPhone;

  @NonNull
  public final Button bDelPhone10;

  @NonNull
  public final Button bDelPhone2;

  @NonNull
  public final Button bDelPhone3;

  @NonNull
  public final Button bDelPhone4;

  @NonNull
  public final Button bDelPhone5;

  @NonNull
  public final Button bDelPhone6;

  @NonNull
  public final Button bDelPhone7;

  @NonNull
  public final Button bDelPhone8;

  @NonNull
  public final Button bDelPhone9;

  @NonNull
  public final Button bSavePhone;

  @NonNull
  public final Button bSavePhone10;

  @NonNull
  public final Button bSavePhone2;

  @NonNull
  public final Button bSavePhone3;

  @NonNull
  public final Button bSavePhone4;

  @NonNull
  public final Button bSavePhone5;

  @NonNull
  public final Button bSavePhone6;

  @NonNull
  public final Button bSavePhone7;

  @NonNull
  public final Button bSavePhone8;

  @NonNull
  public final Button bSavePhone9;

  /**
   * EditText fields run from phone2 to phone10. phone10 is declared before phone2 because names
   * are ordered as strings, the same order bind uses.
   */
  @NonNull
  public final EditText phone10;

  @NonNull
  public final EditText phone2;

  @NonNull
  public final EditText phone3;

  @NonNull
  public final EditText phone4;

  @NonNull
  public final EditText phone5;

  @NonNull
  public final EditText phone6;

  @NonNull
  public final EditText phone7;

  @NonNull
  public final EditText phone8;

  @NonNull
  public final EditText phone9;

  /**
   * Same object as rootView: bind casts the root itself into this field rather than searching for
   * a child, so scroll and getRoot() return one instance.
   */
  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView textLowT2;

  /**
   * TextView fields cover textNum1 through textNum10, which is ten labels against nine numbered
   * EditText fields.
   */
  @NonNull
  public final TextView textNum1;

  @NonNull
  public final TextView textNum10;

  @NonNull
  public final TextView textNum2;

  @NonNull
  public final TextView textNum3;

  @NonNull
  public final TextView textNum4;

  @NonNull
  public final TextView textNum5;

  @NonNull
  public final TextView textNum6;

  @NonNull
  public final TextView textNum7;

  @NonNull
  public final TextView textNum8;

  @NonNull
  public final TextView textNum9;

  @NonNull
  public final TextView textNumSaved;

  /**
   * Only stores references, because all checking happens in bind before this runs. Parameters
   * follow the field declarations, and the argument list at the end of bind must match them
   * position by position.
   */
  private ActivityPhoneNumbersBinding(@NonNull ScrollView rootView, @NonNull EditText adminPhone,
      @NonNull Button bChekPhone, @NonNull Button bChekPhone10, @NonNull Button bChekPhone2,
      @NonNull Button bChekPhone3, @NonNull Button bChekPhone4, @NonNull Button bChekPhone5,
      @NonNull Button bChekPhone6, @NonNull Button bChekPhone7, @NonNull Button bChekPhone8,
      @NonNull Button bChekPhone9, @NonNull Button bDelPhone, @NonNull Button bDelPhone10,
      @NonNull Button bDelPhone2, @NonNull Button bDelPhone3, @NonNull Button bDelPhone4,
      @NonNull Button bDelPhone5, @NonNull Button bDelPhone6, @NonNull Button bDelPhone7,
      @NonNull Button bDelPhone8, @NonNull Button bDelPhone9, @NonNull Button bSavePhone,
      @NonNull Button bSavePhone10, @NonNull Button bSavePhone2, @NonNull Button bSavePhone3,
      @NonNull Button bSavePhone4, @NonNull Button bSavePhone5, @NonNull Button bSavePhone6,
      @NonNull Button bSavePhone7, @NonNull Button bSavePhone8, @NonNull Button bSavePhone9,
      @NonNull EditText phone10, @NonNull EditText phone2, @NonNull EditText phone3,
      @NonNull EditText phone4, @NonNull EditText phone5, @NonNull EditText phone6,
      @NonNull EditText phone7, @NonNull EditText phone8, @NonNull EditText phone9,
      @NonNull ScrollView scroll, @NonNull TextView textLowT2, @NonNull TextView textNum1,
      @NonNull TextView textNum10, @NonNull TextView textNum2, @NonNull TextView textNum3,
      @NonNull TextView textNum4, @NonNull TextView textNum5, @NonNull TextView textNum6,
      @NonNull TextView textNum7, @NonNull TextView textNum8, @NonNull TextView textNum9,
      @NonNull TextView textNumSaved) {
    this.rootView = rootView;
    this.adminPhone = adminPhone;
    this.bChekPhone = bChekPhone;
    this.bChekPhone10 = bChekPhone10;
    this.bChekPhone2 = bChekPhone2;
    this.bChekPhone3 = bChekPhone3;
    this.bChekPhone4 = bChekPhone4;
    this.bChekPhone5 = bChekPhone5;
    this.bChekPhone6 = bChekPhone6;
    this.bChekPhone7 = bChekPhone7;
    this.bChekPhone8 = bChekPhone8;
    this.bChekPhone9 = bChekPhone9;
    this.bDelPhone = bDelPhone;
    this.bDelPhone10 = bDelPhone10;
    this.bDelPhone2 = bDelPhone2;
    this.bDelPhone3 = bDelPhone3;
    this.bDelPhone4 = bDelPhone4;
    this.bDelPhone5 = bDelPhone5;
    this.bDelPhone6 = bDelPhone6;
    this.bDelPhone7 = bDelPhone7;
    this.bDelPhone8 = bDelPhone8;
    this.bDelPhone9 = bDelPhone9;
    this.bSavePhone = bSavePhone;
    this.bSavePhone10 = bSavePhone10;
    this.bSavePhone2 = bSavePhone2;
    this.bSavePhone3 = bSavePhone3;
    this.bSavePhone4 = bSavePhone4;
    this.bSavePhone5 = bSavePhone5;
    this.bSavePhone6 = bSavePhone6;
    this.bSavePhone7 = bSavePhone7;
    this.bSavePhone8 = bSavePhone8;
    this.bSavePhone9 = bSavePhone9;
    this.phone10 = phone10;
    this.phone2 = phone2;
    this.phone3 = phone3;
    this.phone4 = phone4;
    this.phone5 = phone5;
    this.phone6 = phone6;
    this.phone7 = phone7;
    this.phone8 = phone8;
    this.phone9 = phone9;
    this.scroll = scroll;
    this.textLowT2 = textLowT2;
    this.textNum1 = textNum1;
    this.textNum10 = textNum10;
    this.textNum2 = textNum2;
    this.textNum3 = textNum3;
    this.textNum4 = textNum4;
    this.textNum5 = textNum5;
    this.textNum6 = textNum6;
    this.textNum7 = textNum7;
    this.textNum8 = textNum8;
    this.textNum9 = textNum9;
    this.textNumSaved = textNumSaved;
  }

  /**
   * Returns the ScrollView that bind received, which is also the scroll field and the top of the
   * tree that holds every other field.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment, so the inflater has no
   * parent from which to build layout params for the root.
   */
  @NonNull
  public static ActivityPhoneNumbersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the parent.addView call below is
   * reached with whatever was passed.
   */
  @NonNull
  public static ActivityPhoneNumbersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent's type while leaving the tree detached. Attaching is done separately, so bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_phone_numbers, parent, false);
    if (attachToParent) {
      // Attached only after inflation; with attachToParent true and a null parent, this line
      // throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // bind is the single place where views are resolved, so both inflate paths and direct callers
    // get the same missing-view check.
    return bind(root);
  }

  /**
   * rootView must be the top of an activity_phone_numbers tree and must be a ScrollView. Another
   * root type fails with a ClassCastException at the casts below, not with the missing-view error.
   */
  @NonNull
  public static ActivityPhoneNumbersBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    // Any break jumps past the return to the error code after the block. id still holds the id
    // that was being looked up, so no other bookkeeping is needed to report it.
    missingId: {
      // Example: if admin_phone is found but b_chek_phone is not, id ends as R.id.b_chek_phone.
      // The message then ends with that id's resource name, in the resources' package:type/entry
      // form.
      id = R.id.admin_phone;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches, which is what triggers the break.
      EditText adminPhone = ViewBindings.findChildViewById(rootView, id);
      if (adminPhone == null) {
        break missingId;
      }

      id = R.id.b_chek_phone;
      Button bChekPhone = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone == null) {
        break missingId;
      }

      // Lookups run in string order of the names, so b_chek_phone10 is checked before
      // b_chek_phone2. That order decides which id is reported when more than one view is missing.
      id = R.id.b_chek_phone10;
      Button bChekPhone10 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone10 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone2;
      Button bChekPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone2 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone3;
      Button bChekPhone3 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone3 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone4;
      Button bChekPhone4 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone4 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone5;
      Button bChekPhone5 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone5 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone6;
      Button bChekPhone6 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone6 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone7;
      Button bChekPhone7 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone7 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone8;
      Button bChekPhone8 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone8 == null) {
        break missingId;
      }

      id = R.id.b_chek_phone9;
      Button bChekPhone9 = ViewBindings.findChildViewById(rootView, id);
      if (bChekPhone9 == null) {
        break missingId;
      }

      // Adding a view needs a lookup here, a field, a constructor parameter and an argument in the
      // final call, all at the same position. Many parameters share the Button type, so a
      // misplaced argument still compiles and silently swaps two fields.
      id = R.id.b_del_phone;
      Button bDelPhone = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone == null) {
        break missingId;
      }

      id = R.id.b_del_phone10;
      Button bDelPhone10 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone10 == null) {
        break missingId;
      }

      id = R.id.b_del_phone2;
      Button bDelPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone2 == null) {
        break missingId;
      }

      id = R.id.b_del_phone3;
      Button bDelPhone3 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone3 == null) {
        break missingId;
      }

      id = R.id.b_del_phone4;
      Button bDelPhone4 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone4 == null) {
        break missingId;
      }

      id = R.id.b_del_phone5;
      Button bDelPhone5 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone5 == null) {
        break missingId;
      }

      id = R.id.b_del_phone6;
      Button bDelPhone6 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone6 == null) {
        break missingId;
      }

      id = R.id.b_del_phone7;
      Button bDelPhone7 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone7 == null) {
        break missingId;
      }

      id = R.id.b_del_phone8;
      Button bDelPhone8 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone8 == null) {
        break missingId;
      }

      id = R.id.b_del_phone9;
      Button bDelPhone9 = ViewBindings.findChildViewById(rootView, id);
      if (bDelPhone9 == null) {
        break missingId;
      }

      id = R.id.b_save_phone;
      Button bSavePhone = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone == null) {
        break missingId;
      }

      id = R.id.b_save_phone10;
      Button bSavePhone10 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone10 == null) {
        break missingId;
      }

      id = R.id.b_save_phone2;
      Button bSavePhone2 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone2 == null) {
        break missingId;
      }

      id = R.id.b_save_phone3;
      Button bSavePhone3 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone3 == null) {
        break missingId;
      }

      id = R.id.b_save_phone4;
      Button bSavePhone4 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone4 == null) {
        break missingId;
      }

      id = R.id.b_save_phone5;
      Button bSavePhone5 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone5 == null) {
        break missingId;
      }

      id = R.id.b_save_phone6;
      Button bSavePhone6 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone6 == null) {
        break missingId;
      }

      id = R.id.b_save_phone7;
      Button bSavePhone7 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone7 == null) {
        break missingId;
      }

      id = R.id.b_save_phone8;
      Button bSavePhone8 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone8 == null) {
        break missingId;
      }

      id = R.id.b_save_phone9;
      Button bSavePhone9 = ViewBindings.findChildViewById(rootView, id);
      if (bSavePhone9 == null) {
        break missingId;
      }

      // The return type is inferred from the variable. A view that has the right id but is not an
      // EditText therefore fails at this assignment with a ClassCastException, not with the
      // missing-view error.
      id = R.id.phone10;
      EditText phone10 = ViewBindings.findChildViewById(rootView, id);
      if (phone10 == null) {
        break missingId;
      }

      id = R.id.phone2;
      EditText phone2 = ViewBindings.findChildViewById(rootView, id);
      if (phone2 == null) {
        break missingId;
      }

      id = R.id.phone3;
      EditText phone3 = ViewBindings.findChildViewById(rootView, id);
      if (phone3 == null) {
        break missingId;
      }

      id = R.id.phone4;
      EditText phone4 = ViewBindings.findChildViewById(rootView, id);
      if (phone4 == null) {
        break missingId;
      }

      id = R.id.phone5;
      EditText phone5 = ViewBindings.findChildViewById(rootView, id);
      if (phone5 == null) {
        break missingId;
      }

      id = R.id.phone6;
      EditText phone6 = ViewBindings.findChildViewById(rootView, id);
      if (phone6 == null) {
        break missingId;
      }

      id = R.id.phone7;
      EditText phone7 = ViewBindings.findChildViewById(rootView, id);
      if (phone7 == null) {
        break missingId;
      }

      id = R.id.phone8;
      EditText phone8 = ViewBindings.findChildViewById(rootView, id);
      if (phone8 == null) {
        break missingId;
      }

      id = R.id.phone9;
      EditText phone9 = ViewBindings.findChildViewById(rootView, id);
      if (phone9 == null) {
        break missingId;
      }

      // Not looked up, because the root is itself the scroll view and findChildViewById only
      // searches below the root. id keeps its previous value here, since no lookup happens.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.text_low_t2;
      TextView textLowT2 = ViewBindings.findChildViewById(rootView, id);
      if (textLowT2 == null) {
        break missingId;
      }

      // textNum lookups run 1, 10, 2 through 9, in the same string order as the fields.
      id = R.id.text_num1;
      TextView textNum1 = ViewBindings.findChildViewById(rootView, id);
      if (textNum1 == null) {
        break missingId;
      }

      id = R.id.text_num10;
      TextView textNum10 = ViewBindings.findChildViewById(rootView, id);
      if (textNum10 == null) {
        break missingId;
      }

      id = R.id.text_num2;
      TextView textNum2 = ViewBindings.findChildViewById(rootView, id);
      if (textNum2 == null) {
        break missingId;
      }

      id = R.id.text_num3;
      TextView textNum3 = ViewBindings.findChildViewById(rootView, id);
      if (textNum3 == null) {
        break missingId;
      }

      id = R.id.text_num4;
      TextView textNum4 = ViewBindings.findChildViewById(rootView, id);
      if (textNum4 == null) {
        break missingId;
      }

      id = R.id.text_num5;
      TextView textNum5 = ViewBindings.findChildViewById(rootView, id);
      if (textNum5 == null) {
        break missingId;
      }

      id = R.id.text_num6;
      TextView textNum6 = ViewBindings.findChildViewById(rootView, id);
      if (textNum6 == null) {
        break missingId;
      }

      id = R.id.text_num7;
      TextView textNum7 = ViewBindings.findChildViewById(rootView, id);
      if (textNum7 == null) {
        break missingId;
      }

      id = R.id.text_num8;
      TextView textNum8 = ViewBindings.findChildViewById(rootView, id);
      if (textNum8 == null) {
        break missingId;
      }

      id = R.id.text_num9;
      TextView textNum9 = ViewBindings.findChildViewById(rootView, id);
      if (textNum9 == null) {
        break missingId;
      }

      // This is the last lookup. When it succeeds every local is non-null and the block ends in
      // the return, so the code after the block is reached only through a break.
      id = R.id.text_num_saved;
      TextView textNumSaved = ViewBindings.findChildViewById(rootView, id);
      if (textNumSaved == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. The cast repeats the one
      // made for scroll, so rootView and scroll refer to one object.
      return new ActivityPhoneNumbersBinding((ScrollView) rootView, adminPhone, bChekPhone,
          bChekPhone10, bChekPhone2, bChekPhone3, bChekPhone4, bChekPhone5, bChekPhone6,
          bChekPhone7, bChekPhone8, bChekPhone9, bDelPhone, bDelPhone10, bDelPhone2, bDelPhone3,
          bDelPhone4, bDelPhone5, bDelPhone6, bDelPhone7, bDelPhone8, bDelPhone9, bSavePhone,
          bSavePhone10, bSavePhone2, bSavePhone3, bSavePhone4, bSavePhone5, bSavePhone6,
          bSavePhone7, bSavePhone8, bSavePhone9, phone10, phone2, phone3, phone4, phone5, phone6,
          phone7, phone8, phone9, scroll, textLowT2, textNum1, textNum10, textNum2, textNum3,
          textNum4, textNum5, textNum6, textNum7, textNum8, textNum9, textNumSaved);
    }
    // getResourceName turns the integer id into its name, so the message shows the id as written
    // in the layout rather than a number. It throws Resources.NotFoundException if the id is not a
    // valid resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object, and a
    // missing view is reported at bind time instead of at the first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
