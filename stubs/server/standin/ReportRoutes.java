/*
 * Stand-in for the SDK's report-bus log server (log.gamevendor.example /sdk/report, /sdk/batch,
 * /sdk/init, /sdk/heart). Part of the stand-in server: it keeps every report it receives, in order,
 * so a test can see what arrived, and answers {"ret":1,...} as the report tasks expect.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each report is kept as its fields plus "_path"; a batch is kept as one entry per event.
 */
public final class ReportRoutes {

    private static final String KEY = "reports";

    /** "key":"value" of a flat JSON object whose values are all strings. */
    private static final Pattern PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private ReportRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/sdk/report", r -> r.p("event").isEmpty() ? fail("缺少 event") : keep(s, r.path(), r.params()));
        s.route("/sdk/init", r -> r.p("appid").isEmpty() ? fail("缺少 appid") : keep(s, r.path(), r.params()));
        s.route("/sdk/heart", r -> r.p("hToken").isEmpty() ? fail("缺少 hToken") : keep(s, r.path(), r.params()));
        s.route("/sdk/batch", r -> {
            List<Map<String, String>> events = objects(r.p("events"));
            if (events.isEmpty()) {
                return fail("events 为空");
            }
            for (Map<String, String> event : events) {
                keep(s, r.path(), event);
            }
            return ok("ok", "count", events.size());
        });
    }

    /** Every report received so far, oldest first; each holds its fields and "_path". */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reports(StandInServer s) {
        synchronized (s) {
            Object list = s.memo.get(KEY);
            return list == null ? new ArrayList<>() : new ArrayList<>((List<Map<String, String>>) list);
        }
    }

    /** The reports of one event name ("login", "pay", "init", …; heartbeats have no event: use "_heart"). */
    public static List<Map<String, String>> reports(StandInServer s, String event) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : reports(s)) {
            if (event.equals(m.get("event")) || "_heart".equals(event) && "/sdk/heart".equals(m.get("_path"))) {
                out.add(m);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object keep(StandInServer s, String path, Map<String, String> fields) {
        Map<String, String> m = new LinkedHashMap<>(fields);
        m.put("_path", path);
        ((List<Map<String, String>>) s.memo.computeIfAbsent(KEY, k -> new ArrayList<Map<String, String>>())).add(m);
        System.out.println("[stand-in] report " + path + " " + m.getOrDefault("event", ""));
        return ok("ok");
    }

    /** The top-level objects of a JSON array of flat string-valued objects. */
    private static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && depth++ == 0) {
                start = i;
            } else if (c == '}' && --depth == 0) {
                Map<String, String> m = new LinkedHashMap<>();
                Matcher pair = PAIR.matcher(json.substring(start, i + 1));
                while (pair.find()) {
                    m.put(unescape(pair.group(1)), unescape(pair.group(2)));
                }
                out.add(m);
            }
        }
        return out;
    }

    private static String unescape(String s) {
        Matcher u = Pattern.compile("\\\\u([0-9a-fA-F]{4})|\\\\(.)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (u.find()) {
            String rep = u.group(1) != null ? String.valueOf((char) Integer.parseInt(u.group(1), 16))
                    : "n".equals(u.group(2)) ? "\n" : "t".equals(u.group(2)) ? "\t" : u.group(2);
            u.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return u.appendTail(sb).toString();
    }
}
