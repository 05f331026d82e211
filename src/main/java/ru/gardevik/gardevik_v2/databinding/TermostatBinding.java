/*
 * Binds the views of the R.layout.termostat layout to typed fields, so callers reach each child
 * through one object instead of looking them up by id. A caller either calls inflate, which builds
 * the view tree and passes it to bind, or hands an existing tree straight to bind. bind finds
 * every required child by id and then calls the private constructor, so an instance exists only
 * when all 22 views were found. A missing child stops binding with an exception that names the
 * missing id. The root is a ScrollView and is also stored as scrollTerm, so both fields point to
 * the same object.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

public final class TermostatBinding implements ViewBinding {
    /**
     * The root of the bound tree, returned by getRoot; bind passes the same ScrollView that it
     * also stores in scrollTerm.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each public view field is final and is set once by the constructor, and bind passes a
     * non-null value for every one, so callers may use them without null checks.
     */
    @NonNull
    public final Button buttonChekTg;

    @NonNull
    public final Button buttonChekTt;

    @NonNull
    public final Button buttonGoToNightTime;

    @NonNull
    public final Button buttonZaprTg;

    @NonNull
    public final Button buttonZaprTt;

    @NonNull
    public final Button buttonZaprTtNight;

    @NonNull
    public final Button buttonZaprTtOhr;

    @NonNull
    public final CheckBox checkBoxNightTerm;

    @NonNull
    public final CheckBox checkBoxOhrTerm;

    @NonNull
    public final EditText editTGisterez;

    @NonNull
    public final EditText editTTermostat;

    @NonNull
    public final EditText editTTermostatNight;

    @NonNull
    public final EditText editTTermostatOhr;

    /**
     * This is not looked up by id: bind casts the root view itself, so this field and getRoot
     * return the same instance.
     */
    @NonNull
    public final ScrollView scrollTerm;

    @NonNull
    public final TextView textInstr2Night;

    @NonNull
    public final TextView textInstr2Ohr;

    @NonNull
    public final TextView textInstrNight;

    @NonNull
    public final TextView textInstrOhr;

    @NonNull
    public final TextView tvInstForEd1;

    @NonNull
    public final TextView tvInstForEd2;

    @NonNull
    public final TextView tvTemprName;

    @NonNull
    public final TextView tvterm;

    /**
     * Private, so the only way to get an instance is through bind, directly or through inflate,
     * after every lookup has succeeded.
     */
    private TermostatBinding(@NonNull ScrollView rootView, @NonNull Button buttonChekTg,
                             @NonNull Button buttonChekTt, @NonNull Button buttonGoToNightTime,
                             @NonNull Button buttonZaprTg, @NonNull Button buttonZaprTt,
                             @NonNull Button buttonZaprTtNight, @NonNull Button buttonZaprTtOhr,
                             @NonNull CheckBox checkBoxNightTerm, @NonNull CheckBox checkBoxOhrTerm,
                             @NonNull EditText editTGisterez, @NonNull EditText editTTermostat,
                             @NonNull EditText editTTermostatNight, @NonNull EditText editTTermostatOhr,
                             @NonNull ScrollView scrollTerm, @NonNull TextView textInstr2Night,
                             @NonNull TextView textInstr2Ohr, @NonNull TextView textInstrNight,
                             @NonNull TextView textInstrOhr, @NonNull TextView tvInstForEd1,
                             @NonNull TextView tvInstForEd2, @NonNull TextView tvTemprName,
                             @NonNull TextView tvterm) {
        // rootView and scrollTerm get the same object here, because bind passes the cast root for
        // both arguments.
        this.rootView = rootView;
        this.buttonChekTg = buttonChekTg;
        this.buttonChekTt = buttonChekTt;
        this.buttonGoToNightTime = buttonGoToNightTime;
        this.buttonZaprTg = buttonZaprTg;
        this.buttonZaprTt = buttonZaprTt;
        this.buttonZaprTtNight = buttonZaprTtNight;
        this.buttonZaprTtOhr = buttonZaprTtOhr;
        this.checkBoxNightTerm = checkBoxNightTerm;
        this.checkBoxOhrTerm = checkBoxOhrTerm;
        this.editTGisterez = editTGisterez;
        this.editTTermostat = editTTermostat;
        this.editTTermostatNight = editTTermostatNight;
        this.editTTermostatOhr = editTTermostatOhr;
        this.scrollTerm = scrollTerm;
        this.textInstr2Night = textInstr2Night;
        this.textInstr2Ohr = textInstr2Ohr;
        this.textInstrNight = textInstrNight;
        this.textInstrOhr = textInstrOhr;
        this.tvInstForEd1 = tvInstForEd1;
        this.tvInstForEd2 = tvInstForEd2;
        this.tvTemprName = tvTemprName;
        this.tvterm = tvterm;
    }

    /**
     * Meets the ViewBinding contract, with the return type narrowed to ScrollView because bind
     * only accepts a root it can cast to one.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the caller must add getRoot() to a container
     * itself. With a null parent, LayoutInflater ignores the layout params on the layout's root.
     */
    @NonNull
    public static TermostatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, supplies layout params to the inflated root, and it is required
     * whenever attachToParent is true because it is then used for addView.
     */
    @NonNull
    public static TermostatBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so that inflate returns the layout's own root
        // rather than the parent; attaching is done by hand on the next lines.
        View root = inflater.inflate(R.layout.termostat, parent, false);
        if (attachToParent) {
            // Adding after inflation keeps root as the tree that bind receives. A null parent with
            // attachToParent true fails here.
            parent.addView(root);
        }
        // All view lookups, and the exception for a missing view, happen in bind.
        return bind(root);
    }

    @NonNull
    public static TermostatBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one ends the search.
        int id;
        // Every lookup sits inside this labeled block. A failed lookup breaks out past the return
        // and reaches the throw below, while id still holds the id that was not found.
        missingId: {
            // id is set before each lookup, not after, so the break always leaves it naming the
            // failing view. For example, if the night EditText is missing, id ends as
            // R.id.edit_t_termostat_night.
            id = R.id.button_chek_tg;
            Button buttonChekTg = ViewBindings.findChildViewById(rootView, id);
            if (buttonChekTg == null) {
                break missingId;
            }

            id = R.id.button_chek_tt;
            Button buttonChekTt = ViewBindings.findChildViewById(rootView, id);
            if (buttonChekTt == null) {
                break missingId;
            }

            id = R.id.button_go_to_night_time;
            Button buttonGoToNightTime = ViewBindings.findChildViewById(rootView, id);
            if (buttonGoToNightTime == null) {
                break missingId;
            }

            id = R.id.button_zapr_tg;
            Button buttonZaprTg = ViewBindings.findChildViewById(rootView, id);
            if (buttonZaprTg == null) {
                break missingId;
            }

            id = R.id.button_zapr_tt;
            Button buttonZaprTt = ViewBindings.findChildViewById(rootView, id);
            if (buttonZaprTt == null) {
                break missingId;
            }

            id = R.id.button_zapr_tt_night;
            Button buttonZaprTtNight = ViewBindings.findChildViewById(rootView, id);
            if (buttonZaprTtNight == null) {
                break missingId;
            }

            id = R.id.button_zapr_tt_ohr;
            Button buttonZaprTtOhr = ViewBindings.findChildViewById(rootView, id);
            if (buttonZaprTtOhr == null) {
                break missingId;
            }

            id = R.id.checkBox_night_term;
            CheckBox checkBoxNightTerm = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxNightTerm == null) {
                break missingId;
            }

            id = R.id.checkBox_ohr_term;
            CheckBox checkBoxOhrTerm = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxOhrTerm == null) {
                break missingId;
            }

            id = R.id.edit_t_gisterez;
            EditText editTGisterez = ViewBindings.findChildViewById(rootView, id);
            if (editTGisterez == null) {
                break missingId;
            }

            id = R.id.edit_t_termostat;
            EditText editTTermostat = ViewBindings.findChildViewById(rootView, id);
            if (editTTermostat == null) {
                break missingId;
            }

            id = R.id.edit_t_termostat_night;
            EditText editTTermostatNight = ViewBindings.findChildViewById(rootView, id);
            if (editTTermostatNight == null) {
                break missingId;
            }

            id = R.id.edit_t_termostat_ohr;
            EditText editTTermostatOhr = ViewBindings.findChildViewById(rootView, id);
            if (editTTermostatOhr == null) {
                break missingId;
            }

            // The root is used as-is, with no search; if the view handed to bind is not a
            // ScrollView, this cast throws ClassCastException before any more lookups run.
            ScrollView scrollTerm = (ScrollView) rootView;

            // The TextView lookups carry on in the same pattern after the root cast; their order
            // only decides which id is reported when more than one is missing.
            id = R.id.text_instr2_night;
            TextView textInstr2Night = ViewBindings.findChildViewById(rootView, id);
            if (textInstr2Night == null) {
                break missingId;
            }

            id = R.id.text_instr2_ohr;
            TextView textInstr2Ohr = ViewBindings.findChildViewById(rootView, id);
            if (textInstr2Ohr == null) {
                break missingId;
            }

            id = R.id.text_instr_night;
            TextView textInstrNight = ViewBindings.findChildViewById(rootView, id);
            if (textInstrNight == null) {
                break missingId;
            }

            id = R.id.text_instr_ohr;
            TextView textInstrOhr = ViewBindings.findChildViewById(rootView, id);
            if (textInstrOhr == null) {
                break missingId;
            }

            id = R.id.tv_inst_for_ed1;
            TextView tvInstForEd1 = ViewBindings.findChildViewById(rootView, id);
            if (tvInstForEd1 == null) {
                break missingId;
            }

            id = R.id.tv_inst_for_ed2;
            TextView tvInstForEd2 = ViewBindings.findChildViewById(rootView, id);
            if (tvInstForEd2 == null) {
                break missingId;
            }

            id = R.id.tv_tempr_name;
            TextView tvTemprName = ViewBindings.findChildViewById(rootView, id);
            if (tvTemprName == null) {
                break missingId;
            }

            // Last of the 21 id lookups; if this passes, every required view is present.
            id = R.id.tvterm;
            TextView tvterm = ViewBindings.findChildViewById(rootView, id);
            if (tvterm == null) {
                break missingId;
            }

            // The root is cast again for the rootView argument; it is the same object as
            // scrollTerm, so the two parameters always match.
            return new TermostatBinding((ScrollView) rootView, buttonChekTg, buttonChekTt,
                    buttonGoToNightTime, buttonZaprTg, buttonZaprTt, buttonZaprTtNight,
                    buttonZaprTtOhr, checkBoxNightTerm, checkBoxOhrTerm, editTGisterez,
                    editTTermostat, editTTermostatNight, editTTermostatOhr, scrollTerm,
                    textInstr2Night, textInstr2Ohr, textInstrNight, textInstrOhr, tvInstForEd1,
                    tvInstForEd2, tvTemprName, tvterm);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name, so the message is readable. This String shares the label's name, which
        // Java allows because labels and variables are in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views are reported as NullPointerException, and the message carries the first
        // missing id in lookup order, not all of them.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
