// Local replacements for the servers the app calls, written for this project: the geo-IP service
// (https://freegeoip.net/json/ on 127.0.0.1:443), and on 127.0.0.1:80 the app's ad service
// (/prank_adservice/) and the speed-test server (/speedtest/). stubs/hosts points their names here.
// Run standalone with: java stubs/server/localserver/LocalServers.java
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServers {
    private static final String DIR = "stubs/";
    private static final String[] GEO_FIELDS = {"country_code", "country_name", "region_code", "region_name",
            "city", "zip_code", "time_zone", "latitude", "longitude", "metro_code"};
    private static final Pattern RANDOM_IMAGE = Pattern.compile("/speedtest/random(\\d+)x(\\d+)\\.jpg");
    private static HttpsServer geoIp;
    private static HttpServer http;

    public static void main(String[] args) throws Exception {
        startGeoIp();
        startHttp();
        System.out.println("Serving on 127.0.0.1:443 and 127.0.0.1:80");
    }

    /** The geo-IP service on 127.0.0.1:443, with the certificate of stubs/freegeoip.p12. */
    public static synchronized void startGeoIp() throws Exception {
        if (geoIp != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "freegeoip.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        geoIp = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        geoIp.setHttpsConfigurator(new HttpsConfigurator(ssl));
        geoIp.createContext("/json/", LocalServers::geoIp);
        geoIp.start();
    }

    /** The ad service and the speed-test server on 127.0.0.1:80. */
    public static synchronized void startHttp() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        http.createContext("/prank_adservice/", LocalServers::adService);
        http.createContext("/speedtest/", LocalServers::speedTest);
        http.start();
    }

    public static synchronized void stopGeoIp() {
        if (geoIp != null) {
            geoIp.stop(0);
            geoIp = null;
        }
    }

    public static synchronized void stopHttp() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** /json/ looks up the caller's address, /json/<ip> that one, in stubs/geoip.tsv. */
    private static void geoIp(HttpExchange exchange) throws IOException {
        // Unlike the live geo-IP service, answers come only from the ranges in stubs/geoip.tsv. An
        // address outside every row, or anything other than dotted IPv4 (ipv4ToLong gives -1,
        // which the address >= 0 test rejects), gets the 404 body.
        String ip = exchange.getRequestURI().getPath().substring("/json/".length());
        if (ip.isEmpty()) {
            ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        long address = ipv4ToLong(ip);
        for (String line : rows("geoip.tsv")) {
            String[] row = line.split("\t");
            if (address >= 0 && ipv4ToLong(row[0]) <= address && address <= ipv4ToLong(row[1])) {
                StringBuilder json = new StringBuilder("{\"ip\":\"" + ip + "\"");
                for (int i = 0; i < GEO_FIELDS.length; i++) {
                    String value = row[i + 2];
                    boolean number = GEO_FIELDS[i].equals("latitude") || GEO_FIELDS[i].equals("longitude")
                            || GEO_FIELDS[i].equals("metro_code");
                    json.append(",\"").append(GEO_FIELDS[i]).append("\":")
                            .append(number ? value : "\"" + value + "\"");
                }
                send(exchange, 200, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * POST getallads.php with packagename lists the apps of stubs/ads.tsv other than the asking
     * one; icon/<package>.png serves their placeholder icon.
     */
    private static void adService(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/prank_adservice/icon/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIR + "icon.png")));
            return;
        }
        if (!path.equals("/prank_adservice/getallads.php") || !exchange.getRequestMethod().equals("POST")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String packageName = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("packagename=")) {
                packageName = URLDecoder.decode(pair.substring("packagename=".length()), "UTF-8");
            }
        }
        StringBuilder data = new StringBuilder();
        for (String line : rows("ads.tsv")) {
            String[] row = line.split("\t");
            if (!row[2].equals(packageName)) {
                data.append(data.length() == 0 ? "" : ",")
                        .append("{\"app_name\":\"").append(row[0])
                        .append("\",\"app_desc\":\"").append(row[1])
                        .append("\",\"package_name\":\"").append(row[2])
                        .append("\",\"app_icon\":\"http://adservice.example/prank_adservice/icon/").append(row[2])
                        .append(".png\"}");
            }
        }
        String json = data.length() == 0 ? "{\"success\":0}" : "{\"success\":1,\"data\":[" + data + "]}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET random<W>x<H>.jpg answers W*H/8 generated bytes; POST upload.php reads the body and
     * answers size=<bytes read>.
     */
    private static void speedTest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher image = RANDOM_IMAGE.matcher(path);
        if (image.matches() && exchange.getRequestMethod().equals("GET")) {
            // Unlike a real speed-test server, whose random images are actual JPEG files, the body
            // is a repeating pattern sent under an image/jpeg type. Only its length follows the
            // name: W*H/8 bytes, so random350x350.jpg gives 122500 / 8 = 15312 bytes, with the
            // remainder dropped.
            long size = Long.parseLong(image.group(1)) * Long.parseLong(image.group(2)) / 8;
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, size);
            byte[] chunk = new byte[8192];
            for (int i = 0; i < chunk.length; i++) {
                chunk[i] = (byte) (i * 31);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = size; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, (int) Math.min(chunk.length, left));
                }
            }
        } else if (path.equals("/speedtest/upload.php") && exchange.getRequestMethod().equals("POST")) {
            long read = 0;
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                read += n;
            }
            send(exchange, 200, "text/plain", ("size=" + read).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static List<String> rows(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(DIR + file), StandardCharsets.UTF_8);
        lines.removeIf(line -> line.isEmpty() || line.startsWith("#"));
        return lines;
    }

    /** -1 for text that is not a dotted IPv4 address. */
    private static long ipv4ToLong(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        try {
            for (String part : parts) {
                value = value * 256 + Integer.parseInt(part);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return value;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
