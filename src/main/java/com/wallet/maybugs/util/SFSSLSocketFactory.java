/*
 * Builds a new Apache HttpClient on each getHttpClient call, with http on port 80 and https on 443
 * through this factory, whose sockets all come from its own SSLContext. Normally that context uses
 * the platform's default trust managers. When the LOCAL_SERVER property has three colon-separated
 * parts, the client instead sends every request to the named address on the port for its scheme.
 * In that mode it also accepts any certificate chain that server shows and skips host name checks,
 * so that tests can run against a server on this machine.
 */
package com.wallet.maybugs.util;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * The app's https socket factory, and the HTTP client every screen talks to its servers with.
 */
public class SFSSLSocketFactory extends SSLSocketFactory {

    /**
     * JVM system property "address:httpPort:httpsPort" that a device never sets. When set, every
     * client from getHttpClient() connects to that address on this machine, whatever host a URL
     * names, and takes the certificate of the server there.
     */
    public static final String LOCAL_SERVER = "maybugs.local.server";

    /**
     * Both createSocket methods take their sockets from this context; the KeyStore given to super
     * plays no part in them.
     */
    private final SSLContext sslContext;

    public SFSSLSocketFactory(KeyStore truststore, SSLContext sslContext) throws GeneralSecurityException {
        super(truststore);
        this.sslContext = sslContext;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // A layered socket wraps an existing connection; going through sslContext keeps the chosen
        // trust managers in force there as well.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public static DefaultHttpClient getHttpClient() {
        // With the property unset, "" splits into one element, so local mode stays off;
        // "h:8080:8443" gives three parts: h, 8080 and 8443.
        final String[] local = System.getProperty(LOCAL_SERVER, "").split(":");
        try {
            KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null gives an empty keystore, which super needs in order to be built.
            truststore.load(null, null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            SFSSLSocketFactory socketFactory;
            if (local.length == 3) {
                // The trust manager here checks nothing, so the local server's certificate is
                // accepted without being in any store.
                sslContext.init(null, new TrustManager[] {new LocalServerTrustManager()}, null);
                socketFactory = new SFSSLSocketFactory(truststore, sslContext);
                socketFactory.setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
            } else {
                // Null trust managers make the context fall back to the platform's default ones.
                sslContext.init(null, null, null);
                socketFactory = new SFSSLSocketFactory(truststore, sslContext);
            }

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));
            // The thread-safe manager lets one client serve calls from several threads.
            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, registry);

            DefaultHttpClient client = new DefaultHttpClient(connectionManager, params);
            if (local.length == 3) {
                client.setRoutePlanner(new HttpRoutePlanner() {
                    @Override
                    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
                        boolean secure = "https".equalsIgnoreCase(target.getSchemeName());
                        // A port that is not numeric throws NumberFormatException at request time,
                        // not here.
                        int port = Integer.parseInt(local[secure ? 2 : 1]);
                        return new HttpRoute(new HttpHost(local[0], port, target.getSchemeName()), null, secure);
                    }
                });
            }
            return client;
        } catch (GeneralSecurityException | IOException e) {
            // Keystore and TLS setup failures are rethrown unchecked, so callers handle no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the certificate of the server on this machine that LOCAL_SERVER names.
     */
    private static class LocalServerTrustManager implements X509TrustManager {
        /**
         * Empty checks never throw, so any chain passes.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
