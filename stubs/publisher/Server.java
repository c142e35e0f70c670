// Stand-in for the publisher's server publisher.example: serves the files of stubs/publisher/data/ over HTTP and HTTPS.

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

// Run from the project folder, as root (ports 80 and 443): java stubs/publisher/Server.java [outdir]
public class Server {

    static final Path DATA = Path.of("stubs", "publisher", "data").toAbsolutePath().normalize();
    static final char[] PASS = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        Path out = Path.of(args.length > 0 ? args[0] : "target/publisher").toAbsolutePath();
        Files.createDirectories(out);
        Path keys = out.resolve("server.p12"), cert = out.resolve("publisher.cer"), trust = out.resolve("trust.p12");
        for (Path p : List.of(keys, cert, trust)) Files.deleteIfExists(p);
        keytool("-genkeypair", "-keyalg", "RSA", "-alias", "publisher", "-dname", "CN=publisher.example",
                "-ext", "SAN=dns:publisher.example", "-storetype", "PKCS12", "-validity", "30",
                "-keystore", keys.toString(), "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-alias", "publisher", "-keystore", keys.toString(), "-storepass", "changeit",
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "publisher", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trust.toString(), "-storepass", "changeit");
        Files.writeString(out.resolve("hosts"), "127.0.0.1 publisher.example\n127.0.0.1 localhost\n");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys.toFile())) { ks.load(in, PASS); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/ads/", ex -> serve(ex, "ads"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/src/", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any Basic header is let through, because the credentials in it are never checked.
            if (auth == null || !auth.startsWith("Basic ")) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"publisher\"");
                reply(ex, 401, null);
            } else {
                serve(ex, "src");
            }
        });
        for (HttpServer s : List.of(http, https)) {
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("publisher stand-in ready");
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + cmd);
    }

    // Serves the file under data/<root>/ that the request path names ("a//b" normalizes to "a/b"); 404 otherwise.
    static void serve(HttpExchange ex, String root) throws IOException {
        Path file = null;
        try {
            Path base = DATA.resolve(root);
            Path p = DATA.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            if (p.startsWith(base) && Files.isRegularFile(p)) file = p;
        } catch (RuntimeException ignore) {
            // a path that the file system refuses is a missing file
        }
        if (file == null) {
            reply(ex, 404, null);
            return;
        }
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type",
                name.endsWith(".png") ? "image/png" : name.endsWith(".txt") ? "application/json" : "application/octet-stream");
        reply(ex, 200, Files.readAllBytes(file));
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        ex.close();
    }
}
