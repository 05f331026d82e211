/*
 * Binds the views of the activity_in_settings_new layout to typed final fields, so callers reach
 * them without their own lookups. Both inflate overloads inflate the layout and hand the root to
 * bind, and bind can also be called directly on a view tree that already holds the layout. bind
 * looks up every required id in a fixed order and throws at the first absent one. A returned
 * object therefore has all 38 view fields set, plus the root. The private constructor only stores
 * what bind found.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

/**
 * Holds one reference per required view plus the root. Every field is final and there are no
 * setters, so an instance never changes after bind builds it.
 */
public final class ActivityInSettingsNewBinding implements ViewBinding {
    /**
     * butIn1New to butIn7New are seven numbered buttons. The frame, spinner and switch fields use
     * the same 1 to 7 numbering, and bind resolves each group in numeric order.
     */
    @NonNull
    public final Button butIn1New;
    @NonNull
    public final Button butIn2New;
    @NonNull
    public final Button butIn3New;
    @NonNull
    public final Button butIn4New;
    @NonNull
    public final Button butIn5New;
    @NonNull
    public final Button butIn6New;
    @NonNull
    public final Button butIn7New;
    /**
     * Not part of the numbered set. bind checks it after butIn7New and before any frame.
     */
    @NonNull
    public final Button buttonAllInNew;
    /**
     * Typed as FrameLayout, so the layout must declare these ids on FrameLayout views or their
     * subclasses. A view of another type makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final FrameLayout frame1InNew;
    @NonNull
    public final FrameLayout frame2InNew;
    @NonNull
    public final FrameLayout frame3InNew;
    @NonNull
    public final FrameLayout frame4InNew;
    @NonNull
    public final FrameLayout frame5InNew;
    @NonNull
    public final FrameLayout frame6InNew;
    @NonNull
    public final FrameLayout frame7InNew;
    /**
     * Private and reachable only through getRoot. It is the same object bind received, after the
     * cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Resolved between frame7InNew and spinner1InNew. If it is absent, bind reports it before
     * checking any spinner or switch.
     */
    @NonNull
    public final ScrollView scrollInSettingsNew;
    @NonNull
    public final Spinner spinner1InNew;
    @NonNull
    public final Spinner spinner2InNew;
    @NonNull
    public final Spinner spinner3InNew;
    @NonNull
    public final Spinner spinner4InNew;
    @NonNull
    public final Spinner spinner5InNew;
    @NonNull
    public final Spinner spinner6InNew;
    @NonNull
    public final Spinner spinner7InNew;
    @NonNull
    public final Switch switch1InNew;
    @NonNull
    public final Switch switch2InNew;
    @NonNull
    public final Switch switch3InNew;
    @NonNull
    public final Switch switch4InNew;
    @NonNull
    public final Switch switch5InNew;
    @NonNull
    public final Switch switch6InNew;
    @NonNull
    public final Switch switch7InNew;
    /**
     * The text views are the last group bind checks, starting with this one and ending with
     * textView16New.
     */
    @NonNull
    public final TextView textInSaveNew;
    /**
     * The numbering runs from 10 to 16, which gives seven views here and, with textInSaveNew,
     * eight text views in all.
     */
    @NonNull
    public final TextView textView10New;
    @NonNull
    public final TextView textView11New;
    @NonNull
    public final TextView textView12New;
    @NonNull
    public final TextView textView13New;
    @NonNull
    public final TextView textView14New;
    @NonNull
    public final TextView textView15New;
    @NonNull
    public final TextView textView16New;

