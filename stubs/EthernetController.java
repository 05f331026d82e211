// A stand-in for the Ethernet controller's HTTP interface, for the tests and the start: a small HTTP server on
// loopback with Basic auth that keeps the controller's state (relays, guard, temperatures and thermostats, inputs,
// supply, phone numbers, night hours, events and schedules), answers GET /d01 (status JSON) and /d02 (memory
// dump) from it, and changes it on the POSTs the app sends (formats as read from the app's request code).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EthernetController {

    /** The main unit ("b0") or an expansion block ("b1", "b2", ...). */
    static class Unit {
        boolean on;                                         // "o": guard for b0, online for a block
        String[] t = {"+21.5", "+19.0"};                    // temperatures
        String[] tk = {"0", "0"};                           // corrections, tenths of a degree (b0 only)
        String[] tt = new String[9];                        // thermostats: day, night, guard; "--" = off
        String[] tg = {"1", "1"};                           // hysteresis
        String[] tl = {"-10", "+30", "-10", "+30"};         // low/high limits per temperature
        int[] it = {0, 0, 0, 0, 0};                         // input types: 0/1 guard NO/NC, 2/3 fire, 9 unused
        int[] in = {0, 0, 0, 0, 0};                         // input states: 1 = alarm
        int[] r = {0, 0, 0, 0, 9, 9};                       // relays: 0 off, 1 on, 9 unused

        Unit(boolean block) {
            on = block;
            if (block) {
                t = new String[]{"+20.0"};
                tt = new String[6];
                tg = new String[]{"1"};
                tl = new String[]{"-10", "+30"};
            }
            Arrays.fill(tt, "--");
        }
    }

    private static final int[] DAY = {4, 6, 10}, NIGHT = {5, 7, 11}, GUARD = {12, 13, 14};
    // events of the scenario pages p31..p58 (settings_scen_new.getPage)
    private static final Map<Integer, int[]> EVENT_PAGES = new LinkedHashMap<>();
    static {
        for (int p = 31; p <= 37; p++) EVENT_PAGES.put(p, new int[]{2 * (p - 31), 2 * (p - 31) + 1});
        EVENT_PAGES.put(38, new int[]{14});
        EVENT_PAGES.put(39, new int[]{15, 16});
        EVENT_PAGES.put(40, new int[]{17, 18});
        EVENT_PAGES.put(41, new int[]{19});
        EVENT_PAGES.put(42, new int[]{20, 21});
        EVENT_PAGES.put(57, new int[]{22, 23});
        EVENT_PAGES.put(58, new int[]{24});
    }

    private final HttpServer server;
    private final String auth;
    private final Unit main = new Unit(false);
    private final List<Unit> blocks = new ArrayList<>();
    private final String[] supply = {"12.5", "13.1"};
    private final String[] night = {"23", "07"};
    private String firmware = "dem-eth";                    // "f" of /d01
    private int gsmLevel = 20;                              // "g" of /d01: 0..31
    // memory dump served by /d02: phones 1-5 at 1538 and 6-10 at 1264 (a length byte and 16 characters each),
    // events at 1700 (event 24 at 3980), hourly schedules at 3260 (30 bytes each: 15 on codes, 15 off codes),
    // the events' SMS flags at 4043; 255 means empty
    private final int[] memory = new int[4096];

    public EthernetController(int port, String login, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        Arrays.fill(memory, 255);
        Arrays.fill(memory, 4043, 4063, 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Attaches an expansion block (b1, b2, … in /d01; POSTs to /p07, /p08, …). */
    public synchronized void addBlock() {
        blocks.add(new Unit(true));
    }

    public synchronized void setTemperature(int n, String value) {
        main.t[n - 1] = value;
    }

    public synchronized void setInput(int n, boolean alarm) {
        main.in[n - 1] = alarm ? 1 : 0;
    }

    public synchronized boolean relay(int n) {
        return main.r[n - 1] == 1;
    }

    public synchronized boolean guard() {
        return main.on;
    }

    public synchronized String phone(int n) {
        int a = phoneAddress(n - 1);
        StringBuilder s = new StringBuilder();
        for (int j = 0; j < 16 && memory[a] != 0 && memory[a] != 255; j++)
            if (memory[a + 1 + j] != 255) s.append((char) memory[a + 1 + j]);
        return s.toString();
    }

    public synchronized void setPhone(int n, String number) {
        int a = phoneAddress(n - 1);
        Arrays.fill(memory, a, a + 17, 255);
        memory[a] = number.length();
        for (int j = 0; j < number.length() && j < 16; j++) memory[a + 1 + j] = number.charAt(j);
    }

    /** The version /d01 reports ("f"). */
    public synchronized void setFirmware(String version) {
        firmware = version;
    }

    /** The GSM level /d01 reports ("g"). */
    public synchronized void setGsmLevel(int level) {
        gsmLevel = level;
    }

    /** An input's type code ("it", the codes in_settings_new posts as a<n+3>), as set on the device. */
    public synchronized void setInputType(int n, int type) {
        main.it[n - 1] = type;
    }

    /** An event (0-24) already in the memory for relay 1-3: its on and off codes. */
    public synchronized void setEvent(int event, int relay, int on, int off) {
        int a = (event < 24 ? 1700 + 30 * event : 3980) + relay - 1;
        memory[a] = on;
        memory[a + 15] = off;
    }

    /** An hourly schedule (hour 0-23) already in the memory for relay 1-3: its on and off codes. */
    public synchronized void setSchedule(int hour, int relay, int on, int off) {
        int a = 3260 + 30 * hour + relay - 1;
        memory[a] = on;
        memory[a + 15] = off;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String answer = "OK";
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"controller\"");
            code = 401;
            answer = "Unauthorized";
        } else {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                try {
                    if (path.equals("/d01")) answer = status();
                    else if (path.equals("/d02")) answer = dump();
                    else if (!"POST".equals(ex.getRequestMethod()) || !post(path, form(body))) {
                        code = 404;
                        answer = "Not found";
                    }
                } catch (RuntimeException e) {                     // a value that is not a number
                    code = 400;
                    answer = "Bad request";
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** "a=1&b=&bt" → {a:1, b:"", bt:""}; a value ends at the next '=' ("r1n=%C2%EA…" posts the button text). */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", -1);
            if (!kv[0].isEmpty()) m.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return m;
    }

    private boolean post(String path, Map<String, String> f) {
        if (!path.matches("/p[0-9]+")) return false;
        int page = Integer.parseInt(path.substring(2));
        if (page == 1 || page >= 7 && page < 7 + blocks.size()) {
            Unit u = page == 1 ? main : blocks.get(page - 7);
            boolean limitsForm = "".equals(f.get("bt"));       // tempr_lim posts "m<k>=…&bt"
            for (Map.Entry<String, String> e : f.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                if (k.matches("r[1-6][nf]") && u.r[k.charAt(1) - '1'] != 9) u.r[k.charAt(1) - '1'] = k.endsWith("n") ? 1 : 0;
                else if (k.matches("a[4-9]|a10") && page == 1) set(u.it, Integer.parseInt(k.substring(1)) - 4, v); // in_settings_new
                else if (k.matches("t[0-9]") && page != 1) set(u.it, k.charAt(1) - '0', v);                      // in_settings_block
                else if (k.equals("Ttgb")) u.tg[0] = v;
                else if (k.matches("m[0-9]+") && limitsForm) {
                    int m = Integer.parseInt(k.substring(1));
                    int i = page == 1 ? (m % 2 == 1 ? m - 1 : m + 1) : (m == 5 ? 0 : 1);   // m(2c+1) low, m(2c) high
                    if (i < u.tl.length) u.tl[i] = signed(v);
                } else if (k.matches("m[0-9]+")) thermostat(u, page != 1, Integer.parseInt(k.substring(1)), v);
            }
        } else if (page == 3) {
            if (f.containsKey("oh1")) main.on = true;
            if (f.containsKey("oh0")) main.on = false;
        } else if (page == 81) {
            for (Map.Entry<String, String> e : f.entrySet()) {
                String v = e.getValue();
                switch (e.getKey()) {
                    case "k5": main.tk[0] = v; break;
                    case "k6": main.tk[1] = v; break;
                    case "k16": main.tg[0] = v; break;
                    case "k17": main.tg[1] = v; break;
                    case "k8": night[0] = v; break;
                    case "k9": night[1] = v; break;
                }
            }
        } else if (page == 24) {
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!e.getKey().matches("m[0-9]")) continue;
                int n = e.getKey().charAt(1) - '0';
                if (e.getValue().isEmpty()) Arrays.fill(memory, phoneAddress(n), phoneAddress(n) + 17, 255);
                else setPhone(n + 1, e.getValue());
            }
        } else if (page >= 61 && page <= 72) {                                    // settings_rasp: two hours a page
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!e.getKey().matches("m[0-9]+")) continue;
                int m = Integer.parseInt(e.getKey().substring(1));
                int hour = 2 * (page - 61) + m / 30;
                memory[3260 + 30 * hour + (m % 30) / 2 + (m % 2) * 15] = code(e.getValue());
            }
        } else if (EVENT_PAGES.containsKey(page)) {                                // settings_scen_new
            int[] events = EVENT_PAGES.get(page);
            for (Map.Entry<String, String> e : f.entrySet()) {
                String k = e.getKey();
                if (k.matches("n[01]") && k.charAt(1) - '0' < events.length && events[k.charAt(1) - '0'] < 20)
                    memory[4043 + events[k.charAt(1) - '0']] = code(e.getValue());
                else if (k.matches("m[0-9]+") && Integer.parseInt(k.substring(1)) / 30 < events.length) {
                    int m = Integer.parseInt(k.substring(1)), ev = events[m / 30];
                    memory[(ev < 24 ? 1700 + 30 * ev : 3980) + (m % 30) / 2 + (m % 2) * 15] = code(e.getValue());
                }
            }
        } else return false;
        return true;
    }

    private static void set(int[] a, int i, String v) {
        if (i >= 0 && i < a.length) a[i] = Integer.parseInt(v);
    }

    /** m4/m5/m12 day/night/guard of thermostat 1, m6/m7/m13 of 2, m10/m11/m14 of 3 (a block's own one). */
    private static void thermostat(Unit u, boolean block, int m, String v) {
        for (int s = 0; s < 3; s++) {
            int slot = block ? s - 2 : s, part = m == DAY[s] ? 0 : m == NIGHT[s] ? 1 : m == GUARD[s] ? 2 : -1;
            if (part >= 0 && slot >= 0 && 3 * slot + part < u.tt.length) u.tt[3 * slot + part] = v.isEmpty() ? "--" : v;
        }
    }

    private static int code(String v) {
        return v.isEmpty() ? 255 : Integer.parseInt(v);
    }

    private static String signed(String v) {
        int i = Integer.parseInt(v.replace("+", ""));
        return (i < 0 ? "-" : "+") + String.format("%02d", Math.abs(i));
    }

    private static int phoneAddress(int i) {
        return i < 5 ? 1538 + 17 * i : 1264 + 17 * (i - 5);
    }

    /** Temperature alarm: outside its low/high limits. */
    private static int alarm(Unit u, int k) {
        try {
            float t = Float.parseFloat(u.t[k]);
            return t < Float.parseFloat(u.tl[2 * k]) || t > Float.parseFloat(u.tl[2 * k + 1]) ? 1 : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String status() {
        StringBuilder s = new StringBuilder("{\"f\":\"").append(firmware).append("\",\"d\":\"")
                .append(new SimpleDateFormat("dd.MM.yy HH:mm").format(new Date()))
                .append("\",\"n\":").append(strings(night)).append(",\"g\":").append(gsmLevel);
        for (int b = 0; b <= blocks.size(); b++) {
            Unit u = b == 0 ? main : blocks.get(b - 1);
            int[] ta = new int[u.t.length];
            for (int k = 0; k < ta.length; k++) ta[k] = alarm(u, k);
            s.append(",\"b").append(b).append("\":{\"o\":").append(u.on ? 1 : 0)
                    .append(",\"t\":").append(strings(u.t)).append(",\"ta\":").append(Arrays.toString(ta));
            if (b == 0) s.append(",\"tk\":").append(strings(u.tk));
            s.append(",\"tt\":").append(strings(u.tt)).append(",\"tg\":").append(strings(u.tg))
                    .append(",\"tl\":").append(strings(u.tl)).append(",\"it\":").append(Arrays.toString(u.it))
                    .append(",\"i\":").append(Arrays.toString(u.in)).append(",\"r\":").append(Arrays.toString(u.r));
            if (b == 0) s.append(",\"v\":").append(strings(supply));
            s.append('}');
        }
        return s.append("}\n").toString();
    }

    private static String strings(String[] a) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < a.length; i++) s.append(i > 0 ? "," : "").append('"').append(a[i]).append('"');
        return s.append(']').toString();
    }

    /** The memory as 4096 three-digit values after a 6-character head (phone_numbers reads substring(6, 16389)). */
    private String dump() {
        StringBuilder s = new StringBuilder("{\"m\":[");
        for (int i = 0; i < memory.length; i++) s.append(i > 0 ? "," : "").append(String.format("%03d", memory[i]));
        return s.append("]}\n").toString();
    }
}
