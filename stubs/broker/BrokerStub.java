/*
 * Stand-in for the broker's servers, which can't be had here: one small program that serves the
 * news link and the trade link on one TCP port and the news lists, articles and login page on an
 * HTTP port, all on 127.0.0.1. It keeps its state in memory, loaded from its data file
 * (stubs/broker-data.txt), and computes each answer from the request and that state.
 *
 * Start: java stubs/broker/BrokerStub.java 18080 18081 stubs/broker-data.txt
 */
package broker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrokerStub {
    static final int TYPE_TEXT = 1;
    static final int TYPE_BINARY = 2;
    static final int TYPE_DATA = 4;

    /** Sections of the data file: "account zhang" -> key -> values. */
    final Map<String, Map<String, List<String>>> data = new LinkedHashMap<>();
    final Set<String> passports = ConcurrentHashMap.newKeySet();
    final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket tcp;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Paths.get(args[2]));
    }

    public static BrokerStub start(int tcpPort, int httpPort, Path dataFile) throws IOException {
        BrokerStub stub = new BrokerStub();
        stub.load(dataFile);
        InetAddress local = InetAddress.getLoopbackAddress();
        stub.tcp = new ServerSocket(tcpPort, 50, local);
        stub.http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        stub.http.createContext("/", stub::serveHttp);
        stub.http.start();
        Thread acceptor = new Thread(stub::accept, "stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return stub;
    }

    /** The JSON the user data store holds for a user id. */
    public String userData(String userId) {
        return value("udata " + userId, "content");
    }

    public List<Connection> connections() {
        return connections;
    }

    public void stop() {
        http.stop(0);
        try {
            tcp.close();
            for (Connection connection : connections) {
                connection.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- data ----

    void load(Path file) throws IOException {
        Map<String, List<String>> section = null;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new LinkedHashMap<>();
                data.put(line.substring(1, line.length() - 1).trim(), section);
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                section.computeIfAbsent(line.substring(0, eq).trim(), k -> new ArrayList<>()).add(line.substring(eq + 1).trim());
            }
        }
    }

    /** The first value of a key in a section, or null. */
    synchronized String value(String section, String key) {
        Map<String, List<String>> values = data.get(section);
        List<String> list = values == null ? null : values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    synchronized List<String> values(String section, String key) {
        Map<String, List<String>> values = data.get(section);
        return values == null || !values.containsKey(key) ? Collections.emptyList() : new ArrayList<>(values.get(key));
    }

    synchronized void put(String section, String key, String value) {
        data.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(key, new ArrayList<>(List.of(value)));
    }

    /** Names of the sections that start with the prefix, without it, in file order. */
    synchronized List<String> sections(String prefix) {
        List<String> names = new ArrayList<>();
        for (String name : data.keySet()) {
            if (name.startsWith(prefix)) {
                names.add(name.substring(prefix.length()));
            }
        }
        return names;
    }

    static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return fields;
    }

    // ---- TCP: the news link and the trade link ----

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Connection connection = new Connection(tcp.accept());
                connections.add(connection);
                Thread thread = new Thread(connection, "stub-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection: who logged in on it and the frame-hidden flag it sent. */
    public class Connection implements Runnable {
        final Socket socket;
        volatile String account;
        volatile String hidden;
        volatile boolean news;
        volatile String[] subscription;
        final List<Integer> newsFrames = new CopyOnWriteArrayList<>();

        Connection(Socket socket) {
            this.socket = socket;
        }

        public String account() {
            return account;
        }

        /** Whether the news link uses this connection. */
        public boolean news() {
            return news;
        }

        public String hidden() {
            return hidden;
        }

        /** Frame ids of the news requests, in the order they came. */
        public List<Integer> newsFrames() {
            return newsFrames;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    if (frame.length > 0 && frame[0] == 'A') {
                        newsLogin(frame);
                    } else if (frame.length >= 18) {
                        request(frame);
                    }
                }
            } catch (IOException e) {
                connections.remove(this);
            }
        }

        /** The news link's 'A' frame: a status-3 reply with a body for a passport issued here. */
        private void newsLogin(byte[] frame) throws IOException {
            news = true;
            String text = new String(frame, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("Passport64=");
            int end = text.indexOf("VerifyType=", start);
            byte[] body = new byte[0];
            if (start >= 0 && end > start) {
                byte[] passport = Base64.getMimeDecoder().decode(text.substring(start + 11, end));
                // type (2 bytes), offset (2), length (2), then the passport up to "signlength"
                String content = new String(passport, 6, passport.length - 6, StandardCharsets.ISO_8859_1);
                if (passports.contains(content)) {
                    body = fields(content).get("account").getBytes(StandardCharsets.UTF_8);
                }
            }
            reply(8891, 3, TYPE_BINARY, body);
        }

        private void request(byte[] frame) throws IOException {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(frame));
            in.readUnsignedShort();
            int id = (int) ((in.readInt() & 0xFFFFFFFFL) >>> 16);
            in.readUnsignedShort();
            int frameType = in.readUnsignedShort();
            int page = in.readUnsignedShort();
            in.readInt();
            in.readUnsignedShort();
            String text = "";
            if (in.available() >= 4) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                text = new String(body, StandardCharsets.UTF_8);
            }
            if (frameType == 23) {
                // a news request: 9002 carries the frame-hidden flag
                news = true;
                newsFrames.add(id);
                if (id == 9002) {
                    hidden = fields(text.replace("\r", "")).get("hidden");
                }
                return;
            }
            String answer = trade(this, frameType, page, text);
            if (answer != null) {
                boolean xml = answer.startsWith("<");
                reply(id, 0, xml ? TYPE_DATA : TYPE_TEXT, answer.getBytes(StandardCharsets.UTF_8));
            }
        }

        /** A PacketHeader (frame code in checksum, status in flags, type in protocol), then the body. */
        void reply(int receiver, int status, int type, byte[] body) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(28);
            out.writeInt((int) (System.currentTimeMillis() / 1000));
            out.writeInt(receiver << 16);
            out.writeShort(type);
            out.writeInt(status);
            out.writeInt(body.length);
            out.writeInt(0);
            out.writeInt(0);
            out.write(body);
            synchronized (this) {
                DataOutputStream socketOut = new DataOutputStream(socket.getOutputStream());
                socketOut.writeInt(bytes.size());
                socketOut.write(bytes.toByteArray());
                socketOut.flush();
            }
        }
    }

    /** The trade link's requests by frame and page; null sends no reply. */
    String trade(Connection connection, int frame, int page, String text) {
        Map<String, String> request = fields(text);
        if (frame == 2054 && page == 1001) {
            return login(connection, request);
        }
        if (frame == 2201) {
            return null;
        }
        if (frame == 2020 && page == 1101) {
            return udata(request.getOrDefault("Url", ""));
        }
        if (frame == 2633 && page == 96) {
            return dde();
        }
        String account = connection.account;
        if (account == null || (request.containsKey("account") && !account.equals(request.get("account")))) {
            return "ret=1\nmsg=未登录";
        }
        if (frame == 2250 && page == 1307) {
            return "ret=0\naccount=" + account + "\nuserid=" + value("account " + account, "userid");
        }
        if (frame == 2605 && page == 1808) {
            return "ret=0\n" + capital(account);
        }
        if (frame == 2254 && page == 1310) {
            return capitalQuery(account, request);
        }
        if (frame == 2633 && page == 37) {
            return deals(account);
        }
        if (frame == 2633 && page == 309) {
            return subscribe(connection, account, request);
        }
        return "ret=-1\nmsg=unknown request " + frame + "/" + page;
    }

    private String login(Connection connection, Map<String, String> request) {
        String account = request.getOrDefault("account", "");
        String password = request.getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty()) {
            return "ret=1\nmsg=请输入账号和密码";
        }
        String section = "account " + account;
        if (value(section, "password") == null) {
            return "ret=2\nmsg=账号不存在";
        }
        if (!password.equals(value(section, "password"))) {
            return "ret=3\nmsg=密码错误";
        }
        connection.account = account;
        String userId = value(section, "userid");
        String content = "account=" + account + "&userid=" + userId + "&signdate="
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "&sign="
                + Long.toHexString(random.nextLong()) + "&";
        passports.add(content);
        return "ret=0\naccount=" + account + "\nuserid=" + userId + "\nqsid=" + (1000 + random.nextInt(9000))
                + "\npassport=" + content + "signlength=16";
    }

    static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /** Holdings rows of an account: code, quantity, cost, price, market value, profit. */
    List<String[]> holdings(String account) {
        List<String[]> rows = new ArrayList<>();
        for (String holding : values("account " + account, "holding")) {
            String[] h = holding.split(",");
            double quantity = Double.parseDouble(h[1]);
            double price = Double.parseDouble(value("price", h[0]));
            rows.add(new String[] {h[0], h[1], h[2], money(price), money(quantity * price),
                money(quantity * (price - Double.parseDouble(h[2])))});
        }
        return rows;
    }

    /** 36625 total assets, 36626 available cash, 36628 market value, 36629 profit and loss. */
    String capital(String account) {
        double cash = Double.parseDouble(value("account " + account, "cash"));
        double market = 0;
        double profit = 0;
        for (String[] row : holdings(account)) {
            market += Double.parseDouble(row[4]);
            profit += Double.parseDouble(row[5]);
        }
        return "36625=" + money(cash + market) + "\n36626=" + money(cash) + "\n36628=" + money(market)
                + "\n36629=" + money(profit);
    }

    static final int HOLDINGS_PAGE = 5;

    /** Profit and loss over cost, in percent; 0 without holdings. */
    double yieldOf(String account) {
        double cost = 0;
        double profit = 0;
        for (String[] row : holdings(account)) {
            cost += Double.parseDouble(row[1]) * Double.parseDouble(row[2]);
            profit += Double.parseDouble(row[5]);
        }
        return cost == 0 ? 0 : 100 * profit / cost;
    }

    /** The band of a yield rate: 0 above 30, then 10 wide with the upper end included, 7 at -30 and below. */
    static int band(double rate) {
        return rate > 30 ? 0 : rate <= -30 ? 7 : (int) Math.floor((30 - rate) / 10) + 1;
    }

    private String capitalQuery(String account, Map<String, String> request) {
        String query = request.getOrDefault("query", "");
        List<String[]> rows = holdings(account);
        switch (query) {
            case "status":
                return "ret=0\nstatus=正常\ntips=持仓" + rows.size() + "只";
            case "time":
                return "ret=0\ntime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            case "summary":
                return "ret=0\n" + capital(account);
            case "yield":
                int[] bands = new int[8];
                List<String> accounts = sections("account ");
                for (String other : accounts) {
                    bands[band(yieldOf(other))]++;
                }
                StringBuilder yields = new StringBuilder("ret=0\nyield=" + money(yieldOf(account)));
                for (int i = 0; i < bands.length; i++) {
                    yields.append("\nband").append(i).append('=').append(money(100.0 * bands[i] / accounts.size()));
                }
                return yields.toString();
            case "distribution":
                double total = Double.parseDouble(value("account " + account, "cash"));
                for (String[] row : rows) {
                    total += Double.parseDouble(row[4]);
                }
                StringBuilder slices = new StringBuilder("ret=0\ntime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()) + "\ncount=" + (total > 0 ? rows.size() + 1 : 0));
                for (int i = 0; i < rows.size() && total > 0; i++) {
                    slices.append("\nslice").append(i).append('=').append(rows.get(i)[0]).append(',')
                            .append(money(100 * Double.parseDouble(rows.get(i)[4]) / total));
                }
                if (total > 0) {
                    slices.append("\nslice").append(rows.size()).append("=现金,")
                            .append(money(100 * Double.parseDouble(value("account " + account, "cash")) / total));
                }
                return slices.toString();
            case "holdings":
            case "detail":
                int page = query.equals("detail") ? 0 : Integer.parseInt(request.getOrDefault("page", "1"));
                int from = page == 0 ? 0 : (page - 1) * HOLDINGS_PAGE;
                int to = page == 0 ? rows.size() : Math.min(from + HOLDINGS_PAGE, rows.size());
                StringBuilder out = new StringBuilder("ret=0\ncount=" + rows.size() + "\npage=" + Math.max(page, 1));
                for (int i = from; i < to; i++) {
                    out.append("\nrow").append(i).append('=').append(String.join(",", rows.get(i)));
                }
                return out.toString();
            default:
                return "ret=2\nmsg=unknown query " + query;
        }
    }

    /** Per sector (stock=code,large buy,large sell): net inflow and its percent of the turnover. */
    String dde() {
        StringBuilder out = new StringBuilder("ret=0");
        List<String> sectors = sections("sector ");
        for (int i = 0; i < sectors.size(); i++) {
            double buy = 0;
            double sell = 0;
            for (String stock : values("sector " + sectors.get(i), "stock")) {
                buy += Double.parseDouble(stock.split(",")[1]);
                sell += Double.parseDouble(stock.split(",")[2]);
            }
            out.append("\nrow").append(i).append('=').append(sectors.get(i)).append(',').append(money(buy - sell))
                    .append(',').append(money(buy + sell == 0 ? 0 : 100 * (buy - sell) / (buy + sell)));
        }
        return out.toString();
    }

    /** Per stock of the account's deals (deal=code,side,quantity,price): deals, bought, sold, amount. */
    String deals(String account) {
        Map<String, double[]> stocks = new LinkedHashMap<>();
        for (String deal : values("account " + account, "deal")) {
            String[] d = deal.split(",");
            double[] sums = stocks.computeIfAbsent(d[0], k -> new double[4]);
            double quantity = Double.parseDouble(d[2]);
            sums[0]++;
            sums[d[1].equals("buy") ? 1 : 2] += quantity;
            sums[3] += quantity * Double.parseDouble(d[3]);
        }
        StringBuilder out = new StringBuilder("ret=0");
        int i = 0;
        for (Map.Entry<String, double[]> stock : stocks.entrySet()) {
            double[] sums = stock.getValue();
            out.append("\nrow").append(i++).append('=').append(stock.getKey()).append(',').append((long) sums[0])
                    .append(',').append((long) sums[1]).append(',').append((long) sums[2]).append(',').append(money(sums[3]));
        }
        return out.toString();
    }

    /** reqtype=subscribe asks to confirm a subscription; reqtype=262144 does it against the cash. */
    private String subscribe(Connection connection, String account, Map<String, String> request) {
        if ("262144".equals(request.get("reqtype"))) {
            String[] pending = connection.subscription;
            connection.subscription = null;
            if (pending == null) {
                return "ret=3\nmsg=没有待确认的申购";
            }
            double cash = Double.parseDouble(value("account " + account, "cash"));
            double amount = Double.parseDouble(pending[1]);
            if (amount > cash) {
                return "ret=2\nmsg=可用资金不足，可用" + money(cash);
            }
            put("account " + account, "cash", money(cash - amount));
            return "ret=0\nmsg=申购成功：基金" + pending[0] + "，金额" + money(amount);
        }
        String code = request.getOrDefault("code", "");
        String amount = request.getOrDefault("amount", "");
        if (code.isEmpty() || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            return "ret=1\nmsg=请输入基金代码和申购金额";
        }
        connection.subscription = new String[] {code, amount};
        return "ret=0\nconfirm=确认申购基金" + code + "，金额" + money(Double.parseDouble(amount)) + "？";
    }

    /** The user data store: cc_query_zxgth answers a user's JSON, cc_save_zxgth replaces it. */
    private String udata(String url) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : url.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String userId = query.getOrDefault("userid", "");
        boolean known = false;
        for (String account : sections("account ")) {
            known |= userId.equals(value("account " + account, "userid"));
        }
        if (!known) {
            return "<root><ret code=\"1\" msg=\"unknown user\"/></root>";
        }
        String section = "udata " + userId;
        String version = value(section, "version") == null ? "1" : value(section, "version");
        if ("cc_query_zxgth".equals(query.get("reqtype"))) {
            String json = value(section, "content") == null ? "{}" : value(section, "content");
            return "<root><ret code=\"0\" msg=\"ok\"/><item version=\"" + version + "\">"
                    + json.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "</item></root>";
        }
        String json = query.getOrDefault("content", "").trim();
        if (!"cc_save_zxgth".equals(query.get("reqtype")) || !json.startsWith("{") || !json.endsWith("}")) {
            return "<root><ret code=\"2\" msg=\"bad request\"/></root>";
        }
        version = String.valueOf(Integer.parseInt(version) + 1);
        put(section, "content", json);
        put(section, "version", version);
        return "<root><ret code=\"0\" msg=\"ok\"/><item version=\"" + version + "\"></item></root>";
    }

    // ---- HTTP: login page, news lists and articles ----

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        String type = "text/plain; charset=utf-8";
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/login")) {
            body = LOGIN_PAGE;
            type = "text/html; charset=utf-8";
        } else if (path.equals("/news/columns")) {
            body = columns(base);
        } else if (path.matches("/news/col/\\w+/list_\\d+/")) {
            String[] parts = path.split("/");
            body = newsPage(parts[3], Integer.parseInt(parts[4].substring(5)));
        } else if (path.startsWith("/news/article/")) {
            body = article(path.substring(14));
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static final int PAGE_SIZE = 5;
    private final long started = System.currentTimeMillis();

    /** A news item's time: an offset before the start ("-30m", "-3h", "-2d") or a date. */
    String newsTime(String code) {
        String time = value("news " + code, "time");
        if (time.startsWith("-")) {
            long unit = time.endsWith("m") ? 60000L : time.endsWith("h") ? 3600000L : 86400000L;
            long offset = Long.parseLong(time.substring(1, time.length() - 1)) * unit;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(started - offset));
        }
        return time;
    }

    /** Codes of a column's news, newest first. */
    List<String> columnNews(String column) {
        List<String> codes = new ArrayList<>();
        for (String code : sections("news ")) {
            if (column.equals(value("news " + code, "column"))) {
                codes.add(code);
            }
        }
        codes.sort((a, b) -> newsTime(b).compareTo(newsTime(a)));
        return codes;
    }

    String columns(String base) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuilder out = new StringBuilder();
        for (String column : sections("column ")) {
            int count = 0;
            for (String code : columnNews(column)) {
                count += newsTime(code).startsWith(today) ? 1 : 0;
            }
            out.append("[row]\nname=").append(value("column " + column, "name")).append("\ntoday=").append(count)
                    .append("\nurl=").append(base).append("/news/col/").append(column).append("/list_1/\n");
        }
        return out.toString();
    }

    /** Page n of a column's news, PAGE_SIZE rows a page; null for no such column or page. */
    String newsPage(String column, int page) {
        List<String> codes = columnNews(column);
        int pages = (codes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (value("column " + column, "name") == null || page < 1 || page > Math.max(pages, 1)) {
            return null;
        }
        StringBuilder out = new StringBuilder("total=" + codes.size() + "\npages=" + pages + "\ncurrentPage=" + page
                + "\ncolumnName=" + value("column " + column, "name") + "\n");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, codes.size()); i++) {
            String section = "news " + codes.get(i);
            out.append("[row]\nseq=").append(i + 1).append("\ntitle=").append(value(section, "title"))
                    .append("\nctime=").append(newsTime(codes.get(i))).append("\nsource=")
                    .append(value(section, "source")).append("\nurl=").append(codes.get(i)).append('\n');
        }
        return out.toString();
    }

    String article(String code) {
        String section = "news " + code;
        if (value(section, "title") == null) {
            return null;
        }
        return "title=" + value(section, "title") + "\nsource=" + value(section, "source") + "\ntime="
                + newsTime(code) + "\n\n" + String.join("\n", values(section, "text"));
    }

    static final String LOGIN_PAGE = "<html><body><form onsubmit=\"location.href='login://submit?account='"
            + "+encodeURIComponent(this.account.value)+'&password='+encodeURIComponent(this.password.value);"
            + "return false;\">\n<input name=\"account\"><input name=\"password\" id=\"password\" type=\"password\">"
            + "<input type=\"submit\" value=\"登录\"></form>\n<script>function clearpass(){"
            + "document.getElementById('password').value='';}</script></body></html>\n";
}
