/*
 * Collects typed references to the views of the block_row layout, so callers can read and change
 * its buttons, switches, text views and nested containers through fields instead of repeated id
 * lookups. Instances come from inflate, which builds the tree from R.layout.block_row and passes
 * its root to bind, or from bind directly when a tree from that layout already exists. bind
 * resolves each id in a fixed order. It either returns an instance with every field set or throws
 * a NullPointerException naming the first id it could not find. getRoot hands back the top
 * ConstraintLayout, which is the view to place on screen.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

/**
 * Each instance belongs to one inflated tree, and its fields are fixed at construction, so binding
 * a second tree needs a second instance. The references are final, but the views they point to
 * stay mutable. Binding the same root twice yields two instances that share the same view objects.
 */
public final class BlockRowBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the root to that type. A root of
   * any other type passes every lookup and then fails that cast with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and termFrameBlock are the only FrameLayout fields; every other container in the
   * binding is a ConstraintLayout.
   */
  @NonNull
  public final FrameLayout blockFrame;

  /**
   * Twelve buttons follow, numbered 1 to 6 with an Of and an On variant per number. The numbering
   * exists only in the ids; nothing in this class links a button to a switch or text view of the
   * same number.
   */
  @NonNull
  public final Button buttonR1OfBlock;

  @NonNull
  public final Button buttonR1OnBlock;

  @NonNull
  public final Button buttonR2OfBlock;

  @NonNull
  public final Button buttonR2OnBlock;

  @NonNull
  public final Button buttonR3OfBlock;

  @NonNull
  public final Button buttonR3OnBlock;

  @NonNull
  public final Button buttonR4OfBlock;

  @NonNull
  public final Button buttonR4OnBlock;

  @NonNull
  public final Button buttonR5OfBlock;

  @NonNull
  public final Button buttonR5OnBlock;

  @NonNull
  public final Button buttonR6OfBlock;

  @NonNull
  public final Button buttonR6OnBlock;

  /**
   * Seven containers numbered 1 to 7, the same range as in1Block to in7Block and textIn1Block to
   * textIn7Block. The contRel, switch and textrele groups stop at 6.
   */
  @NonNull
  public final ConstraintLayout contIn1Block;

  @NonNull
  public final ConstraintLayout contIn2Block;

  @NonNull
  public final ConstraintLayout contIn3Block;

  @NonNull
  public final ConstraintLayout contIn4Block;

  @NonNull
  public final ConstraintLayout contIn5Block;

  @NonNull
  public final ConstraintLayout contIn6Block;

  @NonNull
  public final ConstraintLayout contIn7Block;

  /**
   * Six containers numbered 1 to 6, the same count as the switch and textrele groups and the
   * numbered button pairs.
   */
  @NonNull
  public final ConstraintLayout contRel1Block;

  @NonNull
  public final ConstraintLayout contRel2Block;

  @NonNull
  public final ConstraintLayout contRel3Block;

  @NonNull
  public final ConstraintLayout contRel4Block;

  @NonNull
  public final ConstraintLayout contRel5Block;

  @NonNull
  public final ConstraintLayout contRel6Block;

  @NonNull
  public final ConstraintLayout contT1Block;

  /**
   * These come from the in1_block to in7_block ids, which are distinct from the text_in1_block to
   * text_in7_block ids behind textIn1Block to textIn7Block. Mixing up the two sets would bind the
   * wrong views without any error.
   */
  @NonNull
  public final TextView in1Block;

  @NonNull
  public final TextView in2Block;

  @NonNull
  public final TextView in3Block;

  @NonNull
  public final TextView in4Block;

  @NonNull
  public final TextView in5Block;

  @NonNull
  public final TextView in6Block;

  @NonNull
  public final TextView in7Block;

  /**
   * These use the platform android.widget.Switch class. If the layout switches to a class that
   * does not extend it, the field types here and the local types in bind must change together, or
   * the implicit cast in bind fails at runtime.
   */
  @NonNull
  public final Switch switch1Block;

  @NonNull
  public final Switch switch2Block;

  @NonNull
  public final Switch switch3Block;

  @NonNull
  public final Switch switch4Block;

  @NonNull
  public final Switch switch5Block;

  @NonNull
  public final Switch switch6Block;

  /**
   * tTtBlock, textTtBlock and textCTtBlock come from three separate ids, t_Tt_block, textTt_block
   * and text_C_Tt_block, whose mixed case is kept exactly as declared in R.id.
   */
  @NonNull
  public final TextView tTtBlock;

  @NonNull
  public final TextView temprBlock;

  @NonNull
  public final FrameLayout termFrameBlock;

  @NonNull
  public final TextView textBlock;

  @NonNull
  public final TextView textBottomBlock;

  @NonNull
  public final TextView textCBlock;

  @NonNull
  public final TextView textCTtBlock;

  @NonNull
  public final TextView textIn1Block;

  @NonNull
  public final TextView textIn2Block;

  @NonNull
  public final TextView textIn3Block;

  @NonNull
  public final TextView textIn4Block;

  @NonNull
  public final TextView textIn5Block;

  @NonNull
  public final TextView textIn6Block;

  @NonNull
  public final TextView textIn7Block;

  /**
   * textLimTBlock and textLimTHiBlock come from text_lim_t_block and text_lim_t_hi_block; the _hi
   * part of the second id is the only difference between them.
   */
  @NonNull
  public final TextView textLimTBlock;

  @NonNull
  public final TextView textLimTHiBlock;

  @NonNull
  public final TextView textTtBlock;

  @NonNull
  public final TextView textrele1Block;

  @NonNull
  public final TextView textrele2Block;

  @NonNull
  public final TextView textrele3Block;

  @NonNull
  public final TextView textrele4Block;

  @NonNull
  public final TextView textrele5Block;

  @NonNull
  public final TextView textrele6Block;

  @NonNull
  public final TextView texttemprBlock;

  /**
   * Private, so bind is the only way to build an instance, and every instance has passed all null
   * checks first. Many parameters share a type, so swapping two TextView arguments in the call at
   * the end of bind would still compile but would wire a field to the wrong view. The argument
   * order there must follow this parameter list exactly.
   */
  private BlockRowBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout blockFrame,
      @NonNull Button buttonR1OfBlock, @NonNull Button buttonR1OnBlock,
      @NonNull Button buttonR2OfBlock, @NonNull Button buttonR2OnBlock,
      @NonNull Button buttonR3OfBlock, @NonNull Button buttonR3OnBlock,
      @NonNull Button buttonR4OfBlock, @NonNull Button buttonR4OnBlock,
      @NonNull Button buttonR5OfBlock, @NonNull Button buttonR5OnBlock,
      @NonNull Button buttonR6OfBlock, @NonNull Button buttonR6OnBlock,
      @NonNull ConstraintLayout contIn1Block, @NonNull ConstraintLayout contIn2Block,
      @NonNull ConstraintLayout contIn3Block, @NonNull ConstraintLayout contIn4Block,
      @NonNull ConstraintLayout contIn5Block, @NonNull ConstraintLayout contIn6Block,
      @NonNull ConstraintLayout contIn7Block, @NonNull ConstraintLayout contRel1Block,
      @NonNull ConstraintLayout contRel2Block, @NonNull ConstraintLayout contRel3Block,
      @NonNull ConstraintLayout contRel4Block, @NonNull ConstraintLayout contRel5Block,
      @NonNull ConstraintLayout contRel6Block, @NonNull ConstraintLayout contT1Block,
      @NonNull TextView in1Block, @NonNull TextView in2Block, @NonNull TextView in3Block,
      @NonNull TextView in4Block, @NonNull TextView in5Block, @NonNull TextView in6Block,
      @NonNull TextView in7Block, @NonNull Switch switch1Block, @NonNull Switch switch2Block,
      @NonNull Switch switch3Block, @NonNull Switch switch4Block, @NonNull Switch switch5Block,
      @NonNull Switch switch6Block, @NonNull TextView tTtBlock, @NonNull TextView temprBlock,
      @NonNull FrameLayout termFrameBlock, @NonNull TextView textBlock,
      @NonNull TextView textBottomBlock, @NonNull TextView textCBlock,
      @NonNull TextView textCTtBlock, @NonNull TextView textIn1Block,
      @NonNull TextView textIn2Block, @NonNull TextView textIn3Block,
      @NonNull TextView textIn4Block, @NonNull TextView textIn5Block,
      @NonNull TextView textIn6Block, @NonNull TextView textIn7Block,
      @NonNull TextView textLimTBlock, @NonNull TextView textLimTHiBlock,
      @NonNull TextView textTtBlock, @NonNull TextView textrele1Block,
      @NonNull TextView textrele2Block, @NonNull TextView textrele3Block,
      @NonNull TextView textrele4Block, @NonNull TextView textrele5Block,
      @NonNull TextView textrele6Block, @NonNull TextView texttemprBlock) {
    // Plain copies with no checks of their own; the non-null guarantee rests on bind, which leaves
    // before construction if any lookup returns null.
    this.rootView = rootView;
    this.blockFrame = blockFrame;
    this.buttonR1OfBlock = buttonR1OfBlock;
    this.buttonR1OnBlock = buttonR1OnBlock;
    this.buttonR2OfBlock = buttonR2OfBlock;
    this.buttonR2OnBlock = buttonR2OnBlock;
    this.buttonR3OfBlock = buttonR3OfBlock;
    this.buttonR3OnBlock = buttonR3OnBlock;
    this.buttonR4OfBlock = buttonR4OfBlock;
    this.buttonR4OnBlock = buttonR4OnBlock;
    this.buttonR5OfBlock = buttonR5OfBlock;
    this.buttonR5OnBlock = buttonR5OnBlock;
    this.buttonR6OfBlock = buttonR6OfBlock;
    this.buttonR6OnBlock = buttonR6OnBlock;
    this.contIn1Block = contIn1Block;
    this.contIn2Block = contIn2Block;
    this.contIn3Block = contIn3Block;
    this.contIn4Block = contIn4Block;
    this.contIn5Block = contIn5Block;
    this.contIn6Block = contIn6Block;
    this.contIn7Block = contIn7Block;
    this.contRel1Block = contRel1Block;
    this.contRel2Block = contRel2Block;
    this.contRel3Block = contRel3Block;
    this.contRel4Block = contRel4Block;
    this.contRel5Block = contRel5Block;
    this.contRel6Block = contRel6Block;
    this.contT1Block = contT1Block;
    this.in1Block = in1Block;
    this.in2Block = in2Block;
    this.in3Block = in3Block;
    this.in4Block = in4Block;
    this.in5Block = in5Block;
    this.in6Block = in6Block;
    this.in7Block = in7Block;
    this.switch1Block = switch1Block;
    this.switch2Block = switch2Block;
    this.switch3Block = switch3Block;
    this.switch4Block = switch4Block;
    this.switch5Block = switch5Block;
    this.switch6Block = switch6Block;
    this.tTtBlock = tTtBlock;
    this.temprBlock = temprBlock;
    this.termFrameBlock = termFrameBlock;
    this.textBlock = textBlock;
    this.textBottomBlock = textBottomBlock;
    this.textCBlock = textCBlock;
    this.textCTtBlock = textCTtBlock;
    this.textIn1Block = textIn1Block;
    this.textIn2Block = textIn2Block;
    this.textIn3Block = textIn3Block;
    this.textIn4Block = textIn4Block;
    this.textIn5Block = textIn5Block;
    this.textIn6Block = textIn6Block;
    this.textIn7Block = textIn7Block;
    this.textLimTBlock = textLimTBlock;
    this.textLimTHiBlock = textLimTHiBlock;
    this.textTtBlock = textTtBlock;
    this.textrele1Block = textrele1Block;
    this.textrele2Block = textrele2Block;
    this.textrele3Block = textrele3Block;
    this.textrele4Block = textrele4Block;
    this.textrele5Block = textrele5Block;
    this.textrele6Block = textrele6Block;
    this.texttemprBlock = texttemprBlock;
  }

  /**
   * Returns the same object that was passed to bind, not a new view, so repeated calls give the
   * identical root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. The layout root then gets no layout params
   * generated from a parent, so whoever adds it to a container later supplies or receives default
   * params.
   */
  @NonNull
  public static BlockRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because parent.addView is called
   * on it directly; a null parent with true throws a NullPointerException there. With false the
   * parent may be null and is used only to build the root's layout params.
   */
  @NonNull
  public static BlockRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater returns the layout root itself. With true it would return
    // the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.block_row, parent, false);
    // Attaching here, after inflation, gives the same result as letting the inflater attach, while
    // keeping the layout root in hand for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path out of inflate goes through bind, so a layout missing any required id fails here
    // instead of returning a partly filled binding.
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, whose generic result is cast to the
   * local's type on assignment. A view that has the right id but the wrong class therefore throws
   * a ClassCastException here, not the NullPointerException used for missing ids.
   */
  @NonNull
  public static BlockRowBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block; its id is reported below.
    int id;
    // Leaving this labeled block by break skips the return at its end and falls through to the
    // throw below. The label shares its name with the String local declared after the block, which
    // Java allows because labels and variables live in separate namespaces.
    missingId: {
      // The order of lookups decides only which id the error reports when several are missing. For
      // example, if both button_r3_of_block and switch2_block are absent, the message names
      // button_r3_of_block because it is searched first.
      id = R.id.block_frame;
      FrameLayout blockFrame = ViewBindings.findChildViewById(rootView, id);
      if (blockFrame == null) {
        break missingId;
      }

      id = R.id.button_r1_of_block;
      Button buttonR1OfBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR1OfBlock == null) {
        break missingId;
      }

      id = R.id.button_r1_on_block;
      Button buttonR1OnBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR1OnBlock == null) {
        break missingId;
      }

      id = R.id.button_r2_of_block;
      Button buttonR2OfBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR2OfBlock == null) {
        break missingId;
      }

      id = R.id.button_r2_on_block;
      Button buttonR2OnBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR2OnBlock == null) {
        break missingId;
      }

      id = R.id.button_r3_of_block;
      Button buttonR3OfBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR3OfBlock == null) {
        break missingId;
      }

      id = R.id.button_r3_on_block;
      Button buttonR3OnBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR3OnBlock == null) {
        break missingId;
      }

      id = R.id.button_r4_of_block;
      Button buttonR4OfBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR4OfBlock == null) {
        break missingId;
      }

      id = R.id.button_r4_on_block;
      Button buttonR4OnBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR4OnBlock == null) {
        break missingId;
      }

      id = R.id.button_r5_of_block;
      Button buttonR5OfBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR5OfBlock == null) {
        break missingId;
      }

      id = R.id.button_r5_on_block;
      Button buttonR5OnBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR5OnBlock == null) {
        break missingId;
      }

      id = R.id.button_r6_of_block;
      Button buttonR6OfBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR6OfBlock == null) {
        break missingId;
      }

      id = R.id.button_r6_on_block;
      Button buttonR6OnBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonR6OnBlock == null) {
        break missingId;
      }

      // Containers are checked like leaf views, so a layout that drops a container fails even if
      // nothing else in this class reads it.
      id = R.id.cont_in1_block;
      ConstraintLayout contIn1Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn1Block == null) {
        break missingId;
      }

      id = R.id.cont_in2_block;
      ConstraintLayout contIn2Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn2Block == null) {
        break missingId;
      }

      id = R.id.cont_in3_block;
      ConstraintLayout contIn3Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn3Block == null) {
        break missingId;
      }

      id = R.id.cont_in4_block;
      ConstraintLayout contIn4Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn4Block == null) {
        break missingId;
      }

      id = R.id.cont_in5_block;
      ConstraintLayout contIn5Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn5Block == null) {
        break missingId;
      }

      id = R.id.cont_in6_block;
      ConstraintLayout contIn6Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn6Block == null) {
        break missingId;
      }

      id = R.id.cont_in7_block;
      ConstraintLayout contIn7Block = ViewBindings.findChildViewById(rootView, id);
      if (contIn7Block == null) {
        break missingId;
      }

      id = R.id.cont_rel1_block;
      ConstraintLayout contRel1Block = ViewBindings.findChildViewById(rootView, id);
      if (contRel1Block == null) {
        break missingId;
      }

      id = R.id.cont_rel2_block;
      ConstraintLayout contRel2Block = ViewBindings.findChildViewById(rootView, id);
      if (contRel2Block == null) {
        break missingId;
      }

      id = R.id.cont_rel3_block;
      ConstraintLayout contRel3Block = ViewBindings.findChildViewById(rootView, id);
      if (contRel3Block == null) {
        break missingId;
      }

      id = R.id.cont_rel4_block;
      ConstraintLayout contRel4Block = ViewBindings.findChildViewById(rootView, id);
      if (contRel4Block == null) {
        break missingId;
      }

      id = R.id.cont_rel5_block;
      ConstraintLayout contRel5Block = ViewBindings.findChildViewById(rootView, id);
      if (contRel5Block == null) {
        break missingId;
      }

      id = R.id.cont_rel6_block;
      ConstraintLayout contRel6Block = ViewBindings.findChildViewById(rootView, id);
      if (contRel6Block == null) {
        break missingId;
      }

      id = R.id.cont_t1_block;
      ConstraintLayout contT1Block = ViewBindings.findChildViewById(rootView, id);
      if (contT1Block == null) {
        break missingId;
      }

      id = R.id.in1_block;
      TextView in1Block = ViewBindings.findChildViewById(rootView, id);
      if (in1Block == null) {
        break missingId;
      }

      id = R.id.in2_block;
      TextView in2Block = ViewBindings.findChildViewById(rootView, id);
      if (in2Block == null) {
        break missingId;
      }

      id = R.id.in3_block;
      TextView in3Block = ViewBindings.findChildViewById(rootView, id);
      if (in3Block == null) {
        break missingId;
      }

      id = R.id.in4_block;
      TextView in4Block = ViewBindings.findChildViewById(rootView, id);
      if (in4Block == null) {
        break missingId;
      }

      id = R.id.in5_block;
      TextView in5Block = ViewBindings.findChildViewById(rootView, id);
      if (in5Block == null) {
        break missingId;
      }

      id = R.id.in6_block;
      TextView in6Block = ViewBindings.findChildViewById(rootView, id);
      if (in6Block == null) {
        break missingId;
      }

      id = R.id.in7_block;
      TextView in7Block = ViewBindings.findChildViewById(rootView, id);
      if (in7Block == null) {
        break missingId;
      }

      // The Switch lookups follow the same pattern; a missing switch6_block leaves id equal to
      // R.id.switch6_block, and that id is the one reported.
      id = R.id.switch1_block;
      Switch switch1Block = ViewBindings.findChildViewById(rootView, id);
      if (switch1Block == null) {
        break missingId;
      }

      id = R.id.switch2_block;
      Switch switch2Block = ViewBindings.findChildViewById(rootView, id);
      if (switch2Block == null) {
        break missingId;
      }

      id = R.id.switch3_block;
      Switch switch3Block = ViewBindings.findChildViewById(rootView, id);
      if (switch3Block == null) {
        break missingId;
      }

      id = R.id.switch4_block;
      Switch switch4Block = ViewBindings.findChildViewById(rootView, id);
      if (switch4Block == null) {
        break missingId;
      }

      id = R.id.switch5_block;
      Switch switch5Block = ViewBindings.findChildViewById(rootView, id);
      if (switch5Block == null) {
        break missingId;
      }

      id = R.id.switch6_block;
      Switch switch6Block = ViewBindings.findChildViewById(rootView, id);
      if (switch6Block == null) {
        break missingId;
      }

      id = R.id.t_Tt_block;
      TextView tTtBlock = ViewBindings.findChildViewById(rootView, id);
      if (tTtBlock == null) {
        break missingId;
      }

      id = R.id.tempr_block;
      TextView temprBlock = ViewBindings.findChildViewById(rootView, id);
      if (temprBlock == null) {
        break missingId;
      }

      // The second FrameLayout is looked up well after the first, so its position in the sequence,
      // not in the layout, decides whether it is reported before other missing ids.
      id = R.id.term_frame_block;
      FrameLayout termFrameBlock = ViewBindings.findChildViewById(rootView, id);
      if (termFrameBlock == null) {
        break missingId;
      }

      id = R.id.text_block;
      TextView textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }

      id = R.id.textBottom_block;
      TextView textBottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBottomBlock == null) {
        break missingId;
      }

      id = R.id.text_C_block;
      TextView textCBlock = ViewBindings.findChildViewById(rootView, id);
      if (textCBlock == null) {
        break missingId;
      }

      id = R.id.text_C_Tt_block;
      TextView textCTtBlock = ViewBindings.findChildViewById(rootView, id);
      if (textCTtBlock == null) {
        break missingId;
      }

      id = R.id.text_in1_block;
      TextView textIn1Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn1Block == null) {
        break missingId;
      }

      id = R.id.text_in2_block;
      TextView textIn2Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn2Block == null) {
        break missingId;
      }

      id = R.id.text_in3_block;
      TextView textIn3Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn3Block == null) {
        break missingId;
      }

      id = R.id.text_in4_block;
      TextView textIn4Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn4Block == null) {
        break missingId;
      }

      id = R.id.text_in5_block;
      TextView textIn5Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn5Block == null) {
        break missingId;
      }

      id = R.id.text_in6_block;
      TextView textIn6Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn6Block == null) {
        break missingId;
      }

      id = R.id.text_in7_block;
      TextView textIn7Block = ViewBindings.findChildViewById(rootView, id);
      if (textIn7Block == null) {
        break missingId;
      }

      id = R.id.text_lim_t_block;
      TextView textLimTBlock = ViewBindings.findChildViewById(rootView, id);
      if (textLimTBlock == null) {
        break missingId;
      }

      id = R.id.text_lim_t_hi_block;
      TextView textLimTHiBlock = ViewBindings.findChildViewById(rootView, id);
      if (textLimTHiBlock == null) {
        break missingId;
      }

      id = R.id.textTt_block;
      TextView textTtBlock = ViewBindings.findChildViewById(rootView, id);
      if (textTtBlock == null) {
        break missingId;
      }

      id = R.id.textrele1_block;
      TextView textrele1Block = ViewBindings.findChildViewById(rootView, id);
      if (textrele1Block == null) {
        break missingId;
      }

      id = R.id.textrele2_block;
      TextView textrele2Block = ViewBindings.findChildViewById(rootView, id);
      if (textrele2Block == null) {
        break missingId;
      }

      id = R.id.textrele3_block;
      TextView textrele3Block = ViewBindings.findChildViewById(rootView, id);
      if (textrele3Block == null) {
        break missingId;
      }

      id = R.id.textrele4_block;
      TextView textrele4Block = ViewBindings.findChildViewById(rootView, id);
      if (textrele4Block == null) {
        break missingId;
      }

      id = R.id.textrele5_block;
      TextView textrele5Block = ViewBindings.findChildViewById(rootView, id);
      if (textrele5Block == null) {
        break missingId;
      }

      id = R.id.textrele6_block;
      TextView textrele6Block = ViewBindings.findChildViewById(rootView, id);
      if (textrele6Block == null) {
        break missingId;
      }

      // The last lookup; reaching the return means all sixty-four child lookups found a view,
      // which is what lets the constructor treat every field as non-null.
      id = R.id.texttempr_block;
      TextView texttemprBlock = ViewBindings.findChildViewById(rootView, id);
      if (texttemprBlock == null) {
        break missingId;
      }

      // The cast applies only to the root, which was never looked up by id. It succeeds only when
      // the root of block_row is a ConstraintLayout or a subclass of it.
      return new BlockRowBinding((ConstraintLayout) rootView, blockFrame, buttonR1OfBlock,
          buttonR1OnBlock, buttonR2OfBlock, buttonR2OnBlock, buttonR3OfBlock, buttonR3OnBlock,
          buttonR4OfBlock, buttonR4OnBlock, buttonR5OfBlock, buttonR5OnBlock, buttonR6OfBlock,
          buttonR6OnBlock, contIn1Block, contIn2Block, contIn3Block, contIn4Block, contIn5Block,
          contIn6Block, contIn7Block, contRel1Block, contRel2Block, contRel3Block, contRel4Block,
          contRel5Block, contRel6Block, contT1Block, in1Block, in2Block, in3Block, in4Block,
          in5Block, in6Block, in7Block, switch1Block, switch2Block, switch3Block, switch4Block,
          switch5Block, switch6Block, tTtBlock, temprBlock, termFrameBlock, textBlock,
          textBottomBlock, textCBlock, textCTtBlock, textIn1Block, textIn2Block, textIn3Block,
          textIn4Block, textIn5Block, textIn6Block, textIn7Block, textLimTBlock, textLimTHiBlock,
          textTtBlock, textrele1Block, textrele2Block, textrele3Block, textrele4Block,
          textrele5Block, textrele6Block, texttemprBlock);
    }
    // id still holds the lookup that failed, because each step assigns id before searching.
    // getResourceName gives the full "package:type/entry" form, for example
    // "ru.gardevik.gardevik_v2:id/block_frame" when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a missing view, so callers that catch exceptions around bind
    // or inflate should expect that type, not a checked or custom one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
