// A stand-in for the GSM controller, for the tests: it answers the app's SMS through the host's SMS. It takes each
// SMS the app sent to its number off Robolectric's SmsManager (so each is handled once), plays the network's part
// for the app's sent/delivered PendingIntents, keeps the controller's state (relays, guard, temperatures,
// thermostats, temperature corrections, night hours and clock, inputs and their options, supply, limits, phone
// numbers, call function, events, schedules, firmware, GSM level, an expansion block) and answers in the formats the
// app parses, as SMS_RECEIVED broadcasts from its number with SMS-DELIVER PDUs (UCS2, split when long). It can also
// send the controller's own alarm texts (input, temperature, mains).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowSmsManager;

public class GsmController {
    private final Context context;
    private final String number;
    /** Every SMS the controller took, in order. */
    public final List<String> received = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    private int reference;

    // state
    public final boolean[] relays = new boolean[6];           // 1-4, then siren (S) and beacon (M)
    private final long[] relayUntil = new long[6];            // timed relays: when they go back (ms)
    public boolean guard;
    public String t1 = "+23", t2 = "+18";                     // three characters each, sign included
    private final String moduleT = "+35";
    /** Temperature limits "Tlim1".."Tlim7", "Tlimb": low and high, "95 95" = none; T1/T2 raise ALERT/NORMA. */
    private final Map<String, String> limits = new HashMap<>();
    public final char[] inputs = "+++++".toCharArray();       // '+' normal, '-' alarm
    private String mains = "12.5";
    private final String battery = "11.8";
    /** Thermostats 1-4, then the block's ("Ttb"): day, night and guard setpoints, "--" = not set; "of" day = off. */
    public final String[][] thermostats = new String[5][];
    private final int[] hysteresis = {1, 1, 1, 1, 1};
    private final int[] corrections = new int[2];             // "Tk1", "Tk2": -9..+9
    private final String[] night = {"23", "07"};              // "TimeN": night from, to (hours)
    /** The controller's clock less the host's ("Time?"), ms. */
    public long clockOffset;
    private final String[] phones = new String[10];
    private int callFunction = -1;                            // "Ca=": -1 off
    public final int[] scenarios = new int[4];                // "Crl": per relay
    /** "Cin" ("dem"/"dw" firmware): per input 1-7, its code as for the block's inputs ("Cina"). */
    public final char[] inputCodes = "0000000".toCharArray();
    /** "Cfg" (older firmware): per input 1-5, its invert and guard digits as "Cfg?" reports them. */
    public final String[] inputConfig = {"11", "11", "11", "11", "11"};
    /** Expansion block 1: reported in the status when present; its relays and input codes ("Cina"). */
    public boolean block;
    public final boolean[] blockRelays = new boolean[6];
    public final char[] blockInputs = "0000000".toCharArray();  // 9 off, 0/1 round the clock, 2/3 guard; odd inverted
    public final char[] blockInputStates = "+++++++".toCharArray();   // '+' normal, '-' alarm
    private final String blockT = "+20";
    /** Schedules by hour ("Hh05") and events ("Ev05"): on codes of relays 1-4, then off codes. */
    private final Map<String, String[]> schedules = new HashMap<>();
    private final Map<String, Integer> eventSettings = new HashMap<>();  // "Ev19s=3"
    /** Schedules of "dw" firmware, slots 1-10: "on,07:30,1-0-" (type, time, relays), null = free. */
    public final String[] rasp = new String[10];
    public String firmware = "Z";                              // "Fw"
    public int gsmLevel = 23;                                 // "Sgsm": 0..31

    public GsmController(Context context, String number) {
        this.context = context.getApplicationContext();
        this.number = number;
        for (int i = 0; i < 5; i++) thermostats[i] = new String[]{"of", "--", "--"};
        limits.put("1", "-10 +30");
        limits.put("2", "-10 +30");
    }

