package ru.gardevik.gardevik_v2;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Device screen: commands go out through sms_send(code, 0), and timer_start shows the progress
 * text that is also kept in st_deistv.
 */
public class device_main extends AppCompatActivityWithBack {

    TextView[] text;
    TextView[] text_zn;
    String[] text_values;                                   //настройка текстов в зависимости от кол-ва входов
    String[] text_values_wo_tempr;
    String[] in_values;

    String[] s_t_names;
    String s_t1, s_t2;
    String[] s_in_names;

    String[] sms_send;

    int i_in;
    Boolean device_wo_tempr;

    String st_deistv;
    int iRel;
    int t_cor;
    int k;

    private SharedPreferences mSettings;

    Boolean[] b_sost_rele;
    Boolean[] b_in;

    EditText input_text_in_n, input_text_in_av;

    EditText input_text;
    final Context context;

    protected void tempr_corr(final int num_t) {

        LayoutInflater li = LayoutInflater.from(context);
        View correction_view = li.inflate(R.layout.tempr_corr, null);

        AlertDialog.Builder corr_tDialog = new AlertDialog.Builder(context);
        corr_tDialog.setView(correction_view);

        // input_text is a shared field, and the button listeners read whichever EditText the last
        // opened dialog assigned to it.
        input_text = (EditText) correction_view.findViewById(R.id.input_text_corr);
        // For number 17 the field is prefilled with a notice instead of a value.
        if (num_t == 17) input_text.setText("Пока не используется, не задавать");


        corr_tDialog.setCancelable(false)
                .setPositiveButton("Задать",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String s = input_text.getText().toString();
                                // Empty input closes the dialog without sending anything.
                                if (s.equals("")) {
                                    dialog.cancel();
                                } else {
                                    t_cor = Integer.valueOf(s);
                                    // Only -9 to +9 is sent. Outside that range the dialog closes
                                    // with a notice and nothing is sent.
                                    if (t_cor > 9 || t_cor < -9) {
                                        Toast.makeText(getApplicationContext(), "Укажите в пределах от -9 до +9", Toast.LENGTH_LONG).show();
                                        dialog.cancel();
                                    } else {
                                        sms_send(num_t, 0);
                                        st_deistv = "Выполняется коррекция температуры...";
                                        timer_start(st_deistv, 0);
                                    }
                                }
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNeutralButton("Запросить",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The request code is the target code plus 2: 15 asks with 17 and
                                // 16 asks with 18. Any other num_t sends nothing but still starts
                                // the timer.
                                if (num_t == 15) sms_send(17, 0);
                                else if (num_t == 16) sms_send(18, 0);
                                st_deistv = "Выполняется запрос текущей коррекции...";
                                timer_start(st_deistv, 0);
                            }
                        });
        AlertDialog alertDialog = corr_tDialog.create();
        alertDialog.show();
    }

    /**
     * text_element is the preference key, and ist_znach_var is the value shown when nothing has
     * been saved yet.
     */
    protected void my_names(final String text_element, String ist_znach_var) {      // Диалоговое окно для ввода/редактирования названий

        LayoutInflater li = LayoutInflater.from(context);
        View prompt_view = li.inflate(R.layout.my_names, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setView(prompt_view);

        input_text = (EditText) prompt_view.findViewById(R.id.input_text);
        input_text.setText(mSettings.getString(text_element, ist_znach_var));
        input_text.selectAll();
        //---------вывод клавиатуры по запросу---------------------------------------
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so every button toggles it again to hide it.
        // These calls must stay paired.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        adb.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String s = input_text.getText().toString();
                                // An empty name is saved as a placeholder so the label never turns
                                // blank.
                                if (s.equals("")) s = "Задано пустое значение";                 // название по умолчанию

                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(text_element, s);
                                editor.apply();

                                // Unboxing device_wo_tempr throws if it was never set. With five
                                // or fewer inputs and temperature present, labels come from
                                // text_values; otherwise they come from text_values_wo_tempr. Both
                                // loops expect at least 13 entries in text, the key array and
                                // s_t_names.
                                if (i_in <= 5 && !device_wo_tempr) {
                                    for (int k = 0; k < 13; k++)
                                        text[k].setText(mSettings.getString(text_values[k], s_t_names[k]));

                                    // Both temperature names are written to text_zn[0], prefixed
                                    // with the matching sensor text.
                                    if (text_element.contains("s_t1_a"))
                                        text_zn[0].setText(s_t1 + "  " + s);
                                    if (text_element.contains("s_t2_a"))
                                        text_zn[0].setText(s_t2 + "  " + s);
                                } else {
                                    for (int k = 0; k < 13; k++)
                                        text[k].setText(mSettings.getString(text_values_wo_tempr[k], s_t_names[k]));
                                }
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    protected void my_names_in() {      // Диалоговое окно для ввода/редактирования названий входов

        LayoutInflater li = LayoutInflater.from(context);
        View prompt_view = li.inflate(R.layout.my_names_in, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setView(prompt_view);

        input_text_in_n = (EditText) prompt_view.findViewById(R.id.edit_t_norma);
        input_text_in_av = (EditText) prompt_view.findViewById(R.id.edit_t_avar);
        // Each input k owns two name slots: 2k for the normal state and 2k+1 for the alarm state,
        // so k 2 uses slots 4 and 5.
        input_text_in_n.setText(mSettings.getString(in_values[k * 2], s_in_names[k * 2]));
        input_text_in_n.selectAll();
        input_text_in_av.setText(mSettings.getString(in_values[k * 2 + 1], s_in_names[k * 2 + 1]));
        input_text_in_av.selectAll();

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        adb.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // k is read when OK is pressed, so it must not change while the
                                // dialog is open.
                                s_in_names[k * 2] = input_text_in_n.getText().toString();
                                if (s_in_names[k * 2].equals("")) s_in_names[k * 2] = "Норма";                 // название по умолчанию
                                s_in_names[k * 2 + 1] = input_text_in_av.getText().toString();
                                if (s_in_names[k * 2 + 1].equals(""))
                                    s_in_names[k * 2 + 1] = "Авария";                  // то же

                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(in_values[k * 2], s_in_names[k * 2]);
                                editor.putString(in_values[k * 2 + 1], s_in_names[k * 2 + 1]);
                                editor.apply();

                                if (i_in <= 5 && !device_wo_tempr) {
                                    // With temperature rows shown, the first two value fields are
                                    // taken, so input k is displayed in text_zn[k + 2].
                                    if (b_in[k]) text_zn[k + 2].setText(s_in_names[k * 2]);
                                    else text_zn[k + 2].setText(s_in_names[k * 2 + 1]);
                                } else if (b_in[k]) text_zn[k].setText(s_in_names[k * 2]);
                                else text_zn[k].setText(s_in_names[k * 2 + 1]);

                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Same command mapping as rele_buttons, chosen by a boolean. iRel must already index the
     * chosen output in b_sost_rele.
     */
    protected void rele_switches(boolean b) {
        if (b) {
            // The state is recorded before the command is sent, so it reflects the request rather
            // than a confirmed reply.
            b_sost_rele[iRel] = true;
            if (iRel < 4) {                      // но только до 4-го реле
                sms_send(iRel+1, 0);
                st_deistv = "Выполняется включение реле...";
                timer_start("Выполняется включение реле...", 0);
            } else {
                // Outputs from index 4 on use a separate code range: the on code is iRel + 63, so
                // iRel 4 sends 67 and iRel 5 sends 68.
                int j_r = iRel + 63;
                sms_send(j_r, 0);
                st_deistv = "Выполняется включение...";
                timer_start("Выполняется включение...", 0);
            }
        } else {
            b_sost_rele[iRel] = false;
            if (iRel < 4) {                      // но только до 4-го реле
                // Relays 0 to 3 switch off with codes 5 to 8, four above their on codes 1 to 4.
                int j_r = iRel + 5;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение реле...";
                timer_start("Выполняется выключение реле...", 0);
            } else {
                // Off codes for these outputs sit two above their on codes: iRel 4 sends 69 and
                // iRel 5 sends 70.
                int j_r = iRel + 65;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение...";
                timer_start("Выполняется выключение...", 0);
            }
        }
    }

    /**
     * Only the exact string "on" switches on. Any other value, including "ON", switches off.
     */
    protected void rele_buttons(String t_deistv) { //----------управление выходами-----------------------------------
        if (t_deistv.equals("on")) {
            b_sost_rele[iRel] = true;
            if (iRel < 4) {                      // но только до 4-го реле
                sms_send(iRel+1, 0);
                st_deistv = "Выполняется включение реле...";
                timer_start("Выполняется включение реле...", 0);
            } else {
                int j_r = iRel + 63;
                sms_send(j_r, 0);
                st_deistv = "Выполняется включение...";
                timer_start("Выполняется включение...", 0);
            }
        } else {
            b_sost_rele[iRel] = false;
            if (iRel < 4) {                      // но только до 4-го реле
                int j_r = iRel + 5;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение реле...";
                timer_start("Выполняется выключение реле...", 0);
            } else {
                int j_r = iRel + 65;
                sms_send(j_r, 0);
                st_deistv = "Выполняется выключение...";
                timer_start("Выполняется выключение...", 0);
            }
        }
    }
}
