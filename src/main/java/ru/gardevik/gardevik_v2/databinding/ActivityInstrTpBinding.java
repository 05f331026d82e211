/*
 * Binds the activity_instr_tp layout to typed fields: two buttons and sixteen text views under a
 * RelativeLayout root. Both inflate overloads end in bind. bind resolves each required id in the
 * order the fields are declared, skipping rootView, and throws at the first absent one. A returned
 * instance therefore has all eighteen view fields set, and the private constructor only stores
 * what bind found.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gardevik.gardevik_v2.R;

/**
 * Every view field is public and final, so callers read views directly but cannot replace them.
 * rootView is reached only through getRoot.
 */
public final class ActivityInstrTpBinding implements ViewBinding {
    /**
     * The two buttons are the first ids bind checks. If both b_sig_level and t_imei are absent,
     * the message names b_sig_level.
     */
    @NonNull
    public final Button bSigLevel;
    @NonNull
    public final Button bZaprFirm;
    @NonNull
    public final TextView instr;
    @NonNull
    public final TextView instr111;
    @NonNull
    public final TextView instr111w;
    @NonNull
    public final TextView instr240daw;
    @NonNull
    public final TextView instr452;
    @NonNull
    public final TextView instr452dw;
    @NonNull
    public final TextView instrdem;
    @NonNull
    public final TextView myMail;
    /**
     * Private and returned by getRoot as a RelativeLayout. It is the same object bind received.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView signalLevel;
    @NonNull
    public final TextView tImei;
    @NonNull
    public final TextView textVersion;
    /**
     * textView, textView16, textView7 and textView8 are four separate ids. bind checks them in
     * this order, so textView16 is looked up before textView7.
     */
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView16;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TextView timeSmsTgsm;

    /**
     * Takes eighteen views after the root, mostly consecutive TextView parameters. The argument
     * list in bind must keep this exact order, because swapping two TextView arguments still
     * compiles but stores views under the wrong fields.
     */
    private ActivityInstrTpBinding(@NonNull RelativeLayout rootView, @NonNull Button bSigLevel,
            @NonNull Button bZaprFirm, @NonNull TextView instr, @NonNull TextView instr111,
            @NonNull TextView instr111w, @NonNull TextView instr240daw, @NonNull TextView instr452,
            @NonNull TextView instr452dw, @NonNull TextView instrdem, @NonNull TextView myMail,
            @NonNull TextView signalLevel, @NonNull TextView tImei, @NonNull TextView textVersion,
            @NonNull TextView textView, @NonNull TextView textView16, @NonNull TextView textView7,
            @NonNull TextView textView8, @NonNull TextView timeSmsTgsm) {
        this.rootView = rootView;
        this.bSigLevel = bSigLevel;
        this.bZaprFirm = bZaprFirm;
        this.instr = instr;
        this.instr111 = instr111;
        this.instr111w = instr111w;
        this.instr240daw = instr240daw;
        this.instr452 = instr452;
        this.instr452dw = instr452dw;
        this.instrdem = instrdem;
        this.myMail = myMail;
        this.signalLevel = signalLevel;
        this.tImei = tImei;
        this.textVersion = textVersion;
        this.textView = textView;
        this.textView16 = textView16;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.timeSmsTgsm = timeSmsTgsm;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInstrTpBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent without attaching, so the caller must add getRoot() to a hierarchy
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInstrTpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Because attachToRoot is false, the inflater
        // returns the layout's root, and the addView below attaches it when asked.
        View root = inflater.inflate(R.layout.activity_instr_tp, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree that holds these ids. The root must also be a RelativeLayout, and the
     * cast that checks this runs only after all eighteen lookups pass.
     */
    @NonNull
    public static ActivityInstrTpBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        // Each step sets id first and then searches, so a break leaves id holding the absent
        // view's resource id for the message below.
        missingId: {
            id = R.id.b_sig_level;
            // A view found under this id that is not a Button fails at this assignment with
            // ClassCastException, because the generic result is cast to the declared type.
            Button bSigLevel = ViewBindings.findChildViewById(rootView, id);
            if (bSigLevel == null) {
                break missingId;
            }

            id = R.id.b_zapr_firm;
            Button bZaprFirm = ViewBindings.findChildViewById(rootView, id);
            if (bZaprFirm == null) {
                break missingId;
            }

            // The text views start here and run through timeSmsTgsm. A missing text view means
            // both buttons were already found.
            id = R.id.instr;
            TextView instr = ViewBindings.findChildViewById(rootView, id);
            if (instr == null) {
                break missingId;
            }

            id = R.id.instr111;
            TextView instr111 = ViewBindings.findChildViewById(rootView, id);
            if (instr111 == null) {
                break missingId;
            }

            id = R.id.instr111w;
            TextView instr111w = ViewBindings.findChildViewById(rootView, id);
            if (instr111w == null) {
                break missingId;
            }

            id = R.id.instr240daw;
            TextView instr240daw = ViewBindings.findChildViewById(rootView, id);
            if (instr240daw == null) {
                break missingId;
            }

            id = R.id.instr452;
            TextView instr452 = ViewBindings.findChildViewById(rootView, id);
            if (instr452 == null) {
                break missingId;
            }

            id = R.id.instr452dw;
            TextView instr452dw = ViewBindings.findChildViewById(rootView, id);
            if (instr452dw == null) {
                break missingId;
            }

            id = R.id.instrdem;
            TextView instrdem = ViewBindings.findChildViewById(rootView, id);
            if (instrdem == null) {
                break missingId;
            }

            id = R.id.my_mail;
            TextView myMail = ViewBindings.findChildViewById(rootView, id);
            if (myMail == null) {
                break missingId;
            }

            id = R.id.signal_level;
            TextView signalLevel = ViewBindings.findChildViewById(rootView, id);
            if (signalLevel == null) {
                break missingId;
            }

            // Checked after signal_level and before text_version, following the declared field
            // order.
            id = R.id.t_imei;
            TextView tImei = ViewBindings.findChildViewById(rootView, id);
            if (tImei == null) {
                break missingId;
            }

            id = R.id.text_version;
            TextView textVersion = ViewBindings.findChildViewById(rootView, id);
            if (textVersion == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView16;
            TextView textView16 = ViewBindings.findChildViewById(rootView, id);
            if (textView16 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.time_sms_tgsm;
            TextView timeSmsTgsm = ViewBindings.findChildViewById(rootView, id);
            if (timeSmsTgsm == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups returned non-null views, so the constructor
            // never receives null.
            return new ActivityInstrTpBinding((RelativeLayout) rootView, bSigLevel, bZaprFirm,
                    instr, instr111, instr111w, instr240daw, instr452, instr452dw, instrdem,
                    myMail, signalLevel, tImei, textVersion, textView, textView16, textView7,
                    textView8, timeSmsTgsm);
        }
        // A missing t_imei gives "Missing required view with ID:
        // ru.gardevik.gardevik_v2:id/t_imei". Only the first missing id is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
