// Stand-in for the SDK's server, which can't be had here (see the class comment and README.md).
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's one server (the ad server, its version check and the analytics
 * endpoints), which can't be had here. It is an HTTPS proxy on loopback: start() points the JVM's
 * https.proxyHost/https.proxyPort at it, it answers each CONNECT, learns the host named there and
 * mints a certificate for that host with its own CA (stubs/ca.p12, which the test JVMs trust).
 * Ads come from stubs/inventory.json by the request's unit id, the version check from
 * stubs/versions2.json; every request it gets is logged in received().
 */
public final class StandInServer extends Dispatcher {
    private static final char[] PASSWORD = "standin".toCharArray();

    /**
     * One received request: its method, path with query, and body.
     */
    public static final class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final JSONObject inventory;
    private final HeldCertificate ca;
    private final Map<String, HeldCertificate> certificates = new ConcurrentHashMap<>();
    /**
     * The host of the CONNECT on this connection's thread, which then runs its TLS handshake.
     */
    private final ThreadLocal<String> tunnelHost = new ThreadLocal<>();
    private String versions;
    private MockWebServer server;

    public StandInServer() throws IOException, GeneralSecurityException, JSONException {
        inventory = new JSONObject(read("stubs/inventory.json"));
        versions = read("stubs/versions2.json");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/ca.p12")) {
            store.load(in, PASSWORD);
        }
        X509Certificate certificate = (X509Certificate) store.getCertificate("ca-key");
        PrivateKey key = (PrivateKey) store.getKey("ca-key", PASSWORD);
        ca = new HeldCertificate(new KeyPair(certificate.getPublicKey(), key), certificate);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public void start() throws IOException, GeneralSecurityException {
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(new KeyManager[] {new MintingKeyManager()}, null, null);
        server = new MockWebServer();
        server.useHttps(context.getSocketFactory(), true);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * The versions document the version check answers from now on.
     */
    public void setVersions(String versions) {
        this.versions = versions;
    }

    public List<Received> received() {
        return received;
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            tunnelHost.set(request.getRequestLine().split(" ")[1].split(":")[0]);
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        String path = request.getPath();
        String body = request.getBody().readUtf8();
        received.add(new Received(request.getMethod(), path, body));
        System.out.println("stand-in received: " + request.getMethod() + " " + path);
        String host = request.getHeader("Host").split(":")[0];
        try {
            if (path.equals("/api/versions2.json")) {
                return json(200, versions);
            }
            if (path.equals("/api/ad")) {
                return ad(new JSONObject(body), host);
            }
            if (path.equals("/ssp_mediation/register")) {
                return json(200, new JSONObject().put("requestID", new JSONObject(body).optString("requestID"))
                        .put("registered", true).toString());
            }
            if (path.startsWith("/ssp_mediation/") || path.startsWith("/track/")) {
                return json(200, "{}");
            }
        } catch (JSONException e) {
            return json(400, "{\"error\": {\"id\": 400, \"message\": \"Unreadable request.\"}}");
        }
        return json(404, "{\"error\": {\"id\": 404, \"message\": \"Not found.\"}}");
    }

    /**
     * The inventory's ad for the request's unit id, with a new request id and tracking URLs on the
     * host it was asked for. An extra ad, asked for with the primary's id, announces no more extras.
     */
    private MockResponse ad(JSONObject request, String host) throws JSONException {
        String unitId = request.optString("unitId");
        JSONObject unit = inventory.optJSONObject(unitId);
        if (unit == null) {
            return json(404, new JSONObject().put("error", new JSONObject().put("id", 404)
                    .put("message", "Unknown unitID " + unitId + ".")).toString());
        }
        String requestId = UUID.randomUUID().toString();
        String track = "https://" + host + "/track/";
        JSONObject ad = new JSONObject(unit.toString()).put("requestId", requestId)
                .put("meta", new JSONObject()
                        .put("clickUrl", track + "click?requestId=" + requestId)
                        .put("impressionUrl", track + "view?requestId=" + requestId));
        if (request.has("extra")) {
            ad.put("adCount", 0);
        }
        JSONObject companion = ad.optJSONObject("companion");
        if (companion != null) {
            companion.put("trackerView", track + "companion_view?requestId=" + requestId)
                    .put("trackerClick", track + "companion_click?requestId=" + requestId);
        }
        return json(200, ad.toString());
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * A certificate for the host, signed by the stand-in's CA.
     */
    public HeldCertificate certificateFor(String host) {
        return certificates.computeIfAbsent(host, name -> newCertificate(name).build());
    }

    /**
     * A new certificate for the host, signed by the stand-in's CA, to finish building.
     */
    public HeldCertificate.Builder newCertificate(String host) {
        return new HeldCertificate.Builder().commonName(host).addSubjectAlternativeName(host).signedBy(ca);
    }

    /**
     * Serves each handshake the certificate of the host its tunnel asked for.
     */
    private final class MintingKeyManager extends X509ExtendedKeyManager {
        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return tunnelHost.get();
        }

        @Override
        public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
            return tunnelHost.get();
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return new X509Certificate[] {certificateFor(alias).certificate(), ca.certificate()};
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return certificateFor(alias).keyPair().getPrivate();
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return null;
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return null;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return null;
        }
    }
}
