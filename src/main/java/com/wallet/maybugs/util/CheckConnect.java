/*
 * Probes a URL once on its own thread with a GET through the shared client. It gives up after five
 * seconds without a connection or five seconds of read silence. Any HTTP reply counts as success,
 * whatever its status; only an IO failure counts as failure.
 */
package com.wallet.maybugs.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Asks a url once; isSuccess() tells whether the server answered.
 */
public class CheckConnect extends Thread {
    private final String url;
    /**
     * Volatile so that a thread polling isSuccess sees what run wrote; until run ends it reads
     * false.
     */
    private volatile boolean success;

    public CheckConnect(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpClient client = SFSSLSocketFactory.getHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // Consuming the body frees the connection for reuse.
            EntityUtils.consume(response.getEntity());
            success = true;
        } catch (IOException e) {
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }
}
