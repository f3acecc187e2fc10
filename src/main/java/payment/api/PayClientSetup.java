/*
 * Builds an HTTP configuration for PayApi that uses one host as its base, alternate and fallback
 * URL, and installs it in HttpClientHolder.
 */
package payment.api;

import app.http.HttpClientHolder;
import app.http.HttpConfigBuilder;

public class PayClientSetup {
    public static void init() {
        String host = "https://api.example";
        HttpClientHolder.install(
                HttpConfigBuilder.create(PayApi.class)
                        .baseUrl(host)
                        .altUrl(host)
                        .fallbackUrl(host)
                        .build()
        );
    }
}
