/*
 * Fetches the app store's web page for a package and takes the version text out of it with a
 * regular expression, using the shared client with five-second connect and read limits. A non-200
 * status, a page without the marker, or an IO error each give null.
 */
package com.wallet.maybugs.util;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MarketVersionChecker {

    /**
     * Captures the first run of characters that are neither whitespace nor '<' after the
     * softwareVersion tag closes, so "<div itemprop=\"softwareVersion\"> 1.2.3 </div>" gives
     * "1.2.3".
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<\\s]+)");

    /**
     * The version the app store's page shows for the package, or null when it can't be read.
     */
    public static String getMarketVersion2(String packageName) {
        HttpClient client = SFSSLSocketFactory.getHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
        try {
            HttpResponse response = client.execute(new HttpGet("https://play.google.com/store/apps/details?id=" + packageName));
            // The body is read before the status is checked, so the entity is consumed on both
            // paths.
            String page = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            Matcher matcher = VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
