/*
 * Stand-in for the program's content server, which this machine cannot reach (frames.example,
 * content.example, assets.example, media.example, cdn.example, storage.googleapis.com). A small HTTPS
 * file server on 127.0.0.1:443 that answers the download URLs the code names: the frame catalogue
 * online_frames.txt, in the form the code's parsers read, and a plain placeholder image, drawn at run
 * time with one solid shape, for every image path. Runs and tests point those hosts at it with
 * -Djdk.net.hosts.file=stubs/contentserver/hosts and trust its certificate through
 * -Djavax.net.ssl.trustStore=stubs/contentserver/contentserver.p12 (the same file holds its key).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer {

    /** host + path of the catalogue, as MainActivity, GreetingsActivity, AllFramesActivity and PhotoFramesEditActivity ask. */
    private static final Pattern CATALOGUE = Pattern.compile(
            "frames\\.example/online_frames\\.txt|content\\.example/(catalog/)?online_frames\\.txt");

    /** host + path of every image the code names (frame lists, PNG frames and masks, colour splash, backgrounds, greetings, sticker packs). */
    private static final Pattern IMAGE = Pattern.compile(
            "frames\\.example/(1frame/single_\\d+(icon)?|pngframes/png/png_frame_\\d+|pngframes/masks/png_mask_\\d+|colorsplash/color_splash_\\d+)\\.png"
            + "|assets\\.example/(2frame/double_\\d+(icon)?|png/png_frame_\\d+|masks/png_mask_\\d+)\\.png"
            + "|cdn\\.example/3frame/triple_\\d+(icon)?\\.png"
            + "|(assets|cdn)\\.example/backgrounds/background\\d+\\.jpg"
            + "|cdn\\.example/greetings/\\d+(icon)?\\.jpg"
            + "|media\\.example/images/[a-z]+/[a-z]+\\d+\\.jpg"
            + "|media\\.example/stickers/(?<pack>[a-z]+\\d+)/\\k<pack>_\\d+\\.png"
            + "|storage\\.googleapis\\.com/sample-bucket/(greetings/\\d+(icon)?\\.jpg|pngframes/png/png_frame_\\d+\\.png|pngframes/masks/png_mask_\\d+\\.png)"
            + "|storage\\.googleapis\\.com/example-bucket/(weddingframes/wedding_frames\\d+|lovelocketframes/love_locket_frame\\d+)\\.png");

    private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    private static boolean started;

    private ContentServer() {
    }

    /**
     * Starts the server once per JVM and returns when it listens. When another JVM's stand-in holds the port,
     * that one serves, and this one takes the port over as soon as it is free.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            String store = System.getProperty("javax.net.ssl.trustStore", "stubs/contentserver/contentserver.p12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "contentserver").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            CountDownLatch firstTry = new CountDownLatch(1);
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(() -> listen(ssl, firstTry), "content-server-start");
            starter.setDaemon(true);
            starter.start();
            firstTry.await();
        } catch (Exception e) {
            throw new IllegalStateException("content server stand-in did not start", e);
        }
        started = true;
    }

    private static void listen(SSLContext ssl, CountDownLatch firstTry) {
        try {
            while (true) {
                try {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "content-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.createContext("/", ContentServer::handle);
                    server.start();
                    return;
                } catch (BindException e) {
                    if (firstTry.getCount() > 0) {
                        System.err.println("content server stand-in: port 443 taken, the server there serves until it is free");
                    }
                    firstTry.countDown();
                    Thread.sleep(200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            firstTry.countDown();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String key = host + exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = null;
        try {
            if (CATALOGUE.matcher(key).matches()) {
                body = cache.computeIfAbsent("catalogue", k -> catalogue().getBytes(StandardCharsets.UTF_8));
                type = "text/plain; charset=utf-8";
            } else if (IMAGE.matcher(key).matches()) {
                body = cache.computeIfAbsent(key, ContentServer::image);
                type = key.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /**
     * {"frames_content":{"single_data"|"double_data"|"triple_data"|"greeting_data":{"version_number":n,
     * "data":[{"image_link","icon_link"[,"params"]}]}}}. The frame sections list the same links as the frame
     * list activities; "params" holds four margins per photo (left, top, right, bottom), which frames numbered
     * 30 or less give as divisors of the screen size. Greeting entries carry no params.
     */
    private static String catalogue() {
        StringBuilder json = new StringBuilder("{\"frames_content\":{");
        section(json, "single_data", "https://frames.example/1frame/single_", ".png", 11, 30, "5,5,5,5");
        json.append(',');
        section(json, "double_data", "https://assets.example/2frame/double_", ".png", 11, 30, "20,5,2.1,5,2.1,5,20,5");
        json.append(',');
        section(json, "triple_data", "https://cdn.example/3frame/triple_", ".png", 11, 30, "20,5,1.5,5,3,5,3,5,1.5,5,20,5");
        json.append(',');
        section(json, "greeting_data", "https://cdn.example/greetings/", ".jpg", 11, 74, null);
        return json.append("}}").toString();
    }

    private static void section(StringBuilder json, String name, String prefix, String ext, int first, int last, String params) {
        json.append('"').append(name).append("\":{\"version_number\":1,\"data\":[");
        for (int i = first; i <= last; i++) {
            json.append(i == first ? "" : ",").append("{\"image_link\":\"").append(prefix).append(i).append(ext)
                    .append("\",\"icon_link\":\"").append(prefix).append(i).append("icon").append(ext).append('"');
            if (params != null) {
                json.append(",\"params\":\"").append(params).append('"');
            }
            json.append('}');
        }
        json.append("]}");
    }

    /**
     * One solid shape, its colour taken from the URL so that images tell apart: a frame with a clear window
     * (frames), an oval (masks), a circle (icons), otherwise a disc on a pale ground. PNGs keep a transparent
     * ground; JPEGs get a plain one.
     */
    private static byte[] image(String key) {
        String name = key.substring(key.lastIndexOf('/') + 1);
        boolean png = name.endsWith(".png");
        boolean icon = name.contains("icon");
        int size = icon ? 160 : 480;
        float hue = (key.hashCode() & 0xffff) / 65536f;
        Color colour = Color.getHSBColor(hue, 0.8f, 0.9f);
        BufferedImage image = new BufferedImage(size, size, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (!png) {
            g.setColor(Color.getHSBColor(hue, 0.15f, 1f));
            g.fillRect(0, 0, size, size);
        }
        float m = size / 5f;
        Shape shape;
        if (icon) {
            shape = new Ellipse2D.Float(m / 2, m / 2, size - m, size - m);
        } else if (name.contains("mask")) {
            shape = new Ellipse2D.Float(m, m / 2, size - 2 * m, size - m);
        } else if (png) {
            Area frame = new Area(new Rectangle2D.Float(0, 0, size, size));
            frame.subtract(new Area(new Rectangle2D.Float(m, m, size - 2 * m, size - 2 * m)));
            shape = frame;
        } else {
            shape = new Ellipse2D.Float(m, m, size - 2 * m, size - 2 * m);
        }
        g.setColor(colour);
        g.fill(shape);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, png ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
