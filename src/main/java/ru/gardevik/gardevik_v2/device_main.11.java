package ru.gardevik.gardevik_v2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Activity for one device: sends commands over the network when deviceIsEth is set, otherwise by
 * SMS, and shows only the sensor, input and relay panels enabled in settings.
 */
public class device_main extends AppCompatActivityWithBack {
  private SharedPreferences mSettings;
  int t_cor;
  int iRel, currentRele, currentBlock;

  String s_Tt, s_Ttg, s_time_for_rele, proverka, curCommand;
  Boolean b_ohr_sost, rele_on_of_time, need_see_sms_status, deviceIsEth;
  final Context context;
  ConstraintLayout[] cont;
  Button synh;
  Boolean device_wo_tempr;

  /**
   * Confirmation dialog before sending an SMS. rele==0 and block==0 means the status request; any
   * other pair is a command, with block 0 for the main unit and block N for block[N-1].
   */
  protected void smsNotif(int rele, int block){
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View promptView = layoutInflater.inflate(R.layout.really_delete_or_clean, null);
    TextView tv = promptView.findViewById(R.id.tv_really);
    String head;
    // With monitoring type 1 the "connection error" prefix is dropped and only proverka is shown.
    if(mSettings.getInt("sp_monitoring_type", 0)==1) head= ""; else head="Ошибка соединения: ";
    tv.setText(head + proverka + "\nОтправить СМС? \n");

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setView(promptView);

    // setup a dialog window
    alertDialogBuilder.setCancelable(false)
            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {

                // The status request also arms status tracking and resets the sent and delivered
                // counters to 0 before replies arrive.
                if(rele==0&&block==0) {
                  smsSend(0);
                  need_see_sms_status = true;
                  SharedPreferences.Editor e = mSettings.edit();
                  e.putBoolean("need_sms_status", true);
                  e.putInt("SMS_sended", 0);
                  e.putInt("SMS_delivered", 0);
                  e.apply();
                }else{
                  if (block==0) {
                    smsSend(rele);
                  } else {
                    //это для блоков - на отсылку смс
                    device_main.this.block[block - 1].smsSendB(rele);
                  }
                }
              }
            })
            .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // Declining must release the sync button, or it stays unclickable.
                synh.setClickable(true); synh.setPressed(false);//и снимаем режим ожидания
                if (rele != 0 || block != 0) {
                  SharedPreferences.Editor e = mSettings.edit();
                  // t_b_ohr_pressed is set by silent_ohr. When set, the result is logged as a
                  // guard result and the flag is consumed. Otherwise it is logged as a relay
                  // result.
                  if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
                    e.putString("SMS_from_rele_ohr", "Ohr ER");
                    e.putLong("date_time_sms_ohr", System.currentTimeMillis());
                    e.putBoolean("t_b_ohr_pressed", false);
                    e.apply();
                  } else {
                    if (rele_on_of_time) {/// обнуляем время работы реле
                      rele_on_of_time = false;
                      s_time_for_rele = "";
                      // A declined timed command also zeroes the stored run time of relay iRel.
                      e.putLong(rele_time_values[iRel], 0);
                      e.putBoolean("rele_on_time_command", false);
                      e.apply();
                    }/// end - обнуляем время работы реле
                    e.putString("SMS_from_rele_rele", "no eth conn");
                    e.putLong("date_time_sms_rele", System.currentTimeMillis());
                    e.apply();
                  }
                }
                dialog.cancel();
              }
            });

    AlertDialog alertD = alertDialogBuilder.create();
    alertD.show();
  }

  String[] sms_send;

  /**
   * Toggles guard mode from the stored state: command 13 turns it on, 14 turns it off. The flag is
   * written first so the result of the command is logged as a guard result.
   */
  public void silent_ohr(){
    SharedPreferences.Editor e = mSettings.edit();
      e.putBoolean("t_b_ohr_pressed", true);
      e.apply();
      b_ohr_sost = mSettings.getBoolean("sw_ohr_main", false);
      if(!b_ohr_sost) {
        b_ohr_sost = true;
        sms_send(13,0);
        timer_start_ohr("Включение охраны...");
      }
      else{
        b_ohr_sost=false;
        sms_send(14,0);
        timer_start_ohr("Выключение охраны...");
      }
  }

  /**
   * Index order is fixed and used_containers relies on it: 0-1 temperature, 2-8 inputs 1-7, 9-14
   * relays 1-6. Must run before used_containers.
   */
  public void cont() {
    cont = new ConstraintLayout[15];
    cont[0] = findViewById(R.id.cont_t1);
    cont[1] = findViewById(R.id.cont_t2);
    cont[2] = findViewById(R.id.cont_in1);
    cont[3] = findViewById(R.id.cont_in2);
    cont[4] = findViewById(R.id.cont_in3);
    cont[5] = findViewById(R.id.cont_in4);
    cont[6] = findViewById(R.id.cont_in5);
    cont[7] = findViewById(R.id.cont_in6);
    cont[8] = findViewById(R.id.cont_in7);
    cont[9] = findViewById(R.id.cont_rel1);
    cont[10] = findViewById(R.id.cont_rel2);
    cont[11] = findViewById(R.id.cont_rel3);
    cont[12] = findViewById(R.id.cont_rel4);
    cont[13] = findViewById(R.id.cont_rel5);
    cont[14] = findViewById(R.id.cont_rel6);
  }

  String[] rele_time_values;

  /**
   * Matches by full class name against running services. Newer Android versions return only this
   * app's own services here.
   */
  private boolean isMyServiceRunning(Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())){
        return true;
      }
    }
    return false;
  }

  /**
   * Sends by network first when deviceIsEth is set. If that fails, it falls back to SMS depending
   * on "sms_enable_eth" (SMS allowed) and "sms_notific_eth" (ask first). Both flags are read once,
   * before the request.
   */
  public  void sms_send(int rele, int block){
    boolean eth_enable = mSettings.getBoolean("sms_enable_eth", true);
    boolean sms_notification = mSettings.getBoolean("sms_notific_eth", false);

    // Block commands 0-5 and 6-11 map to the same relay index, for example 8 gives relay 2. A
    // value of 12 or more leaves currentRele unchanged.
    if(block>0){
      this.currentBlock = block;
      if(rele<6)
        this.currentRele = rele;
      else
        if(rele<12)
          this.currentRele = rele-6;
    }

    if(deviceIsEth) {
      if (rele == 0 && block == 0) {
        sendPostRequest(this,rele, block, mSettings,
                (result) -> {
                  if (result) {
                    runOnUiThread(() -> {
                      // The status arrived over the network, so SMS status tracking is switched
                      // off.
                      mSettings.edit().putBoolean("need_sms_status", false).apply();
                      need_see_sms_status = false;
                      Toast.makeText(context, "Выполнено", Toast.LENGTH_LONG).show();
                      SMS_handler();
                      speak_zapr_if_needed();
                      synh.setClickable(true); synh.setPressed(false);
                    });
                  } else {
                    runOnUiThread(() -> {
                      Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                      if (sms_notification) {
                        if (eth_enable) {
                          smsNotif(rele, block);
                        } else {
                          synh.setClickable(true); synh.setPressed(false);
                        }
                      } else {
                        if (eth_enable) {
                          smsSend(rele);
                        } else {
                          synh.setClickable(true); synh.setPressed(false);
                        }
                      }
                    });
                  }
                });
      }else {
        sendPostRequest(
                this,rele, block, mSettings,
                (result) -> {
                  if (result) {
                    runOnUiThread(() -> {
                      SharedPreferences.Editor e = mSettings.edit();
                      if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
                        e.putString("SMS_from_rele_ohr", "Ohr OK");
                        e.putLong("date_time_sms_ohr", System.currentTimeMillis());
                        e.putBoolean("t_b_ohr_pressed", false);
                        e.apply();
                      } else {
                        if (rele_on_of_time) {/// обнуляем время работы реле
                          rele_on_of_time = false;
                          s_time_for_rele = "";
                          // On network success a timed command stores its delivery time instead of
                          // zeroing the relay timer key.
                          e.putLong("time_sms_delivered_for_rele", System.currentTimeMillis());
                          e.putBoolean("rele_on_time_command", false);
                          e.apply();
                        }/// end - обнуляем время работы реле
                        e.putString("SMS_from_rele_rele", curCommand);
                        e.putLong("date_time_sms_rele", System.currentTimeMillis());
                        e.apply();
                      }
                    });
                  } else {
                    runOnUiThread(() -> {
                      Toast.makeText(context, proverka, Toast.LENGTH_LONG).show();
                      if (sms_notification) {
                        if (eth_enable) {
                            smsNotif(rele, block);
                        } else {
                          SharedPreferences.Editor e = mSettings.edit();
                          if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
                            e.putString("SMS_from_rele_ohr", "Ohr ER");
                            e.putLong("date_time_sms_ohr", System.currentTimeMillis());
                            e.putBoolean("t_b_ohr_pressed", false);
                            e.apply();
                          } else {
                            if (rele_on_of_time) {/// обнуляем время работы реле
                              rele_on_of_time = false;
                              s_time_for_rele = "";
                              e.putLong(rele_time_values[iRel], 0);
                              e.putBoolean("rele_on_time_command", false);
                              e.apply();
                            }/// end - обнуляем время работы реле
                            e.putString("SMS_from_rele_rele", "no eth conn");
                            e.putLong("date_time_sms_rele", System.currentTimeMillis());
                            e.apply();
                          }
                        }
                      } else {
                        if (eth_enable) {
                          if (block == 0)
                            smsSend(rele);
                          else
                            this.block[block - 1].smsSendB(rele);
                        } else {
                          SharedPreferences.Editor e = mSettings.edit();
                          if (mSettings.getBoolean("t_b_ohr_pressed", true)) {
                            e.putString("SMS_from_rele_ohr", "Ohr ER");
                            e.putLong("date_time_sms_ohr", System.currentTimeMillis());
                            e.putBoolean("t_b_ohr_pressed", false);
                            e.apply();
                          } else {
                            if (rele_on_of_time) {/// обнуляем время работы реле
                              rele_on_of_time = false;
                              s_time_for_rele = "";
                              e.putLong(rele_time_values[iRel], 0);
                              e.putBoolean("rele_on_time_command", false);
                              e.apply();
                            }/// end - обнуляем время работы реле
                            e.putString("SMS_from_rele_rele", "no eth conn");
                            e.putLong("date_time_sms_rele", System.currentTimeMillis());
                            e.apply();
                          }
                        }
                      }
                    });
                  }
                });
      }
    }else {
      if (sms_notification) {
        if (eth_enable) {
          smsNotif(rele, block);
        }
      } else {
        if (eth_enable) {
          if (rele == 0 && block == 0) {
            smsSend(0);
            need_see_sms_status = true;
            SharedPreferences.Editor e = mSettings.edit();
            e.putBoolean("need_sms_status", true);
            e.putInt("SMS_sended", 0);
            e.putInt("SMS_delivered", 0);
            e.apply();
          } else {
            if (block == 0) {
              smsSend(rele);
            } else {
              //это для блоков - на отсылку смс
              this.block[block - 1].smsSendB(rele);
            }
          }
        }
      }
    }
  }

  /**
   * sim is an index into sms_send and must be within its bounds.
   */
  public void smsSend(int sim) {
    String modifier="";
    if(sim>14 && sim<17)//(sim==15 || sim==16 )
    {
      // Commands 15-16 carry the temperature correction with an explicit sign: t_cor 3 gives
      // "=+3", -2 gives "=-2".
      if(t_cor>=0)
        modifier="=+" + t_cor;
      else
        modifier="=" + String.valueOf(t_cor);
    }
    else{
      // This reduces to 19-22 or 71-72, which take s_Tt. 23-26, 73-74 and 53 take s_Ttg.
      if ((sim< 23 || sim > 26) && sim>18 && sim<23 || sim>70&&sim<73)
      {
        modifier = s_Tt;
      } else if(sim<27&&sim>22 || sim>72&&sim<75) {
        modifier = s_Ttg;
      }else{
        if(sim==53)
          modifier = s_Ttg;
      }
    }
    // A pending relay run time replaces any modifier above and is used only once.
    if (rele_on_of_time) {/// добавляем время работы реле
      modifier = " " + s_time_for_rele;
      rele_on_of_time = false;
      s_time_for_rele = "";
    }/// end - добавляем время работы реле
    phone = mSettings.getString("phone_rele", "");
    SmsManagerSingleton manager = SmsManagerSingleton.getInstance(context);
    SmsManager sm = manager.getSmsManager();
    try {
      sm.sendTextMessage(phone, null, sms_send[sim] + modifier,
        manager.sentPI,
          manager.delivertPI);
      Toast.makeText(this, "SMS: " + sms_send[sim] + modifier, Toast.LENGTH_LONG).show();
    }
    catch (Exception e) {
      Toast.makeText(getApplicationContext(),
              "У приложения нет разрешения на отправку СМС", Toast.LENGTH_LONG)
              .show();
      e.printStackTrace();
    }
  }

  String phone;
  Block[] block;

  /**
   * Without temperature sensors, the loop shifts by 2 so i 0-6 map to inputs 1-7 and i 7-12 to
   * relays 1-6. For example, i=11 checks "rel5_use" and sets cont[13].
   */
  public void used_containers(){
    if(device_wo_tempr)
    {
      cont[0].setVisibility(View.GONE);
      cont[1].setVisibility(View.GONE);
      int isActive=0;
      for(int i=0; i<13; i++) {
        if(i>6){
          isActive = i-7;
          if (mSettings.getBoolean("rel" + String.valueOf(isActive + 1) + "_use", false)) {
            cont[i+2].setVisibility(View.VISIBLE);
          } else {
            cont[i+2].setVisibility(View.GONE);
          }
        }else {
          isActive = i ;
          if (mSettings.getBoolean("in" + String.valueOf(isActive + 1) + "_use", false)) {
            cont[i+2].setVisibility(View.VISIBLE);
          } else {
            cont[i+2].setVisibility(View.GONE);
          }
        }
      }
    }else {
      int isActive=0;
      for(int i=0; i<15; i++) {
        isActive=i;
        String masterType = "in";
        // i 0-1 map to "t1"/"t2", 2-8 to "in1"-"in7", 9-14 to "rel1"-"rel6". For example, i=11
        // checks "rel3_use".
        if(i>1) isActive = i-2; else masterType="t";
        if(i>8){ isActive = i-9;
          masterType="rel";
        }
        if (mSettings.getBoolean(masterType + String.valueOf(isActive + 1) + "_use", false)) {
          cont[i].setVisibility(View.VISIBLE);
        } else {
          cont[i].setVisibility(View.GONE);
        }
      }
      // In this mode inputs 6 and 7 are always hidden, whatever their settings.
      cont[7].setVisibility(View.GONE);
      cont[8].setVisibility(View.GONE);
    }
  }

}
