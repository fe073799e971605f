// Stand-in for the weather service's current-weather API (GET /data/2.5/weather?q=NAME), for runs
// and tests on this machine: a small HTTP server on loopback that answers from a data file of
// cities, in the service's JSON shape, and with 404 "city not found" for a city it does not hold.
// Run it alone with: java stubs/weather/standin/WeatherServiceStandIn.java [port] [cities file]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServiceStandIn {

    public static final String PATH = "/data/2.5/weather";
    public static final Path DEFAULT_CITIES = Path.of("stubs/weather/standin/cities.tsv");

    private final Map<String, String[]> cities = new HashMap<>();
    private final HttpServer server;

    /** Port 0 takes a free port. The file holds a city a line, its fields separated by tabs. */
    public WeatherServiceStandIn(int port, Path citiesFile) throws IOException {
        for (String line : Files.readAllLines(citiesFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.split("\t");
                cities.put(fields[0].toLowerCase(Locale.ROOT), fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** The address that the app's weather.baseUrl setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String city = query != null && query.startsWith("q=")
                ? URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT) : "";
        String[] f = cities.get(city);
        int status = f == null ? 404 : 200;
        String body = f == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : String.format(Locale.ROOT,
                "{\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],\"main\":{\"temp\":%s,\"pressure\":%s,\"humidity\":%s},"
                        + "\"wind\":{\"speed\":%s},\"clouds\":{\"all\":%s},\"sys\":{\"country\":\"%s\",\"sunrise\":%s,\"sunset\":%s},"
                        + "\"name\":\"%s\",\"cod\":200}",
                f[3], f[4], f[2], f[5], f[6], f[8], f[7], f[1], f[9], f[10], f[0]);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        WeatherServiceStandIn standIn = new WeatherServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Path.of(args[1]) : DEFAULT_CITIES);
        System.out.println("Weather stand-in at " + standIn.baseUrl());
    }
}
