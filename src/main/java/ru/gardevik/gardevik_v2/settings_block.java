/*
 * Shows and edits the settings of one expansion block of one device, read from and written to the
 * preferences file named "mysettings" plus the device id, with every key suffixed by the block
 * number. onCreate loads the stored relay, input and temperature counts into three spinners; the
 * save button writes the spinner positions back. Tapping a section label opens select_items, a
 * checkbox dialog whose OK both stores per-item use flags and overwrites the matching count, then
 * restarts the activity so the spinners show the new values. Other buttons and menu items open the
 * block input settings, the device screen or the instruction screen.
 */
package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class settings_block extends AppCompatActivityWithBack {
    /**
     * Alias of the activity, used as the Context for the inflater, the dialog builder and the
     * checkboxes in select_items.
     */
    final Context context = this;

    Spinner rel_number_block,in_number_block,tempr_number_block;

    TextView tv_rel,tv_in,tv_t,saved_sett;
    Button ok_btn,sett_in_blcok_btn;
    int blNum,theme,i_tempr_block,i_in_block,i_rel_block;
    String block_name,st_name_0,s_id;

    /**
     * In all three arrays the entry at position n stands for n items and position 0 for none, so a
     * spinner position is stored as the count itself.
     */
    String[] st_sp_rele_block = {"Не используется", "1", "2","3","4","5","6"};
    String[] st_sp_in_block = {"Не используется", "1", "2","3","4","5","6","7"};
    String[] st_sp_tempr_block = {"Не используется", "1"};

    private SharedPreferences mSettings;
    private SharedPreferences mIdtheme;
    public static final String MY_THEME = "my_theme";

    /**
     * Builds a dialog with one checkbox per relay (type 0, six), input (type 1, seven) or
     * temperature (any other type, one), each preset from its stored use flag and labelled with
     * its stored name.
     */
    protected void select_items (int type){
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View promptsview = layoutinflater.inflate(R.layout.selected_items, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(promptsview);

        TextView tv_head;
        int number;
        String tv_t_s, st_name_s, str_sh_pref_name;
        // Final so the OK listener below can read the checkboxes after the dialog is built.
        final CheckBox ch_t[];

        tv_head = (TextView) promptsview.findViewById(R.id.tv_head_chekboxes);
        TableLayout tl = (TableLayout) promptsview.findViewById(R.id.tl_chekboxes);

        // The three branches choose the item count, the heading, the prefix of the name key, the
        // default label and the prefix of the use-flag key.
        if (type == 0){
            number = 6;
            tv_head.setText("Выберите используемые реле");
            tv_t_s = "t_rel";
            st_name_s ="Реле ";
            str_sh_pref_name = "rel";
        }else{
            if (type == 1){
                number = 7;
                tv_head.setText("Выберите используемые входы");
                str_sh_pref_name = "in";
                tv_t_s = "t_in";
                st_name_s ="Вход ";
            }else{
                number = 1;
                tv_head.setText("Выберите используемые темпертауры");
                str_sh_pref_name = "t";
                tv_t_s = "t_t";
                st_name_s = "Температура ";
            }
        }
        ch_t = new CheckBox[number];


        for (int i = 0; i < number; i++) {
            ch_t[i] = new CheckBox(context);
            // Items never saved count as used. For type 1, i = 2 and blNum = 3 this reads key
            // "in3_use_block3", and the label comes from "t_in3_block3", or is the default prefix
            // plus "3".
            Boolean b_old = mSettings.getBoolean(str_sh_pref_name+String.valueOf(i+1)+"_use_block"+blNum,true);
            String str_name = mSettings.getString(tv_t_s+String.valueOf(i+1)+"_block"+blNum,st_name_s+String.valueOf(i+1));
            ch_t[i].setChecked(b_old);
            ch_t[i].setText(str_name);

            tl.addView(ch_t[i]);
        }

        // Final copies of the parameters so the anonymous listener can capture them.
        final int finalType = type;
        final int finalNumber = number;
        // Not cancellable, so the dialog closes only through its OK or cancel button.
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = mSettings.edit();
                // The count is cleared here so that it is rebuilt from the checked boxes alone.
                if (finalType == 0){
                    i_rel_block = 0;
                }else{
                    if (finalType == 1){
                        i_in_block = 0;
                    }else{
                        i_tempr_block = 0;
                    }
                }
                // The count ends up as the highest checked item number, not the number of checked
                // boxes: with relays 2 and 5 checked it becomes 5, and with none checked it stays
                // 0.
                for (int i = 0; i < finalNumber; i++) {
                    if(ch_t[i].isChecked()){
                        if (finalType == 0){
                            i_rel_block = i + 1;
                        }else{
                            if (finalType == 1){
                                i_in_block = i + 1;
                            }else{
                                i_tempr_block = i + 1;
                            }
                        }
                    }
                    // Every item's flag is written, checked or not, so unticking a box is stored
                    // as false.
                    editor.putBoolean(str_sh_pref_name+String.valueOf(i+1)+"_use_block"+blNum, ch_t[i].isChecked());
                }
                if (finalType == 0){
                    editor.putInt("sp_rel_block" + blNum, i_rel_block);
                }else{
                    if (finalType == 1){
                        editor.putInt("sp_in_block" + blNum, i_in_block);
                    }else{
                        editor.putInt("sp_tempr_block" + blNum, i_tempr_block);
                    }
                }
                editor.apply();

                // Relaunches this activity with the same intent and closes the current one, so
                // onCreate reloads the spinners from the counts just stored.
                startActivity(getIntent()); finish();
            }
        }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            // Does nothing, so the checkbox changes are not written.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Needs the launching intent to carry the extras "id" and "block_number".
     */
    protected void onCreate(Bundle savedInstanceState) {
        mIdtheme = getSharedPreferences(MY_THEME, MODE_PRIVATE);
        theme = mIdtheme.getInt("THEME", R.style.DarkTheme);
        // The theme stored in the separate "my_theme" file is applied before super.onCreate and
        // setContentView, so the views are inflated with it.
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_block);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle arguments2 = getIntent().getExtras();
        s_id = arguments2.getString("id");
        blNum = arguments2.getInt("block_number");
        mSettings = getSharedPreferences("mysettings"+ s_id, Context.MODE_PRIVATE);
        // The title falls back to a generated block name that includes the block number when no
        // name is stored.
        block_name = mSettings.getString("block_name"+blNum,"Блок расширения " + blNum);
        setTitle(block_name);

        rel_number_block = findViewById(R.id.rele_number_block);
        in_number_block = findViewById(R.id.sp_in_number_block);
        tempr_number_block = findViewById(R.id.tempr_number_block);

        tv_rel = findViewById(R.id.textView_rele_block);
        tv_in = findViewById(R.id.textView_in_block);
        tv_t = findViewById(R.id.textView_tempr_block);
        ok_btn = findViewById(R.id.b_save_settings_block);
        sett_in_blcok_btn = findViewById(R.id.b_settings_block_in);
        saved_sett = findViewById(R.id.Text_settings_saved_block);

        // The defaults 6, 7 and 1 are the last spinner positions, so a block with no saved counts
        // shows every relay, input and temperature as in use.
        i_rel_block = mSettings.getInt("sp_rel_block"+blNum,6);
        i_in_block = mSettings.getInt("sp_in_block"+blNum,7);
        i_tempr_block = mSettings.getInt("sp_tempr_block"+blNum,1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, st_sp_rele_block);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rel_number_block.setAdapter(adapter);
        // setSelection takes the stored count as a position, which matches only because of the
        // layout of the arrays above.
        rel_number_block.setSelection(i_rel_block);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, st_sp_in_block);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        in_number_block.setAdapter(adapter1);
        in_number_block.setSelection(i_in_block);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, st_sp_tempr_block);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tempr_number_block.setAdapter(adapter2);
        tempr_number_block.setSelection(i_tempr_block);

        // One listener serves all three labels and picks the dialog type from the id of the tapped
        // view.
        View.OnClickListener oclBtnOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textView_rele_block:
                        select_items(0);
                        break;

                    case R.id.textView_in_block:
                        select_items(1);
                        break;

                    case R.id.textView_tempr_block:
                        select_items(2);
                        break;
                    }

            }
        };
        tv_t.setOnClickListener(oclBtnOk);
        tv_in.setOnClickListener(oclBtnOk);
        tv_rel.setOnClickListener(oclBtnOk);

        // Кнопка "Сохранить"
        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Сохранение
                SharedPreferences.Editor editor = mSettings.edit();
                // Stores the counts selected in the spinners, whose position equals the count.
                i_rel_block = rel_number_block.getSelectedItemPosition();
                i_in_block = in_number_block.getSelectedItemPosition();
                i_tempr_block = tempr_number_block.getSelectedItemPosition();
                editor.putInt("sp_rel_block"+blNum, i_rel_block);
                editor.putInt("sp_in_block"+blNum, i_in_block);
                editor.putInt("sp_tempr_block"+blNum, i_tempr_block);
                editor.apply();
                // Only the three counts are written here; the per-item use flags set in
                // select_items are left as they are.
                saved_sett.setText("Настройки сохранены");
            }
        };
        ok_btn.setOnClickListener(oclBtn);

        // Обработчик кнопки настройки входов блока -----------------------------------------------
        View.OnClickListener oclBtnInSettBlock = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same id and block number this activity was started with, so the
                // input settings screen opens the same preferences file and block.
                Intent intent = new Intent(settings_block.this, in_settings_block.class);
                intent.putExtra("id", s_id);
                intent.putExtra("block_number", blNum);
                startActivity(intent);
            }
        };
        sett_in_blcok_btn.setOnClickListener(oclBtnInSettBlock);
    }

    /**
     * Hides the settings entries and the whole group1 on this screen before handing the menu to
     * the superclass.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.my_menu, menu);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_settings_dop).setVisible(false);
        menu.findItem(R.id.menu_settings_scen).setVisible(false);
        menu.findItem(R.id.menu_settings_call).setVisible(false);
        menu.setGroupVisible(R.id.group1, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection returns true; the up button goes to device_main for this device id and
        // closes this screen, and the instruction item opens instr_tp while keeping this screen in
        // the back stack.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(settings_block.this, device_main.class);
            intent.putExtra("id", s_id);
            startActivity(intent);
            finish();
        }else{
            if (id == R.id.menu_instr) {
                Intent intent = new Intent(settings_block.this, instr_tp.class).putExtra("id", s_id);
                startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Goes to device_main with the device id and then finishes, like the up button.
     */
    protected void onMyBackPressed() {
        Intent intent = new Intent(settings_block.this, device_main.class);
        intent.putExtra("id", s_id);
        startActivity(intent);
        finish();
    }

}
