/*
 * Binds the views of the activity_device_main layout to typed final fields, so callers reach each
 * child without doing their own id lookups. Control runs from inflate, where the one-argument form
 * delegates to the three-argument form, into bind. bind looks up every required id beneath the
 * root and passes the results to the private constructor. bind can also be called on its own for a
 * root inflated elsewhere. The object keeps no state beyond these references, which are all fixed
 * once construction finishes. Binding fails with a NullPointerException naming the first id, in
 * lookup order, that has no matching view.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class ActivityDeviceMainBinding implements ViewBinding {
  /**
   * The root passed to bind, stored as a ConstraintLayout because bind casts it before
   * construction; getRoot hands back this same instance rather than looking anything up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.TimerText; the field keeps a capital T while the constructor parameter is
   * timerText, so search for both spellings when renaming.
   */
  @NonNull
  public final TextView TimerText;

  /**
   * Bound from R.id.Timer_text_test, whose mixed case and underscores differ from the field name.
   */
  @NonNull
  public final TextView TimerTextTest;

  /**
   * bAllOff and bAllOn come from b_all_off and b_all_on, and bChekMain comes from b_chek_main.
   */
  @NonNull
  public final Button bAllOff;

  @NonNull
  public final Button bAllOn;

  @NonNull
  public final Button bChekMain;

  /**
   * Starts twelve buttons in Of/On pairs numbered 1 to 6, each bound from button_rN_of or
   * button_rN_on; the Of member of a pair always comes before its On member here, in the
   * constructor and in bind.
   */
  @NonNull
  public final Button buttonR1Of;

  @NonNull
  public final Button buttonR1On;

  @NonNull
  public final Button buttonR2Of;

  @NonNull
  public final Button buttonR2On;

  @NonNull
  public final Button buttonR3Of;

  @NonNull
  public final Button buttonR3On;

  @NonNull
  public final Button buttonR4Of;

  @NonNull
  public final Button buttonR4On;

  @NonNull
  public final Button buttonR5Of;

  @NonNull
  public final Button buttonR5On;

  @NonNull
  public final Button buttonR6Of;

  @NonNull
  public final Button buttonR6On;

  /**
   * Bound from cont_b_all; the ConstraintLayout fields that follow are contIn1 to contIn7,
   * contRel1 to contRel6, and contT1 and contT2, each from the snake_case id with the same number.
   */
  @NonNull
  public final ConstraintLayout contBAll;

  @NonNull
  public final ConstraintLayout contIn1;

  @NonNull
  public final ConstraintLayout contIn2;

  @NonNull
  public final ConstraintLayout contIn3;

  @NonNull
  public final ConstraintLayout contIn4;

  @NonNull
  public final ConstraintLayout contIn5;

  @NonNull
  public final ConstraintLayout contIn6;

  @NonNull
  public final ConstraintLayout contIn7;

  @NonNull
  public final ConstraintLayout contRel1;

  @NonNull
  public final ConstraintLayout contRel2;

  @NonNull
  public final ConstraintLayout contRel3;

  @NonNull
  public final ConstraintLayout contRel4;

  @NonNull
  public final ConstraintLayout contRel5;

  @NonNull
  public final ConstraintLayout contRel6;

  @NonNull
  public final ConstraintLayout contT1;

  @NonNull
  public final ConstraintLayout contT2;

  /**
   * in1 to in7 are plain TextViews bound from ids in1 to in7; they are separate views from textIn1
   * to textIn7, which come from text_in1 to text_in7.
   */
  @NonNull
  public final TextView in1;

  @NonNull
  public final TextView in2;

  @NonNull
  public final TextView in3;

  @NonNull
  public final TextView in4;

  @NonNull
  public final TextView in5;

  @NonNull
  public final TextView in6;

  @NonNull
  public final TextView in7;

  /**
   * Bound from main_scroll and declared as ScrollView, so the view at that id must be a ScrollView
   * or a subclass, or binding fails with a ClassCastException.
   */
  @NonNull
  public final ScrollView mainScroll;

  /**
   * switch1 to switch6 use the platform android.widget.Switch, so a layout that puts an unrelated
   * switch class at these ids breaks the cast in bind.
   */
  @NonNull
  public final Switch switch1;

  @NonNull
  public final Switch switch2;

  @NonNull
  public final Switch switch3;

  @NonNull
  public final Switch switch4;

  @NonNull
  public final Switch switch5;

  @NonNull
  public final Switch switch6;

  /**
   * The only ToggleButton field, bound from t_b_ohr.
   */
  @NonNull
  public final ToggleButton tBOhr;

  /**
   * tTt to tTt4 come from t_Tt to t_Tt4, while textTt to textTt4 further down come from textTt to
   * textTt4 with no underscore; the two groups are distinct views.
   */
  @NonNull
  public final TextView tTt;

  @NonNull
  public final TextView tTt2;

  @NonNull
  public final TextView tTt3;

  @NonNull
  public final TextView tTt4;

  /**
   * Bound from tableLayout_block; this is the one TableLayout field.
   */
  @NonNull
  public final TableLayout tableLayoutBlock;

  /**
   * tempr1 and tempr2 are bound from ids tempr1 and tempr2 and are distinct from texttempr1 and
   * texttempr2 at the end of the field list.
   */
  @NonNull
  public final TextView tempr1;

  @NonNull
  public final TextView tempr2;

  /**
   * term1Frame to term4Frame are FrameLayouts bound from term1_frame to term4_frame.
   */
  @NonNull
  public final FrameLayout term1Frame;

  @NonNull
  public final FrameLayout term2Frame;

  @NonNull
  public final FrameLayout term3Frame;

  @NonNull
  public final FrameLayout term4Frame;

  /**
   * textCT1 and textCT2 come from text_C_t1 and text_C_t2 with a lower-case t, while textCTt to
   * textCTt4 come from text_C_Tt to text_C_Tt4 with an upper-case T; only the extra t keeps the
   * field names of the two groups apart.
   */
  @NonNull
  public final TextView textCT1;

  @NonNull
  public final TextView textCT2;

  @NonNull
  public final TextView textCTt;

  @NonNull
  public final TextView textCTt2;

  @NonNull
  public final TextView textCTt3;

  @NonNull
  public final TextView textCTt4;

  /**
   * Bound from text_correct_time.
   */
  @NonNull
  public final TextView textCorrectTime;

  @NonNull
  public final TextView textIn1;

  @NonNull
  public final TextView textIn2;

  @NonNull
  public final TextView textIn3;

  @NonNull
  public final TextView textIn4;

  @NonNull
  public final TextView textIn5;

  @NonNull
  public final TextView textIn6;

  @NonNull
  public final TextView textIn7;

  /**
   * textLimIn1 to textLimIn5, textLimT1 and textLimT2 each have an Hi partner bound from the same
   * id plus a _hi suffix, giving fourteen views in seven pairs.
   */
  @NonNull
  public final TextView textLimIn1;

  @NonNull
  public final TextView textLimIn1Hi;

  @NonNull
  public final TextView textLimIn2;

  @NonNull
  public final TextView textLimIn2Hi;

  @NonNull
  public final TextView textLimIn3;

  @NonNull
  public final TextView textLimIn3Hi;

  @NonNull
  public final TextView textLimIn4;

  @NonNull
  public final TextView textLimIn4Hi;

  @NonNull
  public final TextView textLimIn5;

  @NonNull
  public final TextView textLimIn5Hi;

  @NonNull
  public final TextView textLimT1;

  @NonNull
  public final TextView textLimT1Hi;

  @NonNull
  public final TextView textLimT2;

  @NonNull
  public final TextView textLimT2Hi;

  /**
   * textPrivet, textSinhr and textTemp come from text_privet, text_sinhr and text_temp.
   */
  @NonNull
  public final TextView textPrivet;

  @NonNull
  public final TextView textSinhr;

  @NonNull
  public final TextView textTemp;

  @NonNull
  public final TextView textTt;

  @NonNull
  public final TextView textTt2;

  @NonNull
  public final TextView textTt3;

  @NonNull
  public final TextView textTt4;

  /**
   * Bound from text_v_b_c; each single letter between underscores becomes a capital in the field
   * name.
   */
  @NonNull
  public final TextView textVBC;

  /**
   * textrele1 to textrele6 reuse their ids' all-lower-case names unchanged as field names.
   */
  @NonNull
  public final TextView textrele1;

  @NonNull
  public final TextView textrele2;

  @NonNull
  public final TextView textrele3;

  @NonNull
  public final TextView textrele4;

  @NonNull
  public final TextView textrele5;

  @NonNull
  public final TextView textrele6;

  @NonNull
  public final TextView texttempr1;

  @NonNull
  public final TextView texttempr2;

  /**
   * Private, so instances only come from bind, which guarantees that every argument is non-null.
   * Arguments follow the field order, and dozens of them share the type TextView. Swapping two of
   * them still compiles but binds the wrong views, so any edit here must match the call in bind
   * argument for argument.
   */
  private ActivityDeviceMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView timerText, @NonNull TextView timerTextTest, @NonNull Button bAllOff,
      @NonNull Button bAllOn, @NonNull Button bChekMain, @NonNull Button buttonR1Of,
      @NonNull Button buttonR1On, @NonNull Button buttonR2Of, @NonNull Button buttonR2On,
      @NonNull Button buttonR3Of, @NonNull Button buttonR3On, @NonNull Button buttonR4Of,
      @NonNull Button buttonR4On, @NonNull Button buttonR5Of, @NonNull Button buttonR5On,
      @NonNull Button buttonR6Of, @NonNull Button buttonR6On, @NonNull ConstraintLayout contBAll,
      @NonNull ConstraintLayout contIn1, @NonNull ConstraintLayout contIn2,
      @NonNull ConstraintLayout contIn3, @NonNull ConstraintLayout contIn4,
      @NonNull ConstraintLayout contIn5, @NonNull ConstraintLayout contIn6,
      @NonNull ConstraintLayout contIn7, @NonNull ConstraintLayout contRel1,
      @NonNull ConstraintLayout contRel2, @NonNull ConstraintLayout contRel3,
      @NonNull ConstraintLayout contRel4, @NonNull ConstraintLayout contRel5,
      @NonNull ConstraintLayout contRel6, @NonNull ConstraintLayout contT1,
      @NonNull ConstraintLayout contT2, @NonNull TextView in1, @NonNull TextView in2,
      @NonNull TextView in3, @NonNull TextView in4, @NonNull TextView in5, @NonNull TextView in6,
      @NonNull TextView in7, @NonNull ScrollView mainScroll, @NonNull Switch switch1,
      @NonNull Switch switch2, @NonNull Switch switch3, @NonNull Switch switch4,
      @NonNull Switch switch5, @NonNull Switch switch6, @NonNull ToggleButton tBOhr,
      @NonNull TextView tTt, @NonNull TextView tTt2, @NonNull TextView tTt3,
      @NonNull TextView tTt4, @NonNull TableLayout tableLayoutBlock,
      @NonNull TextView tempr1, @NonNull TextView tempr2, @NonNull FrameLayout term1Frame,
      @NonNull FrameLayout term2Frame, @NonNull FrameLayout term3Frame,
      @NonNull FrameLayout term4Frame, @NonNull TextView textCT1, @NonNull TextView textCT2,
      @NonNull TextView textCTt, @NonNull TextView textCTt2, @NonNull TextView textCTt3,
      @NonNull TextView textCTt4, @NonNull TextView textCorrectTime, @NonNull TextView textIn1,
      @NonNull TextView textIn2,
      @NonNull TextView textIn3, @NonNull TextView textIn4, @NonNull TextView textIn5,
      @NonNull TextView textIn6, @NonNull TextView textIn7, @NonNull TextView textLimIn1,
      @NonNull TextView textLimIn1Hi, @NonNull TextView textLimIn2, @NonNull TextView textLimIn2Hi,
      @NonNull TextView textLimIn3, @NonNull TextView textLimIn3Hi, @NonNull TextView textLimIn4,
      @NonNull TextView textLimIn4Hi, @NonNull TextView textLimIn5, @NonNull TextView textLimIn5Hi,
      @NonNull TextView textLimT1, @NonNull TextView textLimT1Hi, @NonNull TextView textLimT2,
      @NonNull TextView textLimT2Hi, @NonNull TextView textPrivet, @NonNull TextView textSinhr,
      @NonNull TextView textTemp, @NonNull TextView textTt, @NonNull TextView textTt2,
      @NonNull TextView textTt3, @NonNull TextView textTt4, @NonNull TextView textVBC,
      @NonNull TextView textrele1, @NonNull TextView textrele2, @NonNull TextView textrele3,
      @NonNull TextView textrele4, @NonNull TextView textrele5, @NonNull TextView textrele6,
      @NonNull TextView texttempr1, @NonNull TextView texttempr2) {
    // Every assignment copies one parameter into the field of the same role, with the root kept
    // exactly as bind cast it.
    this.rootView = rootView;
    // Parameters timerText and timerTextTest land in TimerText and TimerTextTest; these are the
    // only pairs whose spellings differ by case.
    this.TimerText = timerText;
    this.TimerTextTest = timerTextTest;
    this.bAllOff = bAllOff;
    this.bAllOn = bAllOn;
    this.bChekMain = bChekMain;
    this.buttonR1Of = buttonR1Of;
    this.buttonR1On = buttonR1On;
    this.buttonR2Of = buttonR2Of;
    this.buttonR2On = buttonR2On;
    this.buttonR3Of = buttonR3Of;
    this.buttonR3On = buttonR3On;
    this.buttonR4Of = buttonR4Of;
    this.buttonR4On = buttonR4On;
    this.buttonR5Of = buttonR5Of;
    this.buttonR5On = buttonR5On;
    this.buttonR6Of = buttonR6Of;
    this.buttonR6On = buttonR6On;
    this.contBAll = contBAll;
    this.contIn1 = contIn1;
    this.contIn2 = contIn2;
    this.contIn3 = contIn3;
    this.contIn4 = contIn4;
    this.contIn5 = contIn5;
    this.contIn6 = contIn6;
    this.contIn7 = contIn7;
    this.contRel1 = contRel1;
    this.contRel2 = contRel2;
    this.contRel3 = contRel3;
    this.contRel4 = contRel4;
    this.contRel5 = contRel5;
    this.contRel6 = contRel6;
    this.contT1 = contT1;
    this.contT2 = contT2;
    this.in1 = in1;
    this.in2 = in2;
    this.in3 = in3;
    this.in4 = in4;
    this.in5 = in5;
    this.in6 = in6;
    this.in7 = in7;
    this.mainScroll = mainScroll;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.tBOhr = tBOhr;
    this.tTt = tTt;
    this.tTt2 = tTt2;
    this.tTt3 = tTt3;
    this.tTt4 = tTt4;
    this.tableLayoutBlock = tableLayoutBlock;
    this.tempr1 = tempr1;
    this.tempr2 = tempr2;
    this.term1Frame = term1Frame;
    this.term2Frame = term2Frame;
    this.term3Frame = term3Frame;
    this.term4Frame = term4Frame;
    this.textCT1 = textCT1;
    this.textCT2 = textCT2;
    this.textCTt = textCTt;
    this.textCTt2 = textCTt2;
    this.textCTt3 = textCTt3;
    this.textCTt4 = textCTt4;
    this.textCorrectTime = textCorrectTime;
    this.textIn1 = textIn1;
    this.textIn2 = textIn2;
    this.textIn3 = textIn3;
    this.textIn4 = textIn4;
    this.textIn5 = textIn5;
    this.textIn6 = textIn6;
    this.textIn7 = textIn7;
    this.textLimIn1 = textLimIn1;
    this.textLimIn1Hi = textLimIn1Hi;
    this.textLimIn2 = textLimIn2;
    this.textLimIn2Hi = textLimIn2Hi;
    this.textLimIn3 = textLimIn3;
    this.textLimIn3Hi = textLimIn3Hi;
    this.textLimIn4 = textLimIn4;
    this.textLimIn4Hi = textLimIn4Hi;
    this.textLimIn5 = textLimIn5;
    this.textLimIn5Hi = textLimIn5Hi;
    this.textLimT1 = textLimT1;
    this.textLimT1Hi = textLimT1Hi;
    this.textLimT2 = textLimT2;
    this.textLimT2Hi = textLimT2Hi;
    this.textPrivet = textPrivet;
    this.textSinhr = textSinhr;
    this.textTemp = textTemp;
    this.textTt = textTt;
    this.textTt2 = textTt2;
    this.textTt3 = textTt3;
    this.textTt4 = textTt4;
    this.textVBC = textVBC;
    this.textrele1 = textrele1;
    this.textrele2 = textrele2;
    this.textrele3 = textrele3;
    this.textrele4 = textrele4;
    this.textrele5 = textrele5;
    this.textrele6 = textrele6;
    this.texttempr1 = texttempr1;
    // Last assignment; a field added above needs its own line here, because a final field left
    // unassigned in the constructor stops the class from compiling.
    this.texttempr2 = texttempr2;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root with its narrower ConstraintLayout
   * type, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false), so it never attaches and never reaches addView; with
   * no parent, the inflater does not turn the root element's layout_ attributes into layout
   * params.
   */
  @NonNull
  public static ActivityDeviceMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so that layout params are built for the root, always with
   * attach set to false, and then adds the view itself when attachToParent is true; parent must be
   * non-null in that case because addView is called on it, while a null parent is allowed when
   * attachToParent is false.
   */
  @NonNull
  public static ActivityDeviceMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_main, parent, false);
    if (attachToParent) {
      // Added before bind runs, so bind sees the same root whether or not it was attached to
      // parent.
      parent.addView(root);
    }
    // Every inflate path ends here, so a missing view surfaces as the same NullPointerException
    // whether a root is inflated or an existing one is bound.
    return bind(root);
  }

  /**
   * Works on a root inflated elsewhere; that root must be a ConstraintLayout holding all the ids
   * below, and bind only reads it, without re-inflating or changing it.
   */
  @NonNull
  public static ActivityDeviceMainBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it, while a
    // full run leaves only through the return; id is set before each lookup, so at a break it
    // names the view that was being searched for.
    missingId: {
      id = R.id.TimerText;
      // findChildViewById returns null when no view with this id is found beneath rootView; its
      // generic result is cast to the declared local type, so a view of the wrong class fails with
      // ClassCastException instead of the message at the end.
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        // Example: if the layout lacks TimerText, the break happens here with id still equal to
        // R.id.TimerText, and no later id is checked.
        break missingId;
      }

      // Example of order: if both Timer_text_test and in3 are missing, only Timer_text_test is
      // reported, because this lookup runs first and the block is left at once.
      id = R.id.Timer_text_test;
      TextView timerTextTest = ViewBindings.findChildViewById(rootView, id);
      if (timerTextTest == null) {
        break missingId;
      }

      id = R.id.b_all_off;
      Button bAllOff = ViewBindings.findChildViewById(rootView, id);
      if (bAllOff == null) {
        break missingId;
      }

      id = R.id.b_all_on;
      Button bAllOn = ViewBindings.findChildViewById(rootView, id);
      if (bAllOn == null) {
        break missingId;
      }

      id = R.id.b_chek_main;
      Button bChekMain = ViewBindings.findChildViewById(rootView, id);
      if (bChekMain == null) {
        break missingId;
      }

      // The six numbered pairs are checked Of before On, so a layout missing both members of pair
      // 4 reports button_r4_of.
      id = R.id.button_r1_of;
      Button buttonR1Of = ViewBindings.findChildViewById(rootView, id);
      if (buttonR1Of == null) {
        break missingId;
      }

      id = R.id.button_r1_on;
      Button buttonR1On = ViewBindings.findChildViewById(rootView, id);
      if (buttonR1On == null) {
        break missingId;
      }

      id = R.id.button_r2_of;
      Button buttonR2Of = ViewBindings.findChildViewById(rootView, id);
      if (buttonR2Of == null) {
        break missingId;
      }

      id = R.id.button_r2_on;
      Button buttonR2On = ViewBindings.findChildViewById(rootView, id);
      if (buttonR2On == null) {
        break missingId;
      }

      id = R.id.button_r3_of;
      Button buttonR3Of = ViewBindings.findChildViewById(rootView, id);
      if (buttonR3Of == null) {
        break missingId;
      }

      id = R.id.button_r3_on;
      Button buttonR3On = ViewBindings.findChildViewById(rootView, id);
      if (buttonR3On == null) {
        break missingId;
      }

      id = R.id.button_r4_of;
      Button buttonR4Of = ViewBindings.findChildViewById(rootView, id);
      if (buttonR4Of == null) {
        break missingId;
      }

      id = R.id.button_r4_on;
      Button buttonR4On = ViewBindings.findChildViewById(rootView, id);
      if (buttonR4On == null) {
        break missingId;
      }

      id = R.id.button_r5_of;
      Button buttonR5Of = ViewBindings.findChildViewById(rootView, id);
      if (buttonR5Of == null) {
        break missingId;
      }

      id = R.id.button_r5_on;
      Button buttonR5On = ViewBindings.findChildViewById(rootView, id);
      if (buttonR5On == null) {
        break missingId;
      }

      id = R.id.button_r6_of;
      Button buttonR6Of = ViewBindings.findChildViewById(rootView, id);
      if (buttonR6Of == null) {
        break missingId;
      }

      id = R.id.button_r6_on;
      Button buttonR6On = ViewBindings.findChildViewById(rootView, id);
      if (buttonR6On == null) {
        break missingId;
      }

      id = R.id.cont_b_all;
      ConstraintLayout contBAll = ViewBindings.findChildViewById(rootView, id);
      if (contBAll == null) {
        break missingId;
      }

      id = R.id.cont_in1;
      ConstraintLayout contIn1 = ViewBindings.findChildViewById(rootView, id);
      if (contIn1 == null) {
        break missingId;
      }

      id = R.id.cont_in2;
      ConstraintLayout contIn2 = ViewBindings.findChildViewById(rootView, id);
      if (contIn2 == null) {
        break missingId;
      }

      id = R.id.cont_in3;
      ConstraintLayout contIn3 = ViewBindings.findChildViewById(rootView, id);
      if (contIn3 == null) {
        break missingId;
      }

      id = R.id.cont_in4;
      ConstraintLayout contIn4 = ViewBindings.findChildViewById(rootView, id);
      if (contIn4 == null) {
        break missingId;
      }

      id = R.id.cont_in5;
      ConstraintLayout contIn5 = ViewBindings.findChildViewById(rootView, id);
      if (contIn5 == null) {
        break missingId;
      }

      id = R.id.cont_in6;
      ConstraintLayout contIn6 = ViewBindings.findChildViewById(rootView, id);
      if (contIn6 == null) {
        break missingId;
      }

      id = R.id.cont_in7;
      ConstraintLayout contIn7 = ViewBindings.findChildViewById(rootView, id);
      if (contIn7 == null) {
        break missingId;
      }

      id = R.id.cont_rel1;
      ConstraintLayout contRel1 = ViewBindings.findChildViewById(rootView, id);
      if (contRel1 == null) {
        break missingId;
      }

      id = R.id.cont_rel2;
      ConstraintLayout contRel2 = ViewBindings.findChildViewById(rootView, id);
      if (contRel2 == null) {
        break missingId;
      }

      id = R.id.cont_rel3;
      ConstraintLayout contRel3 = ViewBindings.findChildViewById(rootView, id);
      if (contRel3 == null) {
        break missingId;
      }

      id = R.id.cont_rel4;
      ConstraintLayout contRel4 = ViewBindings.findChildViewById(rootView, id);
      if (contRel4 == null) {
        break missingId;
      }

      id = R.id.cont_rel5;
      ConstraintLayout contRel5 = ViewBindings.findChildViewById(rootView, id);
      if (contRel5 == null) {
        break missingId;
      }

      id = R.id.cont_rel6;
      ConstraintLayout contRel6 = ViewBindings.findChildViewById(rootView, id);
      if (contRel6 == null) {
        break missingId;
      }

      id = R.id.cont_t1;
      ConstraintLayout contT1 = ViewBindings.findChildViewById(rootView, id);
      if (contT1 == null) {
        break missingId;
      }

      id = R.id.cont_t2;
      ConstraintLayout contT2 = ViewBindings.findChildViewById(rootView, id);
      if (contT2 == null) {
        break missingId;
      }

      // in1 to in7 are looked up here, well before text_in1 to text_in7, so a missing in view is
      // reported ahead of any missing text_in view.
      id = R.id.in1;
      TextView in1 = ViewBindings.findChildViewById(rootView, id);
      if (in1 == null) {
        break missingId;
      }

      id = R.id.in2;
      TextView in2 = ViewBindings.findChildViewById(rootView, id);
      if (in2 == null) {
        break missingId;
      }

      id = R.id.in3;
      TextView in3 = ViewBindings.findChildViewById(rootView, id);
      if (in3 == null) {
        break missingId;
      }

      id = R.id.in4;
      TextView in4 = ViewBindings.findChildViewById(rootView, id);
      if (in4 == null) {
        break missingId;
      }

      id = R.id.in5;
      TextView in5 = ViewBindings.findChildViewById(rootView, id);
      if (in5 == null) {
        break missingId;
      }

      id = R.id.in6;
      TextView in6 = ViewBindings.findChildViewById(rootView, id);
      if (in6 == null) {
        break missingId;
      }

      id = R.id.in7;
      TextView in7 = ViewBindings.findChildViewById(rootView, id);
      if (in7 == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.switch1;
      Switch switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch2;
      Switch switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      Switch switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = R.id.switch4;
      Switch switch4 = ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = R.id.switch5;
      Switch switch5 = ViewBindings.findChildViewById(rootView, id);
      if (switch5 == null) {
        break missingId;
      }

      id = R.id.switch6;
      Switch switch6 = ViewBindings.findChildViewById(rootView, id);
      if (switch6 == null) {
        break missingId;
      }

      id = R.id.t_b_ohr;
      ToggleButton tBOhr = ViewBindings.findChildViewById(rootView, id);
      if (tBOhr == null) {
        break missingId;
      }

      id = R.id.t_Tt;
      TextView tTt = ViewBindings.findChildViewById(rootView, id);
      if (tTt == null) {
        break missingId;
      }

      id = R.id.t_Tt2;
      TextView tTt2 = ViewBindings.findChildViewById(rootView, id);
      if (tTt2 == null) {
        break missingId;
      }

      id = R.id.t_Tt3;
      TextView tTt3 = ViewBindings.findChildViewById(rootView, id);
      if (tTt3 == null) {
        break missingId;
      }

      id = R.id.t_Tt4;
      TextView tTt4 = ViewBindings.findChildViewById(rootView, id);
      if (tTt4 == null) {
        break missingId;
      }

      id = R.id.tableLayout_block;
      TableLayout tableLayoutBlock = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutBlock == null) {
        break missingId;
      }

      id = R.id.tempr1;
      TextView tempr1 = ViewBindings.findChildViewById(rootView, id);
      if (tempr1 == null) {
        break missingId;
      }

      id = R.id.tempr2;
      TextView tempr2 = ViewBindings.findChildViewById(rootView, id);
      if (tempr2 == null) {
        break missingId;
      }

      id = R.id.term1_frame;
      FrameLayout term1Frame = ViewBindings.findChildViewById(rootView, id);
      if (term1Frame == null) {
        break missingId;
      }

      id = R.id.term2_frame;
      FrameLayout term2Frame = ViewBindings.findChildViewById(rootView, id);
      if (term2Frame == null) {
        break missingId;
      }

      id = R.id.term3_frame;
      FrameLayout term3Frame = ViewBindings.findChildViewById(rootView, id);
      if (term3Frame == null) {
        break missingId;
      }

      id = R.id.term4_frame;
      FrameLayout term4Frame = ViewBindings.findChildViewById(rootView, id);
      if (term4Frame == null) {
        break missingId;
      }

      // text_C_t1 and text_C_t2 are checked before text_C_Tt and its numbered followers; ids that
      // differ only in letter case are separate resources, so each needs its own lookup.
      id = R.id.text_C_t1;
      TextView textCT1 = ViewBindings.findChildViewById(rootView, id);
      if (textCT1 == null) {
        break missingId;
      }

      id = R.id.text_C_t2;
      TextView textCT2 = ViewBindings.findChildViewById(rootView, id);
      if (textCT2 == null) {
        break missingId;
      }

      id = R.id.text_C_Tt;
      TextView textCTt = ViewBindings.findChildViewById(rootView, id);
      if (textCTt == null) {
        break missingId;
      }

      id = R.id.text_C_Tt2;
      TextView textCTt2 = ViewBindings.findChildViewById(rootView, id);
      if (textCTt2 == null) {
        break missingId;
      }

      id = R.id.text_C_Tt3;
      TextView textCTt3 = ViewBindings.findChildViewById(rootView, id);
      if (textCTt3 == null) {
        break missingId;
      }

      id = R.id.text_C_Tt4;
      TextView textCTt4 = ViewBindings.findChildViewById(rootView, id);
      if (textCTt4 == null) {
        break missingId;
      }

      id = R.id.text_correct_time;
      TextView textCorrectTime = ViewBindings.findChildViewById(rootView, id);
      if (textCorrectTime == null) {
        break missingId;
      }

      id = R.id.text_in1;
      TextView textIn1 = ViewBindings.findChildViewById(rootView, id);
      if (textIn1 == null) {
        break missingId;
      }

      id = R.id.text_in2;
      TextView textIn2 = ViewBindings.findChildViewById(rootView, id);
      if (textIn2 == null) {
        break missingId;
      }

      id = R.id.text_in3;
      TextView textIn3 = ViewBindings.findChildViewById(rootView, id);
      if (textIn3 == null) {
        break missingId;
      }

      id = R.id.text_in4;
      TextView textIn4 = ViewBindings.findChildViewById(rootView, id);
      if (textIn4 == null) {
        break missingId;
      }

      id = R.id.text_in5;
      TextView textIn5 = ViewBindings.findChildViewById(rootView, id);
      if (textIn5 == null) {
        break missingId;
      }

      id = R.id.text_in6;
      TextView textIn6 = ViewBindings.findChildViewById(rootView, id);
      if (textIn6 == null) {
        break missingId;
      }

      id = R.id.text_in7;
      TextView textIn7 = ViewBindings.findChildViewById(rootView, id);
      if (textIn7 == null) {
        break missingId;
      }

      // The base id is checked before its _hi partner in each of the seven pairs, so a layout
      // missing only the partner fails at the _hi lookup with id set to that partner.
      id = R.id.text_lim_in1;
      TextView textLimIn1 = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn1 == null) {
        break missingId;
      }

      id = R.id.text_lim_in1_hi;
      TextView textLimIn1Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn1Hi == null) {
        break missingId;
      }

      id = R.id.text_lim_in2;
      TextView textLimIn2 = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn2 == null) {
        break missingId;
      }

      id = R.id.text_lim_in2_hi;
      TextView textLimIn2Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn2Hi == null) {
        break missingId;
      }

      id = R.id.text_lim_in3;
      TextView textLimIn3 = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn3 == null) {
        break missingId;
      }

      id = R.id.text_lim_in3_hi;
      TextView textLimIn3Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn3Hi == null) {
        break missingId;
      }

      id = R.id.text_lim_in4;
      TextView textLimIn4 = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn4 == null) {
        break missingId;
      }

      id = R.id.text_lim_in4_hi;
      TextView textLimIn4Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn4Hi == null) {
        break missingId;
      }

      id = R.id.text_lim_in5;
      TextView textLimIn5 = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn5 == null) {
        break missingId;
      }

      id = R.id.text_lim_in5_hi;
      TextView textLimIn5Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimIn5Hi == null) {
        break missingId;
      }

      id = R.id.text_lim_t1;
      TextView textLimT1 = ViewBindings.findChildViewById(rootView, id);
      if (textLimT1 == null) {
        break missingId;
      }

      id = R.id.text_lim_t1_hi;
      TextView textLimT1Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimT1Hi == null) {
        break missingId;
      }

      id = R.id.text_lim_t2;
      TextView textLimT2 = ViewBindings.findChildViewById(rootView, id);
      if (textLimT2 == null) {
        break missingId;
      }

      id = R.id.text_lim_t2_hi;
      TextView textLimT2Hi = ViewBindings.findChildViewById(rootView, id);
      if (textLimT2Hi == null) {
        break missingId;
      }

      id = R.id.text_privet;
      TextView textPrivet = ViewBindings.findChildViewById(rootView, id);
      if (textPrivet == null) {
        break missingId;
      }

      id = R.id.text_sinhr;
      TextView textSinhr = ViewBindings.findChildViewById(rootView, id);
      if (textSinhr == null) {
        break missingId;
      }

      id = R.id.text_temp;
      TextView textTemp = ViewBindings.findChildViewById(rootView, id);
      if (textTemp == null) {
        break missingId;
      }

      // These ids have no underscore, unlike t_Tt above, so a change to one group's ids in the
      // layout leaves the other group's lookups untouched.
      id = R.id.textTt;
      TextView textTt = ViewBindings.findChildViewById(rootView, id);
      if (textTt == null) {
        break missingId;
      }

      id = R.id.textTt2;
      TextView textTt2 = ViewBindings.findChildViewById(rootView, id);
      if (textTt2 == null) {
        break missingId;
      }

      id = R.id.textTt3;
      TextView textTt3 = ViewBindings.findChildViewById(rootView, id);
      if (textTt3 == null) {
        break missingId;
      }

      id = R.id.textTt4;
      TextView textTt4 = ViewBindings.findChildViewById(rootView, id);
      if (textTt4 == null) {
        break missingId;
      }

      id = R.id.text_v_b_c;
      TextView textVBC = ViewBindings.findChildViewById(rootView, id);
      if (textVBC == null) {
        break missingId;
      }

      id = R.id.textrele1;
      TextView textrele1 = ViewBindings.findChildViewById(rootView, id);
      if (textrele1 == null) {
        break missingId;
      }

      id = R.id.textrele2;
      TextView textrele2 = ViewBindings.findChildViewById(rootView, id);
      if (textrele2 == null) {
        break missingId;
      }

      id = R.id.textrele3;
      TextView textrele3 = ViewBindings.findChildViewById(rootView, id);
      if (textrele3 == null) {
        break missingId;
      }

      id = R.id.textrele4;
      TextView textrele4 = ViewBindings.findChildViewById(rootView, id);
      if (textrele4 == null) {
        break missingId;
      }

      id = R.id.textrele5;
      TextView textrele5 = ViewBindings.findChildViewById(rootView, id);
      if (textrele5 == null) {
        break missingId;
      }

      id = R.id.textrele6;
      TextView textrele6 = ViewBindings.findChildViewById(rootView, id);
      if (textrele6 == null) {
        break missingId;
      }

      id = R.id.texttempr1;
      TextView texttempr1 = ViewBindings.findChildViewById(rootView, id);
      if (texttempr1 == null) {
        break missingId;
      }

      // Final lookup; getting past it means every required view exists, and only then is the
      // binding built.
      id = R.id.texttempr2;
      TextView texttempr2 = ViewBindings.findChildViewById(rootView, id);
      if (texttempr2 == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all lookups succeed, so a root of another
      // type is still checked for missing ids first and then fails with ClassCastException rather
      // than the missing-view message.
      return new ActivityDeviceMainBinding((ConstraintLayout) rootView, timerText, timerTextTest,
          bAllOff, bAllOn, bChekMain,
          buttonR1Of, buttonR1On, buttonR2Of, buttonR2On, buttonR3Of, buttonR3On, buttonR4Of,
          buttonR4On, buttonR5Of, buttonR5On, buttonR6Of, buttonR6On, contBAll, contIn1, contIn2,
          contIn3, contIn4, contIn5, contIn6, contIn7, contRel1, contRel2, contRel3, contRel4,
          contRel5, contRel6, contT1, contT2, in1, in2, in3, in4, in5, in6, in7, mainScroll,
          switch1, switch2, switch3, switch4, switch5, switch6, tBOhr, tTt, tTt2, tTt3, tTt4,
          tableLayoutBlock, tempr1, tempr2, term1Frame, term2Frame, term3Frame, term4Frame, textCT1,
          textCT2, textCTt, textCTt2, textCTt3, textCTt4, textCorrectTime, textIn1, textIn2,
          textIn3, textIn4, textIn5, textIn6,
          textIn7, textLimIn1, textLimIn1Hi, textLimIn2, textLimIn2Hi, textLimIn3, textLimIn3Hi,
          textLimIn4, textLimIn4Hi, textLimIn5, textLimIn5Hi, textLimT1, textLimT1Hi, textLimT2,
          textLimT2Hi, textPrivet, textSinhr, textTemp, textTt, textTt2, textTt3, textTt4, textVBC,
          textrele1, textrele2, textrele3, textrele4, textrele5, textrele6, texttempr1, texttempr2);
    }
    // Reached only through a break; getResourceName turns the last assigned id into its
    // package:type/entry name, for example one ending in id/in3, and itself throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers of bind and of both inflate
    // methods never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
