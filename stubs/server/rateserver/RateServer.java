package rateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's rate server (stubs/, see README), on this machine's loopback only. It
 * answers from the data files in one folder:
 *   GET /rates?city=seoul           the city's current rates (CITY.csv), with the update time, the
 *                                   latest app version code and the rate mode
 *   GET /history?code=EUR&months=3  one currency's standard rates over the last months (history.csv)
 * An unknown city or currency, or a bad request, is a 404 or 400 answer with an "error".
 * Run it with: java stubs/server/rateserver/RateServer.java [data folder] [port]
 */
public final class RateServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private final Path data;
    private final HttpServer http;

    private RateServer(Path data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/rates", exchange -> answer(exchange, rates(query(exchange).get("city"))));
        http.createContext("/history", exchange -> {
            Map<String, String> query = query(exchange);
            answer(exchange, history(query.get("code"), query.get("months")));
        });
        http.start();
    }

    public static RateServer start(Path data, int port) throws IOException {
        return new RateServer(data, port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8931;
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"), port);
        System.out.println("rate server on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    /** The current rates of a city: HTTP status and JSON body. */
    public Answer rates(String city) throws IOException {
        if (city == null || !city.matches("[a-z]+") || !Files.exists(data.resolve(city + ".csv"))) {
            return Answer.error(404, "unknown city");
        }
        Map<String, String> head = new HashMap<>();
        StringBuilder rows = new StringBuilder();
        for (String line : lines(city + ".csv")) {
            String[] f = line.split(",");
            if (f.length == 2) {
                head.put(f[0], f[1]);
                continue;
            }
            BigDecimal standard = new BigDecimal(f[1]);
            BigDecimal cash = new BigDecimal(f[2]);
            BigDecimal transfer = new BigDecimal(f[3]);
            rows.append(rows.length() == 0 ? "" : ",")
                .append("{\"sign\":\"").append(f[0])
                .append("\",\"standard\":\"").append(f[1])
                .append("\",\"buy\":\"").append(spread(standard, cash, 1))
                .append("\",\"sell\":\"").append(spread(standard, cash, -1))
                .append("\",\"send\":\"").append(spread(standard, transfer, 1))
                .append("\",\"receive\":\"").append(spread(standard, transfer, -1))
                .append("\",\"change\":\"").append(round(standard.subtract(new BigDecimal(f[4]))))
                .append("\"}");
        }
        return new Answer(200, "{\"city\":\"" + city + "\",\"updated\":\"" + head.get("updated") + "\",\"version\":"
            + head.get("version") + ",\"mode\":\"" + head.get("mode") + "\",\"rates\":[" + rows + "]}");
    }

    /** The standard rates of one currency over the months before the last day of the history. */
    public Answer history(String code, String months) throws IOException {
        if (months == null || !months.matches("[1-9][0-9]{0,2}")) return Answer.error(400, "bad months");
        List<String> lines = lines("history.csv");
        String[] header = lines.get(0).split(",");
        int column = List.of(header).indexOf(code);
        if (code == null || column < 1) return Answer.error(404, "no history for " + code);
        String last = lines.get(lines.size() - 1).split(",")[0];
        String from = LocalDate.parse(last, DAY).minusMonths(Integer.parseInt(months)).format(DAY);
        StringBuilder points = new StringBuilder();
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",");
            if (f[0].compareTo(from) < 0) continue;
            points.append(points.length() == 0 ? "" : ",")
                .append("{\"date\":\"").append(f[0]).append("\",\"rate\":").append(f[column]).append("}");
        }
        return new Answer(200, "{\"code\":\"" + code + "\",\"months\":" + months + ",\"points\":[" + points + "]}");
    }

    /** The standard rate moved by a spread in percent, up or down; "0" where there is no spread. */
    private static String spread(BigDecimal standard, BigDecimal percent, int sign) {
        if (percent.signum() == 0) return "0";
        BigDecimal factor = BigDecimal.ONE.add(percent.movePointLeft(2).multiply(BigDecimal.valueOf(sign)));
        return round(standard.multiply(factor));
    }

    private static String round(BigDecimal value) {
        return (value.abs().compareTo(BigDecimal.ONE) >= 0 ? value.setScale(2, RoundingMode.HALF_UP)
            : value.round(new MathContext(6))).stripTrailingZeros().toPlainString();
    }

    /** The data lines of a file, without comments. */
    private List<String> lines(String file) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        lines.removeIf(line -> line.isEmpty() || line.startsWith("#"));
        return lines;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An HTTP status with its JSON body. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Answer error(int status, String message) {
            return new Answer(status, "{\"error\":\"" + message.replace("\"", "") + "\"}");
        }
    }
}
