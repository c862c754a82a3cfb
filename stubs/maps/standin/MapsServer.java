// Stand-in for Google's geocoding and static map web services, which can't be had here: a small HTTP server on
// 127.0.0.1, at a free port. Geocoding answers the address components of the nearest place in places.json beside
// it, or no results when none is within about 1 km; a static map is a plain one-colour PNG of size x scale pixels.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class MapsServer {
    private static final double NEARBY_METERS = 1000;
    private static final double EARTH_RADIUS_METERS = 6371000;

    private final HttpServer server;
    private final JSONArray places;

    public MapsServer() throws Exception {
        try (InputStream in = MapsServer.class.getResourceAsStream("places.json")) {
            places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/geocode/json", exchange -> {
            // Only latlng is read: key, language and other parameters are ignored, while Google's
            // service refuses a request without a valid key.
            String[] latLng = query(exchange).get("latlng").split(",");
            byte[] body = geocode(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])).getBytes(StandardCharsets.UTF_8);
            answer(exchange, "application/json; charset=UTF-8", body);
        });
        server.createContext("/maps/api/staticmap", exchange -> {
            Map<String, String> query = query(exchange);
            String[] size = query.get("size").split("x");
            // Any size and scale are drawn here, while Google's service limits both.
            int scale = Integer.parseInt(query.getOrDefault("scale", "1"));
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]) * scale, Integer.parseInt(size[1]) * scale, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(0xd8, 0xe8, 0xc8).getRGB();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            answer(exchange, "image/png", png.toByteArray());
        });
        server.start();
    }

    /**
     * The scheme and host that the app's maps setting takes.
     */
    public String baseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String geocode(double latitude, double longitude) {
        JSONObject nearest = null;
        double nearestMeters = NEARBY_METERS;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            double meters = distanceMeters(latitude, longitude, place.optDouble("lat"), place.optDouble("lng"));
            if (meters <= nearestMeters) {
                nearest = place;
                nearestMeters = meters;
            }
        }
        // A result carries only address_components, without the formatted_address, geometry and
        // place_id that Google's results include.
        return nearest == null ? "{\"status\": \"ZERO_RESULTS\", \"results\": []}"
                : "{\"status\": \"OK\", \"results\": [{\"address_components\": " + nearest.optJSONArray("address_components") + "}]}";
    }

    private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
