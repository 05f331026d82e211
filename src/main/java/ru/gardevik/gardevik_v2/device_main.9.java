package ru.gardevik.gardevik_v2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class device_main extends AppCompatActivityWithBack {

	interface Callback {
		void onComplete(boolean rezu);
	}

	String s_Tt, s_Ttg, s_time_for_rele;
	String[] http_send, http_send_block;
	String proverka, curCommand, messageContent;

	Boolean b_ohr_sost, rele_on_of_time, flag_ohr;

	private SharedPreferences mSettings;
	ToggleButton t_b_ohr;

	int termostat_number, t_cor, i_rel, connectNum, connectNumGet;

	public boolean SMS_handler_ohr() {
		boolean flag_alert_dialog_open;
		SharedPreferences.Editor editor = mSettings.edit();
		Long date_time_ohr = mSettings.getLong("date_time_sms_ohr", 0);
		// An SMS older than 30 seconds is ignored
		if ((Long.valueOf(System.currentTimeMillis()) - date_time_ohr) / 1000 > 30) {
			messageContent = "";
		} else {
			messageContent = mSettings.getString("SMS_from_rele_ohr", "");
		}
		if (messageContent.contains("Ohr OK") || messageContent.startsWith("OHRANA ON") || messageContent.startsWith("OHRANA OF")) {
			editor.putBoolean("sw_ohr_main", b_ohr_sost);
			editor.apply();
			flag_ohr = false;
			t_b_ohr.setChecked(b_ohr_sost);
			flag_ohr = true;
			Toast.makeText(getApplicationContext(), "Выполнено", Toast.LENGTH_LONG).show();
			editor.putString("SMS_from_rele_ohr", "");
			editor.apply();
			flag_alert_dialog_open = true;
		} else if (messageContent.contains("Ohr ER")) {
			flag_ohr = false;
			t_b_ohr.setChecked(!b_ohr_sost);
			flag_ohr = true;
			Toast.makeText(getApplicationContext(), "Не включено, проверьте норму всех датчиков", Toast.LENGTH_LONG).show();
			editor.putString("SMS_from_rele_ohr", "");
			editor.apply();
			flag_alert_dialog_open = true;
		} else {
			flag_alert_dialog_open = false;
		}
		return !mSettings.getBoolean("alert_dialog_active", false) || flag_alert_dialog_open;
	}

	public void saveLog(String message) {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Wizgard");
		File file = new File(folder.getPath(), "SMS_log.txt"); //файл
		String Data_Time_SMS = getDate(System.currentTimeMillis());
		String statusLogMessage = Data_Time_SMS + " " + message + "\n";
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true); //для возможности добавления в текстовый файл
			writer.write(statusLogMessage);
		} catch (IOException ignored) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public String substringBefore(char a, String b) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < b.length(); i++) {
			if (b.charAt(i) != a) {
				result.append(b.charAt(i));
			} else break;
		}
		return result.toString();
	}

	public String substringAfter(char a, String b) {
		StringBuilder result = new StringBuilder();
		boolean predikat = false;
		for (int i = 0; i < b.length(); i++) {
			if (b.charAt(i) == a || predikat) {
				if (predikat) {
					result.append(b.charAt(i));
				}
				predikat = true;
			}
		}
		return result.toString();
	}

	public String command(int i_command) {
		String request = http_send[i_command];
		String http_request;
		if (i_command > 14 && i_command < 17) {
			http_request = "=" + t_cor + "0";
			curCommand = "yes_eth_tk";
		} else if (i_command >= 19 && i_command <= 22 || i_command >= 71 && i_command <= 72 || i_command >= 35 && i_command <= 38) {
			String termostatnom = "";
			if (termostat_number > 0) {
				int n = termostat_number + 1;
				termostatnom = String.valueOf(n);
			}
			if (i_command > 38) {
				termostatnom = "b";
			}
			if (s_Tt.endsWith("n")) {
				request = request.replace(String.valueOf(4 + termostat_number * 2), String.valueOf(5 + termostat_number * 2));
				http_request = s_Tt.replace("n", "") + "&bt";
			} else if (s_Tt.endsWith("o")) {
				request = request.replace(String.valueOf(4 + termostat_number * 2), String.valueOf(12 + termostat_number));
				http_request = s_Tt.replace("o", "") + "&bt";
			} else if (s_Tt.contains("of")) {
				request = "p01 m" + (4 + termostat_number * 2) + "=&m" + (12 + termostat_number) + "=";
				http_request = "&bt";
			} else {
				http_request = s_Tt + "&bt";
			}
			curCommand = "Tt" + termostatnom + "=" + s_Tt + "  OK";
		} else if (i_command >= 23 && i_command <= 26 || i_command >= 73 && i_command <= 74) {
			String termostatnom = "";
			if (termostat_number > 0) {
				int n = termostat_number + 1;
				termostatnom = String.valueOf(n);
			}
			if (i_command > 38) {
				termostatnom = "b";
			}
			http_request = s_Ttg + "&bt";
			curCommand = "Ttg" + termostatnom + "=" + s_Ttg + " OK";
		} else if (i_command == 53) {
			request = "p81 k8=" + substringBefore(',', s_Ttg) + "&k9=" + substringAfter(',', s_Ttg) + "&bt";
			curCommand = "yes_eth_nightt";
			http_request = "";
		} else if (i_command == 9) {
			StringBuilder prosto451Builder = new StringBuilder("p01 ");
			for (int i = 0; i < 4; i++) {
				prosto451Builder.append("=r").append(i + 1).append("n=&");
			}
			request = prosto451Builder.toString();
			curCommand = "RELA OK";
			http_request = "bt";
		} else if (i_command == 10) {
			StringBuilder prosto452Builder = new StringBuilder("p01 ");
			for (int i = 0; i < i_rel; i++) {
				prosto452Builder.append("r").append(i + 1).append("f=&");
			}
			request = prosto452Builder.toString();
			curCommand = "RELA OK";
			http_request = "bt";
		} else {
			curCommand = "yes_eth_rel";
			http_request = "";
		}
		if (rele_on_of_time) {
			if (i_command < 5) {
				request += "=&t" + (i_command * 2 - 2) + "=" + s_time_for_rele;
			} else {
				request += "=&t" + (i_command * 2 - 9) + "=" + s_time_for_rele;
			}
		} else {
			request += http_request;
		}
		return request;
	}

	public String commandBlock(int i_block) {
		String request = http_send_block[i_block];
		if (i_block == 12 || i_block == 16) {
			if (s_Tt.endsWith("n")) {
				request = "m11=";
				request += s_Tt.replace("n", "") + "&bt";
			} else if (s_Tt.endsWith("o")) {
				request = "m14=";
				request += s_Tt.replace("o", "") + "&bt";
			} else if (s_Tt.contains("of")) {
				request = "m10=";
				request += "&bt";
			} else {
				request += s_Tt + "&bt";
			}
			curCommand = "Ttb=" + s_Tt + "  OK";
		} else if (i_block == 13) {
			request += s_Ttg + "&bt";
			curCommand = "Ttgb=" + s_Ttg + " OK";
		} else {
			curCommand = "OK";
		}
		return request;
	}

	public String command452(int s) {
		if (s >= 1 && s <= 4) {
			return "relay" + s + "=on";
		} else if (s >= 5 && s <= 8) {
			return "relay" + (s - 4) + "=off";
		} else return "";
	}

	private void httpGetRequest(Activity activity, String url, String authHeader, int i_command, SharedPreferences mSettings, Callback callback) {
		boolean error = false;
		try {
			URL serverUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Authorization", authHeader);
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(2000);
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				connectNumGet = 0;
				if (i_command == 0) {
					SharedPreferences.Editor editor_osnovnoi = mSettings.edit();
					editor_osnovnoi.putLong("date_time_sms", System.currentTimeMillis()).apply();
					editor_osnovnoi.putBoolean("flag_eth", true).apply();
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder builder = new StringBuilder();

				String content;
				while ((content = br.readLine()) != null) {
					builder.append(content).append("\n");
				}
				String infoReceiver = builder.toString();
				jsonHandler(activity, infoReceiver, i_command, mSettings);
			} else {
				error = true;
				if (responseCode == 404) {
					proverka = "Не верно задан IP-адрес или порт";
				} else if (responseCode == 401) {
					proverka = "Не верно задан логин или пароль";
				}
			}
			callback.onComplete(!error);
		} catch (SocketTimeoutException e1) {
			proverka = "Соединение установлено, данные не получены";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (ConnectException e2) {
			proverka = "IP доступен, не открыт порт";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (MalformedURLException e3) {
			proverka = "Нет связи 3";
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (IOException e4) {
			if (!proverka.equals("Выполнено")) {
				proverka = "IP недоступен";
			}
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		} catch (Exception e5) {
			proverka = e5.toString();
			noConnectGet(activity, url, authHeader, i_command, mSettings, callback);
		}
	}

	private void noConnectGet(Activity activity, String url, String authHeader, int i_command, SharedPreferences mSettings, Callback callback) {
		boolean threadSleepFlag;
		if (connectNumGet == Integer.parseInt(activity.getString(R.string.timesToConnect))) {
			connectNumGet = 0;
			callback.onComplete(false);
			threadSleepFlag = false;
		} else {
			threadSleepFlag = true;
			connectNumGet += 1;
		}
		if (threadSleepFlag) {
			new Thread(() -> {
				try {
					Thread.sleep(Integer.parseInt(activity.getString(R.string.threadSleeplTime)));
				} catch (Exception ignored) {
				}
				httpGetRequest(activity, url, authHeader, i_command, mSettings, callback);
			}).start();
		}
	}

	private void noConnect(String url, String message, String authHeader, Callback callback) {
		boolean threadSleepFlag;
		if (connectNum == Integer.parseInt(getString(R.string.timesToConnect))) {
			callback.onComplete(false);
			connectNum = 0;
			threadSleepFlag = false;
		} else {
			threadSleepFlag = true;
			connectNum += 1;
		}
		if (threadSleepFlag) {
			new Thread(() -> {
				try {
					Thread.sleep(Integer.parseInt(getString(R.string.threadSleeplTime)));
				} catch (Exception ignored) {
				}
				httpPostRequest(url, message, authHeader, callback);
			}).start();
		}
	}

	private void httpPostRequest(String url, String message, String authHeader, Callback callback) {
		boolean complete = false;
		try {
			URL serverUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", authHeader);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			//Задаем объем передаваемых данных
			connection.setRequestProperty("Content-Length", "" + Integer.toString(message.getBytes().length));
			//Получаем выходной поток
			OutputStream os = connection.getOutputStream();
			os.write(message.getBytes("UTF-8"));
			//Обращаемся к серверу
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				complete = true;
				connectNum = 0;
				proverka = "Выполнено";
			}
			os.close();
			callback.onComplete(complete);
		} catch (SocketTimeoutException e1) {
			proverka = "Соединение не установлено, данные не получены";
			noConnect(url, message, authHeader, callback);
		} catch (ConnectException e2) {
			proverka = "IP доступен, не открыт порт";
			noConnect(url, message, authHeader, callback);
		} catch (MalformedURLException e3) {
			proverka = "Нет связи 3";
			noConnect(url, message, authHeader, callback);
		} catch (IOException e4) {
			if (!proverka.equals("Выполнено")) {
				proverka = "IP недоступен";
			}
			noConnect(url, message, authHeader, callback);
		} catch (Exception e5) {
			proverka = e5.toString();
			noConnect(url, message, authHeader, callback);
		}
	}

	public void sendPostRequest(Activity activity, int i_command, int blockNumberInRequest, SharedPreferences mSettings, Callback callback) {
		String ip = mSettings.getString("device_ip1", "192.168.0.200");
		String port = mSettings.getString("device_port_ip1", "80");
		String login = mSettings.getString("device_login_ip1", "admin");
		String password = mSettings.getString("device_pass_ip1", "1234");
		String authHeader = "Basic " + Base64.encodeToString((login + ":" + password).getBytes(), Base64.NO_WRAP);
		String url = "http://" + ip + ":" + port + "/";

		if (blockNumberInRequest == 0) {
			if (i_command == 0 || i_command == 27 + termostat_number ||
					i_command == 31 + termostat_number || i_command == 17 ||
					i_command == 18 || i_command == 51 ||
					i_command == 52) {
				new Thread(() -> {
					String requestUrl = url + "d01";
					httpGetRequest(activity, requestUrl, authHeader, i_command, mSettings, callback);
				}).start();
			} else {
				new Thread(() -> {
					String content = command(i_command);
					httpPostRequest(url + substringBefore(' ', content),
							substringAfter(' ', content) + "=%C2%EA%EB%FE%F7%E8%F2%FC", authHeader, callback);
				}).start();
			}
		} else if (i_command == 14 || i_command == 15) {
			new Thread(() -> {
				String requestUrl = url + "d01";
				httpGetRequest(activity, requestUrl, authHeader, i_command, mSettings, callback);
			}).start();
		} else {
			new Thread(() -> {
				httpPostRequest(url + "p0" + (blockNumberInRequest + 6), commandBlock(i_command) + "=%C2%EA%EB%FE%F7%E8%F2%FC", authHeader, callback);
			}).start();
		}
	}
}
