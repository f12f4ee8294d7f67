// AgentServer stands in for the two servers the terminal MIDlet talks to:
// the agent server (http://server.example/xml.php) and the update server
// (http://wap.updates.example/products/terminal/version.txt).
// Start: java stubs/AgentServer.java <port> [datafile]   (Java 17, JDK only; the data file
// defaults to stubs/server-data.txt). It listens on 127.0.0.1:<port>. The app reaches it through
// the JVM proxy setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests keep the
// original URL; /xml.php and /version.txt are answered that way and directly.
// The state (agents, providers, payments, balance, commission, rewards, messages) starts from the
// data file and lives in memory for the run. One line per request goes to stderr.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentServer {

    static class Agent {
        String terminal, login, password, name, id;
        boolean blocked;
        BigDecimal balance, acCom;
        Map<String, Payment> payments = new LinkedHashMap<>();    // by trn
        List<Message> messages = new ArrayList<>();
        TreeMap<String, BigDecimal[]> rewards = new TreeMap<>();  // yyyy-MM-01 -> {com paid out, rew accrued}
    }

    record Provider(String pid, String pname, String tid, String cms, String cnl, String minsum,
                    String maxsum, String sorting, String lf, String lt) {}

    static class Payment {
        String trn, prv, account, timeget;  // timeget: yyyy-MM-dd HH:mm:ss, when the server took it
        BigDecimal fsum, tsum;
        int code;                           // 0 accepted, 90 completed, 181 cancelled
    }

    static class Message {
        String nid, dt, title, body;
        boolean done;
    }

    static final List<Agent> agents = new ArrayList<>();
    static final Map<String, Provider> providers = new LinkedHashMap<>();
    static final Map<String, String> subscribers = new HashMap<>();  // pid|account -> name
    static String version = "";

    static final BigDecimal HUNDRED = new BigDecimal(100), CENT = new BigDecimal("0.01");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/AgentServer.java <port> [datafile]");
            System.exit(2);
        }
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server-data.txt");
        load(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", AgentServer::handle);
        server.start();
        System.err.println("AgentServer on 127.0.0.1:" + args[0] + " with " + data + ": " + agents.size()
                + " agents, " + providers.size() + " providers, version " + version);
    }

    static void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "version" -> version = f[1];
                case "agent" -> {
                    Agent a = new Agent();
                    a.terminal = f[1]; a.login = f[2]; a.password = f[3]; a.name = f[4]; a.id = f[5];
                    a.balance = new BigDecimal(f[6]); a.acCom = new BigDecimal(f[7]); a.blocked = f[8].equals("1");
                    agents.add(a);
                }
                case "prv" -> providers.put(f[1], new Provider(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10]));
                case "message" -> {
                    Message m = new Message();
                    m.nid = f[2]; m.dt = f[3]; m.title = f[4]; m.body = f[5];
                    agent(f[1]).messages.add(m);
                }
                case "reward" -> agent(f[1]).rewards.put(month(YearMonth.now().plusMonths(Integer.parseInt(f[2]))),
                        new BigDecimal[] {new BigDecimal(f[3]), new BigDecimal(f[4])});
                case "subscriber" -> subscribers.put(f[1] + "|" + f[2], f[3]);
                case "payment" -> {
                    Payment p = new Payment();
                    p.trn = f[2]; p.prv = f[3]; p.account = f[4]; p.fsum = new BigDecimal(f[5]); p.tsum = new BigDecimal(f[6]);
                    p.code = Integer.parseInt(f[7]);
                    p.timeget = LocalDate.now().plusDays(Integer.parseInt(f[8])) + " " + f[9];
                    agent(f[1]).payments.put(p.trn, p);
                }
                default -> throw new IOException("unknown record in " + file + ": " + line);
            }
        }
    }

    static Agent agent(String terminal) {
        for (Agent a : agents) if (a.terminal.equals(terminal)) return a;
        throw new IllegalArgumentException("no agent " + terminal);
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        int status = 200;
        String type = "text/plain; charset=utf-8", reply, note;
        synchronized (AgentServer.class) {
            if (path.endsWith("/version.txt")) {
                reply = version;
                note = "version " + version;
            } else if (path.endsWith("/xml.php")) {
                String[] answer = answer(decode(body));
                reply = answer[0];
                note = answer[1];
                type = "text/xml; charset=utf-8";
            } else {
                status = 404;
                reply = "not found";
                note = "404";
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.err.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + note);
    }

    // The app writes the body in the platform charset although it declares utf-8.
    static String decode(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, Charset.defaultCharset());
        }
    }

    // ---- requests ----

    static String[] answer(String req) {
        String num = text(req, "requestNum"), terminal = text(req, "terminalNum"), login = text(req, "login");
        Agent a = null;
        for (Agent x : agents) if (x.terminal.equals(terminal) && x.login.equals(login)) a = x;
        // 150 unknown agent, 12 wrong password, 13 blocked (LoginResponseHandler's three refusals)
        int rc = a == null ? 150 : !a.password.equals(text(req, "password")) ? 12 : a.blocked ? 13 : 0;
        StringBuilder out = new StringBuilder();
        if (rc == 0) {
            try {
                rc = dispatch(num, req, a, out);
            } catch (RuntimeException e) {
                e.printStackTrace();
                rc = 300;
            }
        }
        if (rc != 0) out.setLength(0);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>" + rc + "</resultCode>"
                + el("requestNum", num) + out + el("isShortMessage", String.valueOf(rc == 0 ? unread(a) : 0)) + "</response>";
        return new String[] {xml, num + " terminal=" + terminal + " login=" + login + " -> " + rc};
    }

    static int dispatch(String num, String req, Agent a, StringBuilder out) {
        switch (num) {
            case "GET_CONFIG_2" -> {
                out.append(el("name", a.name)).append(el("id_agent", a.id)).append(el("balance", money(a.balance))).append("<providers>");
                for (Provider p : providers.values())
                    out.append(tag("prv", "pid", p.pid(), "pname", p.pname(), "tid", p.tid(), "cms", p.cms(), "cnl", p.cnl(),
                            "minsum", p.minsum(), "maxsum", p.maxsum(), "sorting", p.sorting(), "lf", p.lf(), "lt", p.lt()));
                out.append("</providers>");
            }
            case "GET_BALANCE" -> out.append(el("balance", money(a.balance))).append(el("ac_com", money(a.acCom)));
            case "PAY" -> {
                // the same requestNum carries new payments (<auth>) and status queries (<status>)
                boolean query = Pattern.compile("<status\\b").matcher(req).find();
                for (Map<String, String> at : tags(req, "payment")) {
                    String trn = at.getOrDefault("trn", "");
                    int code = query ? status(a, trn) : pay(a, trn, at);
                    out.append(tag("payment", "trn", trn, "resultCode", String.valueOf(code)));
                }
            }
            case "PAYMENT_CANCEL_REQUEST" -> {
                String trn = first(tags(req, "payment")).getOrDefault("trn", "");
                out.append(tag("payment", "trn", trn, "resultCode", String.valueOf(cancel(a, trn))));
            }
            case "SEARCH_PAY" -> {
                String account = text(req, "Account");
                listPayments(a, out, p -> p.account.equals(account));
            }
            case "HISTORY_CASH" -> {
                String day = text(req, "inDate");
                listPayments(a, out, p -> p.timeget.startsWith(day));
            }
            case "DAYLY_REPORT" -> {
                // <inDate>day</inDate><Options typepay='t'>o</Options>: o = 0 rows and totals, 1 totals only
                String day = text(req, "inDate"), type = first(tags(req, "Options")).getOrDefault("typepay", "0");
                BigDecimal payto = BigDecimal.ZERO, payfrom = BigDecimal.ZERO;
                int count = 0;
                for (Payment p : a.payments.values()) {
                    if (!p.timeget.startsWith(day) || !ofType(type, p)) continue;
                    if (!text(req, "Options").equals("1"))
                        out.append(tag("payment", "account", p.account, "resultCode", String.valueOf(p.code),
                                "payto", money(p.tsum), "payfrom", money(p.fsum)));
                    count++;
                    payto = payto.add(p.tsum);
                    payfrom = payfrom.add(p.fsum);
                }
                out.append(tag("rep", "count", String.valueOf(count), "sum", money(payto), "payfrom", money(payfrom)));
            }
            case "REPORT_PERIOD" -> {
                // <DateFrom/><DateTo/><Options typepay='t'>o</Options>: o = 0 one row per day, 1 one per provider name
                String from = text(req, "DateFrom"), to = text(req, "DateTo");
                String type = first(tags(req, "options")).getOrDefault("typepay", "0");
                boolean byProvider = text(req, "options").equals("1");
                TreeMap<String, Object[]> groups = new TreeMap<>();  // key -> {count, payfrom, realpay}
                for (Payment p : a.payments.values()) {
                    String day = p.timeget.substring(0, 10);
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0 || !ofType(type, p)) continue;
                    Object[] g = groups.computeIfAbsent(byProvider ? providers.get(p.prv).pname() : day, k -> new Object[] {0, BigDecimal.ZERO, BigDecimal.ZERO});
                    g[0] = (Integer) g[0] + 1;
                    g[1] = ((BigDecimal) g[1]).add(p.fsum);
                    g[2] = ((BigDecimal) g[2]).add(p.tsum);
                }
                groups.forEach((k, g) -> out.append(tag("rep", byProvider ? "name" : "date", k,
                        "count", String.valueOf(g[0]), "payfrom", money((BigDecimal) g[1]), "realpay", money((BigDecimal) g[2]))));
            }
            case "DEALER_REWARDS" -> {
                out.append("<rewards>");
                a.rewards.descendingMap().forEach((m, r) -> out.append(tag("reward", "date", m, "com", money(r[0]), "rew", money(r[1]))));
                out.append("</rewards>");
            }
            case "COMISSION_DONE" -> {
                reward(a, month(YearMonth.now()))[0] = reward(a, month(YearMonth.now()))[0].add(a.acCom);
                a.balance = a.balance.add(a.acCom);
                a.acCom = BigDecimal.ZERO;
                out.append(el("balance", money(a.balance))).append(el("ac_com", money(a.acCom)));
            }
            case "GET_SHORT_MESSAGE" -> {
                out.append("<shortMessage count='").append(unread(a)).append("'>");
                for (Message m : a.messages)
                    if (!m.done) out.append(tag("message", "nid", m.nid, "dt", m.dt, "title", m.title, "body", m.body));
                out.append("</shortMessage>");
            }
            case "DONE_SHORT_MESSAGE" -> {
                for (Map<String, String> at : tags(req, "message"))
                    for (Message m : a.messages) if (m.nid.equals(at.get("nid"))) m.done = true;
            }
            case "DELETE_ALL_MESSAGE" -> a.messages.forEach(m -> m.done = true);
            case "ABONENT_INFO" -> {
                Map<String, String> at = first(tags(req, "info"));
                String account = at.getOrDefault("account", ""), prv = at.getOrDefault("prv", "");
                String name = subscribers.get(prv + "|" + account);
                out.append(tag("info", "account", account, "prv", prv, "name", name == null ? "" : name,
                        "resultCode", name == null ? "5" : "0"));
            }
            case "PING" -> { }
            default -> {
                return 300;
            }
        }
        return 0;
    }

    // A new payment; a trn seen before gets its stored code. Only accepted payments are kept.
    static int pay(Agent a, String trn, Map<String, String> at) {
        Payment old = a.payments.get(trn);
        if (old != null) return old.code;
        Provider prv = providers.get(at.getOrDefault("prv_id", ""));
        if (prv == null) return 7;
        BigDecimal fsum, tsum;
        try {
            fsum = new BigDecimal(at.getOrDefault("fsum", ""));
            tsum = new BigDecimal(at.getOrDefault("tsum", ""));
        } catch (NumberFormatException e) {
            return 300;
        }
        String account = at.getOrDefault("account", "");
        if (account.isEmpty() || account.length() > Integer.parseInt(prv.lf())) return 4;
        // the limits apply to the amount credited, as TopUpForm checks them
        if (tsum.compareTo(new BigDecimal(prv.minsum())) < 0) return 241;
        if (tsum.compareTo(new BigDecimal(prv.maxsum())) > 0) return 242;
        // tsum = fsum less at most the provider's commission (TopUpForm truncates it to cents)
        BigDecimal least = fsum.subtract(fsum.multiply(new BigDecimal(prv.cms())).divide(HUNDRED)).setScale(2, RoundingMode.DOWN).subtract(CENT);
        if (tsum.compareTo(fsum) > 0 || tsum.compareTo(least) < 0) return 300;
        if (a.balance.compareTo(fsum) < 0) return 220;
        Payment p = new Payment();
        p.trn = trn; p.prv = prv.pid(); p.account = account; p.fsum = fsum; p.tsum = tsum;
        p.timeget = LocalDateTime.now().format(TIME);
        p.code = prv.cnl().equals("1") ? 0 : 90;
        // the agent's balance pays the whole fsum; the difference to tsum is its commission
        BigDecimal com = fsum.subtract(tsum);
        a.balance = a.balance.subtract(fsum);
        a.acCom = a.acCom.add(com);
        BigDecimal[] r = reward(a, p.timeget.substring(0, 8) + "01");
        r[1] = r[1].add(com);
        a.payments.put(trn, p);
        return p.code;
    }

    // Status query: an accepted payment (0) completes now (90); unknown trn -> 210.
    static int status(Agent a, String trn) {
        Payment p = a.payments.get(trn);
        if (p == null) return 210;
        if (p.code == 0) p.code = 90;
        return p.code;
    }

    // 181 cancelled and refunded; 188 unknown trn, 187 already cancelled, 186 provider
    // not cancellable, 185 already completed.
    static int cancel(Agent a, String trn) {
        Payment p = a.payments.get(trn);
        if (p == null) return 188;
        if (p.code == 181) return 187;
        if (!providers.get(p.prv).cnl().equals("1")) return 186;
        if (p.code != 0) return 185;
        p.code = 181;
        BigDecimal com = p.fsum.subtract(p.tsum);
        a.balance = a.balance.add(p.fsum);
        a.acCom = a.acCom.subtract(com);
        BigDecimal[] r = reward(a, p.timeget.substring(0, 8) + "01");
        r[1] = r[1].subtract(com);
        return 181;
    }

    static void listPayments(Agent a, StringBuilder out, Predicate<Payment> which) {
        out.append("<payments>");
        for (Payment p : a.payments.values())
            if (which.test(p))
                out.append(tag("payment", "prv", p.prv, "account", p.account, "payfrom", money(p.fsum), "payto", money(p.tsum),
                        "trn", p.trn, "resultCode", String.valueOf(p.code), "timeget", p.timeget, "cnl", providers.get(p.prv).cnl()));
        out.append("</payments>");
    }

    // typepay of the reports: 1 completed, 2 accepted not final, 3 cancelled, anything else all
    static boolean ofType(String type, Payment p) {
        return switch (type) {
            case "1" -> p.code == 90;
            case "2" -> p.code == 0;
            case "3" -> p.code == 181;
            default -> true;
        };
    }

    static int unread(Agent a) {
        return (int) a.messages.stream().filter(m -> !m.done).count();
    }

    static BigDecimal[] reward(Agent a, String month) {
        return a.rewards.computeIfAbsent(month, k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
    }

    static String month(YearMonth m) {
        return m.atDay(1).toString();
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- lenient reading and writing ----

    static String text(String req, String tag) {
        Matcher m = Pattern.compile("<" + tag + "\\b[^>]*>([^<]*)</" + tag + "\\s*>", Pattern.CASE_INSENSITIVE).matcher(req);
        return m.find() ? unescape(m.group(1)) : "";
    }

    static List<Map<String, String>> tags(String req, String tag) {
        List<Map<String, String>> list = new ArrayList<>();
        Matcher m = Pattern.compile("<" + tag + "\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(req);
        while (m.find()) {
            Map<String, String> at = new HashMap<>();
            Matcher a = Pattern.compile("([\\w:]+)\\s*=\\s*(['\"])(.*?)\\2", Pattern.DOTALL).matcher(m.group(1));
            while (a.find()) at.put(a.group(1), unescape(a.group(3)));
            list.add(at);
        }
        return list;
    }

    static Map<String, String> first(List<Map<String, String>> list) {
        return list.isEmpty() ? Map.of() : list.get(0);
    }

    static String unescape(String s) {
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        m.appendTail(b);
        return b.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
                .replace("\"", "&quot;").replace("\n", "&#10;");
    }

    static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    static String tag(String name, String... pairs) {
        StringBuilder b = new StringBuilder("<").append(name);
        for (int i = 0; i < pairs.length; i += 2) b.append(' ').append(pairs[i]).append("='").append(esc(pairs[i + 1])).append('\'');
        return b.append("/>").toString();
    }
}