    /**
     * Takes the SMS the app sent to this number off the host's SmsManager, reports it sent and delivered to the app
     * (RESULT_OK on its PendingIntents) and carries it out; the answer waits for {@link #reply()}. The host keeps
     * only the last SMS sent, so take each one before the app sends the next.
     */
    public int take() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams last = sms.getLastSentTextMessageParams();
        if (last == null || !number.equals(last.getDestinationAddress())) return 0;
        sms.clearLastSentTextMessageParams();
        report(last.getSentIntent());
        report(last.getDeliveryIntent());
        received.add(last.getText());
        replies.add(execute(last.getText()));
        return 1;
    }

    /** Sends the answers to the SMS taken so far. */
    public void reply() {
        for (String r : replies) send(r);
        replies.clear();
    }

    /** {@link #take()}, then {@link #reply()}. */
    public int answer() {
        int n = take();
        reply();
        return n;
    }

    private void report(PendingIntent pi) {
        if (pi == null) return;
        try {
            pi.send(context, Activity.RESULT_OK, null);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the controller's own texts ----

    /** An input changes: the controller reports "TREVOGA IN<n>" or "V NORME IN<n>". */
    public void setInput(int n, boolean alarm) {
        inputs[n - 1] = alarm ? '-' : '+';
        send((alarm ? "TREVOGA IN" : "V NORME IN") + n);
    }

    /** A temperature changes (e.g. "+45"): crossing a limit of T1/T2 sends "ALERT T<n>=…" or "NORMA T<n>=…". */
    public void setTemperature(int n, String value) {
        boolean was = inLimits(n, n == 1 ? t1 : t2);
        if (n == 1) t1 = value; else t2 = value;
        boolean now = inLimits(n, value);
        if (was != now) send((now ? "NORMA T" : "ALERT T") + n + "=" + value);
    }

    private boolean inLimits(int n, String t) {
        String[] lim = limits.getOrDefault(String.valueOf(n), "95 95").replace("+", "").split(" ");
        int v = Integer.parseInt(t.replace("+", ""));
        return lim[0].equals("95") || v >= Integer.parseInt(lim[0]) && v <= Integer.parseInt(lim[1]);
    }

    /** The mains supply fails: "NET PITANIYA U=<mains> <battery>". */
    public void mainsLost() {
        mains = "00.0";
        send("NET PITANIYA U=" + mains + " " + battery);
    }

    // ---- commands ----

    private static final Pattern RELAY = Pattern.compile("([1-4]|All|S|M) (on|of)(?: (\\d\\d)([mh]?))?");
    private static final Pattern THERMOSTAT = Pattern.compile("Tt([2-4b]?)=(of|\\d{1,2}[no]?)");
    private static final Pattern HYSTERESIS = Pattern.compile("Ttg([2-4b]?)=(\\d{1,2})");
    private static final Pattern QUERY = Pattern.compile("Tt(g?)([2-4b]?)\\?");
    private static final Pattern CORRECTION = Pattern.compile("Tk([12])(?:=([+-]\\d)|(\\?))");
    private static final Pattern NIGHT = Pattern.compile("TimeN(\\d\\d),(\\d\\d)");
    private static final Pattern PHONE = Pattern.compile("Num([1-9A])(?: (\\+\\d{11});| (del)|(\\?))");
    private static final Pattern LIMITS = Pattern.compile("Tlim([1-7b])(?:=(\\S+ \\S+)|(\\?))");
    private static final Pattern INPUT_CONFIG = Pattern.compile("Cfg1([1-5])=([01][01])");
    private static final Pattern BLOCK_RELAY = Pattern.compile("B1r([1-6]) (on|of)");
    private static final Pattern INPUT_CODE = Pattern.compile("Cin(a?)([1-7])=([0-39])");   // "a": the block's
    private static final Pattern SCENARIO = Pattern.compile("Crl([1-4])=(\\d)");
    private static final Pattern SCHEDULE = Pattern.compile("((?:Hh|Ev)\\d\\d)(?:r([1-4])=(\\d{3}),(\\d{3})|(\\?))");
    private static final Pattern EVENT_SETTING = Pattern.compile("(Ev\\d\\d)s=(\\d+)");
    private static final Pattern RASP = Pattern.compile("Rasp(10|[1-9]) (?:(on|od|bu|vh),(\\d\\d:\\d\\d),([-01]{4})|of)");

    private String execute(String text) {
        Matcher m;
        if (text.equals("Data")) return status();
        if ((m = RELAY.matcher(text)).matches()) {
            boolean on = m.group(2).equals("on");
            String which = m.group(1);
            int from = which.equals("All") ? 0 : which.equals("S") ? 4 : which.equals("M") ? 5 : which.charAt(0) - '1';
            int to = which.equals("All") ? 3 : from;
            long until = 0;
            if (m.group(3) != null) {
                int unit = m.group(4).equals("h") ? 3600 : m.group(4).equals("m") ? 60 : 1;
                until = System.currentTimeMillis() + Integer.parseInt(m.group(3)) * unit * 1000L;
            }
            for (int i = from; i <= to; i++) {
                relays[i] = on;
                relayUntil[i] = until;
            }
            if (from >= 4) return "OK";
            return "REL" + (which.equals("All") ? "A" : which) + (on ? " ON OK" : " OF OK");
        }
        if (text.startsWith("Ohr=")) {
            boolean arm = text.charAt(4) == '1';
            if (arm && new String(inputs).contains("-")) return "Ohr ER";
            guard = arm;
            return "Ohr OK";
        }
        if ((m = THERMOSTAT.matcher(text)).matches()) {
            String[] t = thermostats[index(m.group(1))];
            String v = m.group(2);
            if (v.equals("of")) {
                t[0] = "of";
                t[1] = "--";
                t[2] = "--";
            } else if (v.endsWith("n")) {
                t[1] = two(v.substring(0, v.length() - 1));
            } else if (v.endsWith("o")) {
                t[2] = two(v.substring(0, v.length() - 1));
            } else {
                t[0] = two(v);
            }
            return text + " OK";
        }
        if ((m = HYSTERESIS.matcher(text)).matches()) {
            hysteresis[index(m.group(1))] = Integer.parseInt(m.group(2));
            return text + " OK";
        }
        if ((m = QUERY.matcher(text)).matches()) {
            int i = index(m.group(2));
            String head = "Tt" + m.group(1) + m.group(2) + "=";
            if (!m.group(1).isEmpty()) return head + String.format("%2d", hysteresis[i]);
            String[] t = thermostats[i];
            return head + t[0] + " " + t[1] + " " + t[2];
        }
        if ((m = CORRECTION.matcher(text)).matches()) {
            int i = m.group(1).charAt(0) - '1';
            if (m.group(2) != null) corrections[i] = Integer.parseInt(m.group(2));
            return "Tk" + m.group(1) + "=" + String.format("%+d", corrections[i]) + (m.group(2) != null ? " OK" : "");
        }
        if ((m = NIGHT.matcher(text)).matches()) {
            night[0] = m.group(1);
            night[1] = m.group(2);
            return "OK";
        }
        if (text.equals("TimeN?")) return "N" + night[0] + "," + night[1];
        if (text.equals("Time?"))
            return new SimpleDateFormat("dd/MM HH:mm").format(new Date(System.currentTimeMillis() + clockOffset));
        if ((m = PHONE.matcher(text)).matches()) {
            int i = m.group(1).equals("A") ? 9 : m.group(1).charAt(0) - '1';
            if (m.group(2) != null) {
                phones[i] = m.group(2);
                return "Num saved";
            }
            if (m.group(3) != null) {
                phones[i] = null;
                return "Del OK";
            }
            return phones[i] == null ? "No num" : phones[i];
        }
        if ((m = LIMITS.matcher(text)).matches()) {
            if (m.group(3) != null) return "Tlim" + m.group(1) + "=" + limits.getOrDefault(m.group(1), "95 95");
            limits.put(m.group(1), m.group(2));
            return "Tlim OK";
        }
        if (text.equals("Fw")) return firmware;
        if (text.equals("Sgsm")) return String.format("%02d", gsmLevel);
        if (text.startsWith("Ca=")) {
            callFunction = text.equals("Ca=-") ? -1 : Integer.parseInt(text.substring(3));
            return "OK";
        }
        if (text.equals("Ca?")) return callFunction < 0 ? "no" : String.format("%02d", callFunction);
        if ((m = INPUT_CONFIG.matcher(text)).matches()) {
            inputConfig[m.group(1).charAt(0) - '1'] = m.group(2);
            return "OK";
        }
        if (text.equals("Cfg?")) return String.join("", inputConfig);
        if (block && (m = BLOCK_RELAY.matcher(text)).matches()) {
            blockRelays[m.group(1).charAt(0) - '1'] = m.group(2).equals("on");
            return "OK";
        }
        if ((m = INPUT_CODE.matcher(text)).matches() && (m.group(1).isEmpty() || block)) {
            (m.group(1).isEmpty() ? inputCodes : blockInputs)[m.group(2).charAt(0) - '1'] = m.group(3).charAt(0);
            return "OK";
        }
        if (text.equals("Cin?")) return "Cin" + new String(inputCodes);
        if (block && text.equals("Cina?")) return "Cin" + new String(blockInputs);
        if ((m = SCENARIO.matcher(text)).matches()) {
            scenarios[m.group(1).charAt(0) - '1'] = m.group(2).charAt(0) - '0';
            return "OK";
        }
        if (text.equals("Crl?")) {
            StringBuilder b = new StringBuilder();
            for (int s : scenarios) b.append(s);
            return b.toString();
        }
        if ((m = SCHEDULE.matcher(text)).matches()) {
            String[] h = schedules.computeIfAbsent(m.group(1), k -> {
                String[] codes = new String[8];
                Arrays.fill(codes, "255");
                return codes;
            });
            if (m.group(5) != null) return String.join(";", h);
            int r = m.group(2).charAt(0) - '1';
            h[r] = m.group(3);
            h[4 + r] = m.group(4);
            return "OK";
        }
        if ((m = EVENT_SETTING.matcher(text)).matches()) {
            eventSettings.put(m.group(1), Integer.parseInt(m.group(2)));
            return "OK";
        }
        if ((m = RASP.matcher(text)).matches()) {
            String slot = m.group(2) == null ? null : m.group(2) + "," + m.group(3) + "," + m.group(4);
            rasp[Integer.parseInt(m.group(1)) - 1] = slot;
            return "OK";
        }
        if (text.equals("Rasp?")) {
            StringBuilder b = new StringBuilder();
            for (String r : rasp) b.append(b.length() == 0 ? "" : "\n").append(r == null ? "--,--:--,----" : r);
            return b.toString();
        }
        return "Err";
    }

    private static int index(String digit) {
        return digit.isEmpty() ? 0 : digit.equals("b") ? 4 : digit.charAt(0) - '1';
    }

    private static String two(String v) {
        return v.length() == 1 ? "0" + v : v;
    }

    /**
     * The status report. Without a block, the 56-character "OHR=" form: guard at 4, T1 8-10, T2 12-14, module
     * 16-18, inputs 23-27, relays 1-4 as ON/OF ending at 34, 37, 40, 43, mains 47-50, battery 52-55. With block 1,
     * the 91-character form: T1, T2 as before, inputs 19-23, relays 1-3 ending at 30, 33, 36, mains 40-43, battery
     * 45-48, then "B1": its temperature 55-57, inputs 62-68, relays 1-6 ending at 75, 78, ..., 90.
     */
    private String status() {
        for (int i = 0; i < 4; i++) {
            if (relayUntil[i] != 0 && System.currentTimeMillis() >= relayUntil[i]) {
                relays[i] = !relays[i];
                relayUntil[i] = 0;
            }
        }
        String head = "OHR=" + (guard ? 1 : 0) + " T:" + t1 + " " + t2 + " ";
        if (!block) {
            return head + moduleT + " IN:" + new String(inputs) + " REL:" + onOff(relays, 4)
                    + " U:" + mains + " " + battery;
        }
        return head + "IN:" + new String(inputs) + " REL:" + onOff(relays, 3) + " U:" + mains + " " + battery
                + " B1 T:" + blockT + " IN:" + new String(blockInputStates) + " REL:" + onOff(blockRelays, 6);
    }

    private static String onOff(boolean[] relays, int n) {
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < n; i++) r.append(i == 0 ? "" : " ").append(relays[i] ? "ON" : "OF");
        return r.toString();
    }

    // ---- the network's part: SMS-DELIVER PDUs in an SMS_RECEIVED broadcast ----

    /** Sends a text from this number to the app, as the phone's radio would deliver it. */
    public void send(String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus(text));
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
    }

    /** UCS2 SMS-DELIVER PDUs (no SMSC), one per 70 characters, or with a concatenation header per 67. */
    private Object[] pdus(String text) {
        byte[] ucs2 = text.getBytes(StandardCharsets.UTF_16BE);
        int parts = ucs2.length <= 140 ? 1 : (ucs2.length + 133) / 134;
        int ref = ++reference & 0xff;
        Object[] pdus = new Object[parts];
        for (int p = 0; p < parts; p++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0x00);                                  // SMSC: none
            pdu.write(parts > 1 ? 0x44 : 0x04);               // SMS-DELIVER, no more messages, UDHI when split
            String digits = number.replace("+", "");
            pdu.write(digits.length());
            pdu.write(number.startsWith("+") ? 0x91 : 0x81);
            for (int i = 0; i < digits.length(); i += 2) {
                int lo = digits.charAt(i) - '0';
                int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xf;
                pdu.write(hi << 4 | lo);
            }
            pdu.write(0x00);                                  // PID
            pdu.write(0x08);                                  // DCS: UCS2
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(System.currentTimeMillis());
            int[] scts = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0};
            for (int v : scts) pdu.write((v % 10) << 4 | v / 10);
            int from = parts > 1 ? p * 134 : 0;
            int len = Math.min(parts > 1 ? 134 : 140, ucs2.length - from);
            if (parts > 1) {
                pdu.write(len + 6);
                pdu.write(new byte[]{5, 0, 3, (byte) ref, (byte) parts, (byte) (p + 1)}, 0, 6);
            } else {
                pdu.write(len);
            }
            pdu.write(ucs2, from, len);
            pdus[p] = pdu.toByteArray();
        }
        return pdus;
    }
}