    /**
     * Private, so bind is the only way to get an instance. The parameter order must match the
     * argument list in bind exactly. Neighbouring parameters share a type, so a swap would still
     * compile but would store a view under the wrong field.
     */
    private ActivityInSettingsNewBinding(@NonNull RelativeLayout rootView, @NonNull Button butIn1New,
            @NonNull Button butIn2New, @NonNull Button butIn3New, @NonNull Button butIn4New,
            @NonNull Button butIn5New, @NonNull Button butIn6New, @NonNull Button butIn7New,
            @NonNull Button buttonAllInNew, @NonNull FrameLayout frame1InNew,
            @NonNull FrameLayout frame2InNew, @NonNull FrameLayout frame3InNew,
            @NonNull FrameLayout frame4InNew, @NonNull FrameLayout frame5InNew,
            @NonNull FrameLayout frame6InNew, @NonNull FrameLayout frame7InNew,
            @NonNull ScrollView scrollInSettingsNew, @NonNull Spinner spinner1InNew,
            @NonNull Spinner spinner2InNew, @NonNull Spinner spinner3InNew,
            @NonNull Spinner spinner4InNew, @NonNull Spinner spinner5InNew,
            @NonNull Spinner spinner6InNew, @NonNull Spinner spinner7InNew,
            @NonNull Switch switch1InNew, @NonNull Switch switch2InNew, @NonNull Switch switch3InNew,
            @NonNull Switch switch4InNew, @NonNull Switch switch5InNew, @NonNull Switch switch6InNew,
            @NonNull Switch switch7InNew, @NonNull TextView textInSaveNew,
            @NonNull TextView textView10New, @NonNull TextView textView11New,
            @NonNull TextView textView12New, @NonNull TextView textView13New,
            @NonNull TextView textView14New, @NonNull TextView textView15New,
            @NonNull TextView textView16New) {
        this.rootView = rootView;
        this.butIn1New = butIn1New;
        this.butIn2New = butIn2New;
        this.butIn3New = butIn3New;
        this.butIn4New = butIn4New;
        this.butIn5New = butIn5New;
        this.butIn6New = butIn6New;
        this.butIn7New = butIn7New;
        this.buttonAllInNew = buttonAllInNew;
        this.frame1InNew = frame1InNew;
        this.frame2InNew = frame2InNew;
        this.frame3InNew = frame3InNew;
        this.frame4InNew = frame4InNew;
        this.frame5InNew = frame5InNew;
        this.frame6InNew = frame6InNew;
        this.frame7InNew = frame7InNew;
        this.scrollInSettingsNew = scrollInSettingsNew;
        this.spinner1InNew = spinner1InNew;
        this.spinner2InNew = spinner2InNew;
        this.spinner3InNew = spinner3InNew;
        this.spinner4InNew = spinner4InNew;
        this.spinner5InNew = spinner5InNew;
        this.spinner6InNew = spinner6InNew;
        this.spinner7InNew = spinner7InNew;
        this.switch1InNew = switch1InNew;
        this.switch2InNew = switch2InNew;
        this.switch3InNew = switch3InNew;
        this.switch4InNew = switch4InNew;
        this.switch5InNew = switch5InNew;
        this.switch6InNew = switch6InNew;
        this.switch7InNew = switch7InNew;
        this.textInSaveNew = textInSaveNew;
        this.textView10New = textView10New;
        this.textView11New = textView11New;
        this.textView12New = textView12New;
        this.textView13New = textView13New;
        this.textView14New = textView14New;
        this.textView15New = textView15New;
        this.textView16New = textView16New;
    }

    /**
     * Returns RelativeLayout, which narrows the View return type of ViewBinding.getRoot. Callers
     * can use RelativeLayout methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and does not attach. The root gets no layout params from a parent, and
     * the caller must place getRoot() into a view hierarchy, for example via setContentView.
     */
    @NonNull
    public static ActivityInSettingsNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. With true, the code calls
     * parent.addView, which throws NullPointerException on a null parent.
     */
    @NonNull
    public static ActivityInSettingsNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false. The inflater still uses parent to build
        // matching layout params, but it returns the layout's own root rather than parent. The
        // explicit addView below then does the attaching.
        View root = inflater.inflate(R.layout.activity_in_settings_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs the same checks as a direct bind call, so a layout file lacking any required id
        // fails here rather than later.
        return bind(root);
    }

