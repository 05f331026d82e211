/*
 * Shows a static instructions screen in the user's saved theme. It makes the contact address a
 * tappable e-mail link, lets the links inside several instruction texts be followed, and shows the
 * app version from a string resource. The up arrow just closes the screen.
 */
package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class instr_main extends AppCompatActivityWithBack {
    public static final String MY_THEME = "my_theme";
    private SharedPreferences mIdtheme;
    int theme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and set before super.onCreate so the layout inflates with it;
        // DarkTheme applies if none was saved.
        mIdtheme = getSharedPreferences(MY_THEME, Context.MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instr_tp);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Инструкции");
        TextView myMail = (TextView) findViewById(R.id.my_mail);
        myMail.setText("info@vendor.example");
        // Linkify wraps the address in a mailto link so tapping it can open a mail app.
        Linkify.addLinks(myMail, Linkify.EMAIL_ADDRESSES);
        TextView instr = (TextView) findViewById(R.id.instr);
        TextView instr452 = (TextView) findViewById(R.id.instr452);
        TextView instrdem = (TextView) findViewById(R.id.instrdem);
        TextView instr111 = (TextView) findViewById(R.id.instr111);
        TextView instr111w = (TextView) findViewById(R.id.instr111w);
        TextView instr452dw = (TextView) findViewById(R.id.instr452dw);
        TextView instr240daw = (TextView) findViewById(R.id.instr240daw);
        // Without LinkMovementMethod, the link spans in these texts would show but would not
        // respond to taps.
        instr.setMovementMethod(LinkMovementMethod.getInstance());
        instr452.setMovementMethod(LinkMovementMethod.getInstance());
        instrdem.setMovementMethod(LinkMovementMethod.getInstance());
        instr111w.setMovementMethod(LinkMovementMethod.getInstance());
        instr111.setMovementMethod(LinkMovementMethod.getInstance());
        instr452dw.setMovementMethod(LinkMovementMethod.getInstance());
        instr240daw.setMovementMethod(LinkMovementMethod.getInstance());
        TextView text_version = (TextView) findViewById(R.id.text_version);
        text_version.setText(R.string.version);
    }

    /*При нажатии на кнопку назад в компоновке*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

//Кнопка назад на панели

        if (id == android.R.id.home) {
            finish();
        }

        // Returns true for every menu item, so no item reaches the superclass handler.
        return true;
    }
}
