package ru.gardevik.gardevik_v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class device_main extends AppCompatActivityWithBack
{
    /**
     * 1-based number of the current block; block[currentBlock-1] is its entry.
     */
    int currentBlock;
    int termostat_number;

    String s_Ttg, st_deistv, s_Tt;
    String[] s_t_names;
    String[] a_types;

    Block[] block;
    private SharedPreferences mSettings;

    TextView tv_gist;
    CheckBox ohr_termostat_needed, night_termostat_needed;
    Button chek_gisterezis,zadat_gisterezis;
    EditText et_termostat, et_gisterez, edit_t_termostat_night, edit_t_termostat_ohr;


    String[] sms_send,text_values, text_values_termostat, text_values_termostat_n_chekbox, text_values_termostat_o_chekbox, text_values_gisterez;


    final Context context;

    Boolean b_chek_night_tt, b_chek_ohr_tt;

    /**
     * Builds and shows the thermostat dialog for thermostat num_t (0..3) or for the current block
     * (4). Each action sends a numbered command through sms_send and starts a wait timer.
     */
    protected void termostat(final int num_t) {
        // num_t 0..3 selects one of the device's thermostats and indexes the per-thermostat key
        // arrays. A value of 4 means the thermostat of the current block; termostat_number is then
        // 0.
        if (num_t<4) termostat_number = num_t; else termostat_number = 0;  // для блоков нужно сделать выбор номера термостата

        LayoutInflater li = LayoutInflater.from(context);
        View termostatView = li.inflate(R.layout.termostat, null);

        TextView opis  = (TextView) termostatView.findViewById(R.id.tvterm); //Накладываем титульник на текстовые поля
        TextView opis1 = (TextView) termostatView.findViewById(R.id.tv_inst_for_ed1); //Накладываем титульник на текстовые поля
        CheckBox cb_ohr_term = (CheckBox) termostatView.findViewById(R.id.checkBox_night_term); //CheckBox режима ночного значения

        Button button_zapr_tt = (Button) termostatView.findViewById(R.id.button_zapr_tt);
        Button button_chek_tt = (Button) termostatView.findViewById(R.id.button_chek_tt);
        Button button_go_to_night_time = (Button) termostatView.findViewById(R.id.button_go_to_night_time);
        zadat_gisterezis = (Button) termostatView.findViewById(R.id.button_zapr_tg);
        chek_gisterezis = (Button) termostatView.findViewById(R.id.button_chek_tg);

        final Button button_zapr_tt_night = (Button) termostatView.findViewById(R.id.button_zapr_tt_night); //Кнопка установки ночной температуры термостата
        night_termostat_needed = (CheckBox) termostatView.findViewById(R.id.checkBox_night_term); //CheckBox режима ночного значения
        final TextView text_instr_night =  (TextView) termostatView.findViewById(R.id.text_instr_night);
        final TextView text_instr2_night =  (TextView) termostatView.findViewById(R.id.text_instr2_night);
        edit_t_termostat_night = (EditText) termostatView.findViewById(R.id.edit_t_termostat_night);


        final Button button_zapr_tt_ohr = (Button) termostatView.findViewById(R.id.button_zapr_tt_ohr); //Кнопка установки температуры термостата на охране
        ohr_termostat_needed = (CheckBox) termostatView.findViewById(R.id.checkBox_ohr_term); //CheckBox режима охранного значения
        final TextView text_instr_ohr =  (TextView) termostatView.findViewById(R.id.text_instr_ohr);
        final TextView text_instr2_ohr =  (TextView) termostatView.findViewById(R.id.text_instr2_ohr);
        edit_t_termostat_ohr = (EditText) termostatView.findViewById(R.id.edit_t_termostat_ohr);

        String text_news;
        // The num_t>1 test must stay first: it short-circuits, so a_types is never indexed at -1
        // or -2 for thermostats 0 and 1. Thermostats 2 and 3 map to a_types[0] and a_types[1], and
        // a block (4) maps to a_types[2]. Type "H" only relabels the dialog for humidity; the same
        // send codes are used.
        if (num_t>1 && a_types[num_t-2].equals("H"))
        {
            opis.setText("Режим регулятора RH по");
            opis1.setText("Укажите желаемое значение влажности (от 1 до 99):");
            cb_ohr_term.setText("Задать ночное значение влажности");
            text_instr2_night.setText("Укажите желаемое ночное значение влажности (от 1 до 99):");
            text_instr_night.setText("По умолчанию ночное значение влажности поддерживается с 23 до 07. Если оно необходимо как дневное, то задавать ночное значение влажности не нужно. Возможно задание ночного времени");
            text_news = "Отключить регулятор RH";
        }
        else
        {
            text_news = "Отключить термостат";
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context); // 1. Создание конструктора AlertDialog.Builder
        builder.setView(termostatView);

        TextView tvtpodpis =(TextView) termostatView.findViewById(R.id.tv_tempr_name);
        tv_gist = (TextView) termostatView.findViewById(R.id.tv_inst_for_ed2);

        et_termostat = (EditText) termostatView.findViewById(R.id.edit_t_termostat);
        et_gisterez = (EditText) termostatView.findViewById(R.id.edit_t_gisterez);

        String t_night_tt;
        String t_ohr_tt;
        String t_tt;
        Boolean b_termostat_ohr_exist = Boolean.valueOf(true); // по умолчанию ставим, что охранная температура существует
        // Block mode reads keys from block[currentBlock-1], so currentBlock must be 1-based and at
        // least 1 here.
        if (num_t==4)
        {
            // The block's title key is the name key with the block number appended, e.g.
            // currentBlock 2 appends "2". The default is the block's built-in name.
            tvtpodpis.setText(mSettings.getString(block[currentBlock-1].text_values_block[1]+currentBlock, block[currentBlock-1].s_t_names_block[1]));
            t_tt = mSettings.getString(block[currentBlock-1].text_values_termostat_block, "of");
            // The night and guard values are stored under the base key with "n" or "o" appended,
            // e.g. base key K gives K+"n" and K+"o". "--" is the default when nothing is stored.
            t_night_tt = mSettings.getString(block[currentBlock-1].text_values_termostat_block+"n", "--");
            t_ohr_tt = mSettings.getString(block[currentBlock-1].text_values_termostat_block+"o", "--");
            b_termostat_ohr_exist = mSettings.getBoolean(block[currentBlock-1].text_values_ohr_tt_block_exists, b_termostat_ohr_exist);
        } // Только для блоков
        else
        {

            tvtpodpis.setText(mSettings.getString(text_values[num_t], s_t_names[num_t]));
            t_tt = mSettings.getString(text_values_termostat[num_t], "of");
            t_night_tt = mSettings.getString(text_values_termostat[num_t]+"n", "--");
            t_ohr_tt = mSettings.getString(text_values_termostat[num_t]+"o", "--");
            // This flag uses one fixed key shared by all four thermostats; only blocks have their
            // own key.
            b_termostat_ohr_exist = mSettings.getBoolean("termostat_ohr_exists", b_termostat_ohr_exist);
        }
        edit_t_termostat_night.setText(t_night_tt); // заполняем данные дежурной температуры
        edit_t_termostat_ohr.setText(t_ohr_tt); // заполняем данные охранной температуры
        // Both checkbox listeners are registered before any setChecked call below, so restoring a
        // saved checked state fires them and reveals the dependent rows. A checkbox left unchecked
        // never fires, because the listener runs only on a change, so those rows keep their
        // visibility from the layout.
        night_termostat_needed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (night_termostat_needed.isChecked())
                {
                    button_zapr_tt_night.setVisibility(View.VISIBLE);
                    text_instr_night.setVisibility(View.VISIBLE);
                    text_instr2_night.setVisibility(View.VISIBLE);
                    edit_t_termostat_night.setVisibility(View.VISIBLE);
                    button_go_to_night_time.setVisibility(View.VISIBLE);
                }
                else
                {
                    button_zapr_tt_night.setVisibility(View.GONE);
                    text_instr_night.setVisibility(View.GONE);
                    text_instr2_night.setVisibility(View.GONE);
                    edit_t_termostat_night.setVisibility(View.GONE);
                    button_go_to_night_time.setVisibility(View.GONE);
                }
            }
        });

        // When the thermostat is on, the branch below shows this checkbox again whatever this flag
        // says.
        if (!b_termostat_ohr_exist) ohr_termostat_needed.setVisibility(View.GONE);
        else ohr_termostat_needed.setVisibility(View.VISIBLE);
        ohr_termostat_needed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (ohr_termostat_needed.isChecked())
                {
                    button_zapr_tt_ohr.setVisibility(View.VISIBLE);
                    text_instr_ohr.setVisibility(View.VISIBLE);
                    text_instr2_ohr.setVisibility(View.VISIBLE);
                    edit_t_termostat_ohr.setVisibility(View.VISIBLE);
                }
                else
                {
                    button_zapr_tt_ohr.setVisibility(View.GONE);
                    text_instr_ohr.setVisibility(View.GONE);
                    text_instr2_ohr.setVisibility(View.GONE);
                    edit_t_termostat_ohr.setVisibility(View.GONE);
                }
            }
        });
        // Any stored guard value other than empty, "--" or "of" counts as set. If the thermostat
        // is on, the saved checkbox flag below then overrides this.
        if (!t_ohr_tt.isEmpty() && !t_ohr_tt.equals("--") && !t_ohr_tt.equals("of")) // температура охранного термостата задана, нужно сделать чекбокс отмеченным
        {
            ohr_termostat_needed.setChecked(true);
        }


        // Both "of" and "--" mean the thermostat is off. Hysteresis and night controls are hidden
        // then, because they only apply to a running thermostat.
        if (t_tt.equals("of") || t_tt.equals("--"))
        {
            et_termostat.setText("Отключен");
            et_gisterez.setVisibility(View.GONE);
            zadat_gisterezis.setVisibility(View.GONE);
            chek_gisterezis.setVisibility(View.GONE);
            tv_gist.setVisibility(View.GONE);
            night_termostat_needed.setVisibility(View.GONE);
        }
        else
        {
            et_termostat.setText(t_tt);
            night_termostat_needed.setVisibility(View.VISIBLE);
            ohr_termostat_needed.setVisibility(View.VISIBLE);
            if (num_t==4)
            {
                b_chek_night_tt = mSettings.getBoolean(block[currentBlock-1].text_values_termostat_n_chekbox_block, false);
                b_chek_ohr_tt = mSettings.getBoolean(block[currentBlock-1].text_values_termostat_o_chekbox_block, false);
            }
            else
            {
                b_chek_night_tt = mSettings.getBoolean(text_values_termostat_n_chekbox[num_t], false);
                b_chek_ohr_tt = mSettings.getBoolean(text_values_termostat_o_chekbox[num_t], false);
            }
            night_termostat_needed.setChecked(b_chek_night_tt);
            ohr_termostat_needed.setChecked(b_chek_ohr_tt);
        }
        if (num_t==4)
        {
        // Hysteresis shows "1" when nothing is stored, which is the lowest value the set button
        // accepts.
        et_gisterez.setText(mSettings.getString(block[currentBlock-1].text_values_gisterez_block, "1"));
        } // только для блоков
        else
        {
        et_gisterez.setText(mSettings.getString(text_values_gisterez[num_t], "1"));
        }

        // Selecting all lets the first keystroke replace the shown value instead of appending to
        // it.
        et_termostat.selectAll();

        InputMethodManager imm = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
        // Flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens together with the
        // dialog.
        imm.toggleSoftInput(2, 0);

        // One listener serves all seven buttons and dispatches on the view id. Each send path
        // stores a status text in st_deistv and starts timer_start with the same text.
        final View.OnClickListener thisListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String s_temp;
                switch (v.getId()) {

                    case R.id.button_zapr_tg: // установка гистерезиса
                        s_temp = et_gisterez.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_gist = Integer.valueOf(s_temp);
                            // Accepted hysteresis is 1..20.
                            if (new_gist>=1 && new_gist<=20)
                            {
                                if (new_gist==0) Toast.makeText(getApplicationContext(), "Задайте гистерезис отличный от нуля, иначе выключите термостат", Toast.LENGTH_LONG).show();

                                else
                                {
                                    // s_Ttg is assigned before sms_send is called, so it holds the
                                    // new value during the send.
                                    s_Ttg = s_temp;
                                if (num_t<4)
                                {
                                    // For thermostats 0..3 the send code is num_t+23, giving
                                    // 23..26 (num_t=2 gives 25). A block uses code 13 with
                                    // currentBlock instead.
                                    sms_send(num_t+23, 0);
                                }
                                else
                                {
                                    sms_send(13, currentBlock);
                                }
                                st_deistv = "Выполняется установка гистерезиса...";
                                timer_start("Выполняется установка гистерезиса...", 0);
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до +20", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN; every button path resets it so
                        // the keyboard does not come back up.
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;
                    case R.id.button_chek_tg: // проверка гистерезиса
                        // Hysteresis check uses codes 31..34 for thermostats 0..3, or 15 for a
                        // block.
                        if (num_t<4) sms_send(num_t+31, 0);
                        else sms_send(15, currentBlock);
                        st_deistv = "Выполняется проверка величины гистерезиса...";
                        timer_start("Выполняется проверка величины гистерезиса...", 0);
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;
                    case R.id.button_zapr_tt: // установка температуры
                        s_temp = et_termostat.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_t_term = Integer.valueOf(s_temp);
                            // Accepted temperature or humidity is 1..99. The same range applies to
                            // the night and guard values.
                            if (new_t_term>=1 && new_t_term<=99)
                            {
                                s_Tt = s_temp;
                                if (num_t<4)
                                {
                                    // Code num_t+19 gives 19..22 for thermostats 0..3.
                                    sms_send(num_t+19, 0);
                                }
                                else
                                {
                                    sms_send(12, currentBlock);
                                }
                                st_deistv = "Выполняется установка температуры термостата...";
                                timer_start("Выполняется установка температуры термостата...", 0);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;

                    case R.id.button_chek_tt: // проверка температуры
                        // Temperature check uses codes 27..30 for thermostats 0..3, or 14 for a
                        // block.
                        if (num_t<4) sms_send(num_t+27, 0);
                        else sms_send(14, currentBlock);
                        st_deistv = "Выполняется проверка температуры термостата...";
                        timer_start("Выполняется проверка температуры термостата...", 0);
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;
                    case R.id.button_go_to_night_time: // задание ночного времени
                        night_time();
                        break;
                    case R.id.button_zapr_tt_night: // установка ночной температуры
                        s_temp = edit_t_termostat_night.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_t_term = Integer.parseInt(s_temp);
                            if (new_t_term>=1 && new_t_term<=99)
                            {
                                // Night and guard temperatures use the same send codes as the day
                                // temperature (num_t+19, or 12 for a block). Only the suffix on
                                // s_Tt tells them apart, e.g. 18 becomes "18n" and a guard value
                                // of 5 becomes "5o".
                                s_Tt = new_t_term+"n";
                                if (num_t<4)
                                {
                                    sms_send(num_t+19, 0);
                                }
                                else
                                {
                                    sms_send(12, currentBlock);
                                }
                                st_deistv = "Выполняется установка ночной температуры термостата...";
                                timer_start("Выполняется установка ночной температуры термостата...", 0);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;

                    case R.id.button_zapr_tt_ohr: // установка температуры на охране
                        s_temp = edit_t_termostat_ohr.getText().toString();
                        if (checkString(s_temp)) // проверяем достоверность введенного значения
                        {
                            int new_t_term_ohr = Integer.parseInt(s_temp);
                            if (new_t_term_ohr>=1 && new_t_term_ohr<=99)
                            {
                                s_Tt = new_t_term_ohr+"o";
                                if (num_t<4)
                                {
                                    sms_send(num_t+19, 0);
                                }
                                else
                                {
                                    sms_send(12, currentBlock);
                                }
                                st_deistv = "Выполняется установка температуры термостата на охране...";
                                timer_start("Выполняется установка температуры термостата на охране...", 0);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Укажите в пределах от 1 до 99", Toast.LENGTH_LONG).show();
                            }

                        } else
                        {
                            Toast.makeText(getApplicationContext(), "Задано некорректное значение", Toast.LENGTH_LONG).show();
                        }
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        break;

                }
            }
        };

        builder.setCancelable(true).setPositiveButton("ВЫХОД",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        dialog.cancel();
                        // Leaving the dialog calls renew_znach after it is dismissed.
                        renew_znach();
                    }
                }
        ).setNegativeButton(text_news,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        getWindow().setSoftInputMode(3); // Отменяем подъем клавиатуры при открытии
                        // Switching off uses codes 35..38 for thermostats 0..3, or 16 for a block.
                        // "of" is the same marker the stored value uses for an off thermostat.
                        if (num_t<4) sms_send(num_t+35, 0);
                        else sms_send(16, currentBlock);
                        s_Tt = "of";
                        st_deistv = "Выполняется отключение термостата...";
                        timer_start(st_deistv, 0);
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();

        // Click listeners are attached after show(). The buttons already exist because the view
        // was inflated and looked up at the start.
        button_zapr_tt.setOnClickListener(thisListener);// Устанавливаем слушатель нажатий на кнопках ЗАПРОС+УСТАНОВИТЬ
        button_chek_tt.setOnClickListener(thisListener);
        button_go_to_night_time.setOnClickListener(thisListener);
        zadat_gisterezis.setOnClickListener(thisListener);
        chek_gisterezis.setOnClickListener(thisListener);
        button_zapr_tt_night.setOnClickListener(thisListener);
        button_zapr_tt_ohr.setOnClickListener(thisListener);

    }

}