    /**
     * Works on any view tree that contains these ids, not only one from inflate. The root passed
     * in must itself be a RelativeLayout, because the final cast throws ClassCastException
     * otherwise, and that cast runs only after all lookups succeed.
     */
    @NonNull
    public static ActivityInSettingsNewBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        // The label lets a single break skip the construction and fall through to the error path.
        // Each lookup sets id before searching, which is what lets the error path name the view.
        missingId: {
            // The lookup order is fixed: buttons, the all-in button, frames, the scroll view,
            // spinners, switches, then text views. If both but_in1_new and textView16_new are
            // absent, only but_in1_new appears in the message.
            id = R.id.but_in1_new;
            // findChildViewById returns null when no view under the root carries the id. The
            // generic result is cast to Button here, so a non-Button view with this id throws
            // ClassCastException instead of taking the break.
            Button butIn1New = ViewBindings.findChildViewById(rootView, id);
            if (butIn1New == null) {
                break missingId;
            }

            id = R.id.but_in2_new;
            Button butIn2New = ViewBindings.findChildViewById(rootView, id);
            if (butIn2New == null) {
                break missingId;
            }

            id = R.id.but_in3_new;
            Button butIn3New = ViewBindings.findChildViewById(rootView, id);
            if (butIn3New == null) {
                break missingId;
            }

            id = R.id.but_in4_new;
            Button butIn4New = ViewBindings.findChildViewById(rootView, id);
            if (butIn4New == null) {
                break missingId;
            }

            id = R.id.but_in5_new;
            Button butIn5New = ViewBindings.findChildViewById(rootView, id);
            if (butIn5New == null) {
                break missingId;
            }

            id = R.id.but_in6_new;
            Button butIn6New = ViewBindings.findChildViewById(rootView, id);
            if (butIn6New == null) {
                break missingId;
            }

            id = R.id.but_in7_new;
            Button butIn7New = ViewBindings.findChildViewById(rootView, id);
            if (butIn7New == null) {
                break missingId;
            }

            id = R.id.button_all_in_new;
            Button buttonAllInNew = ViewBindings.findChildViewById(rootView, id);
            if (buttonAllInNew == null) {
                break missingId;
            }

            // The frames follow the same check-then-break step as the buttons, so frame1_in_new is
            // reported only if all eight buttons were found.
            id = R.id.frame1_in_new;
            FrameLayout frame1InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame1InNew == null) {
                break missingId;
            }

            id = R.id.frame2_in_new;
            FrameLayout frame2InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame2InNew == null) {
                break missingId;
            }

            id = R.id.frame3_in_new;
            FrameLayout frame3InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame3InNew == null) {
                break missingId;
            }

            id = R.id.frame4_in_new;
            FrameLayout frame4InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame4InNew == null) {
                break missingId;
            }

            id = R.id.frame5_in_new;
            FrameLayout frame5InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame5InNew == null) {
                break missingId;
            }

            id = R.id.frame6_in_new;
            FrameLayout frame6InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame6InNew == null) {
                break missingId;
            }

            id = R.id.frame7_in_new;
            FrameLayout frame7InNew = ViewBindings.findChildViewById(rootView, id);
            if (frame7InNew == null) {
                break missingId;
            }

            id = R.id.scroll_in_settings_new;
            ScrollView scrollInSettingsNew = ViewBindings.findChildViewById(rootView, id);
            if (scrollInSettingsNew == null) {
                break missingId;
            }

            // The spinners are checked after the scroll view. A missing spinner means every
            // button, frame and the scroll view were already found.
            id = R.id.spinner1_in_new;
            Spinner spinner1InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner1InNew == null) {
                break missingId;
            }

            id = R.id.spinner2_in_new;
            Spinner spinner2InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner2InNew == null) {
                break missingId;
            }

            id = R.id.spinner3_in_new;
            Spinner spinner3InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner3InNew == null) {
                break missingId;
            }

            id = R.id.spinner4_in_new;
            Spinner spinner4InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner4InNew == null) {
                break missingId;
            }

            id = R.id.spinner5_in_new;
            Spinner spinner5InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner5InNew == null) {
                break missingId;
            }

            id = R.id.spinner6_in_new;
            Spinner spinner6InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner6InNew == null) {
                break missingId;
            }

            id = R.id.spinner7_in_new;
            Spinner spinner7InNew = ViewBindings.findChildViewById(rootView, id);
            if (spinner7InNew == null) {
                break missingId;
            }

            // The switches come after all seven spinners. The order here only affects which id the
            // error names when several are absent.
            id = R.id.switch1_in_new;
            Switch switch1InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch1InNew == null) {
                break missingId;
            }

            id = R.id.switch2_in_new;
            Switch switch2InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch2InNew == null) {
                break missingId;
            }

            id = R.id.switch3_in_new;
            Switch switch3InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch3InNew == null) {
                break missingId;
            }

            id = R.id.switch4_in_new;
            Switch switch4InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch4InNew == null) {
                break missingId;
            }

            id = R.id.switch5_in_new;
            Switch switch5InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch5InNew == null) {
                break missingId;
            }

            id = R.id.switch6_in_new;
            Switch switch6InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch6InNew == null) {
                break missingId;
            }

            id = R.id.switch7_in_new;
            Switch switch7InNew = ViewBindings.findChildViewById(rootView, id);
            if (switch7InNew == null) {
                break missingId;
            }

            // textInSaveNew is checked before the numbered text views, although it is declared
            // after them alphabetically in the field list.
            id = R.id.text_in_save_new;
            TextView textInSaveNew = ViewBindings.findChildViewById(rootView, id);
            if (textInSaveNew == null) {
                break missingId;
            }

            id = R.id.textView10_new;
            TextView textView10New = ViewBindings.findChildViewById(rootView, id);
            if (textView10New == null) {
                break missingId;
            }

            id = R.id.textView11_new;
            TextView textView11New = ViewBindings.findChildViewById(rootView, id);
            if (textView11New == null) {
                break missingId;
            }

            id = R.id.textView12_new;
            TextView textView12New = ViewBindings.findChildViewById(rootView, id);
            if (textView12New == null) {
                break missingId;
            }

            id = R.id.textView13_new;
            TextView textView13New = ViewBindings.findChildViewById(rootView, id);
            if (textView13New == null) {
                break missingId;
            }

            id = R.id.textView14_new;
            TextView textView14New = ViewBindings.findChildViewById(rootView, id);
            if (textView14New == null) {
                break missingId;
            }

            id = R.id.textView15_new;
            TextView textView15New = ViewBindings.findChildViewById(rootView, id);
            if (textView15New == null) {
                break missingId;
            }

            id = R.id.textView16_new;
            TextView textView16New = ViewBindings.findChildViewById(rootView, id);
            if (textView16New == null) {
                break missingId;
            }

            // Reached only when none of the 38 lookups broke out, so every argument is non-null.
            // The cast re-types the root for the private rootView field.
            return new ActivityInSettingsNewBinding((RelativeLayout) rootView, butIn1New, butIn2New,
                    butIn3New, butIn4New, butIn5New, butIn6New, butIn7New, buttonAllInNew,
                    frame1InNew, frame2InNew, frame3InNew, frame4InNew, frame5InNew, frame6InNew,
                    frame7InNew, scrollInSettingsNew, spinner1InNew, spinner2InNew, spinner3InNew,
                    spinner4InNew, spinner5InNew, spinner6InNew, spinner7InNew, switch1InNew,
                    switch2InNew, switch3InNew, switch4InNew, switch5InNew, switch6InNew,
                    switch7InNew, textInSaveNew, textView10New, textView11New, textView12New,
                    textView13New, textView14New, textView15New, textView16New);
        }
        // Only the first missing id is reported, even if later views are absent too.
        // getResourceName returns the full name, so a missing but_in1_new reads "Missing required
        // view with ID: ru.gardevik.gardevik_v2:id/but_in1_new".
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException, so a catch for a missing-resource exception
        // type does not see it. The id always comes from R, so getResourceName finds a name for
        // it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
