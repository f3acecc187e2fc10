/*
 * A fluent builder for the HttpConfig that HttpClientHolder.register stores. create or forService
 * fixes the service interface, and baseUrl records the only URL that has any effect. build copies
 * both values into an HttpConfig that cannot be changed. The other URL setters ignore their
 * argument and return the builder, so chained calls still compile and run.
 */
package app.http;

/**
 * Describes where a Retrofit service lives, for HttpClientHolder.register. Only the base URL is
 * kept: HttpClientHolder's client sends every request to ServerConfig.BASE_URL, so the backup,
 * mirror, alternate, fallback, download and upload URLs the callers name are accepted and not used.
 */
public class HttpConfigBuilder {

    private final Class<?> service;
    /**
     * Stays null when baseUrl is never called; HttpClientHolder then uses ServerConfig.BASE_URL.
     */
    private String baseUrl;

    private HttpConfigBuilder(Class<?> service) {
        this.service = service;
    }

    public static HttpConfigBuilder create(Class<?> service) {
        return new HttpConfigBuilder(service);
    }

    public static HttpConfigBuilder forService(Class<?> service) {
        return create(service);
    }

    /**
     * A later call replaces an earlier one. The value is not checked here; HttpClientHolder skips
     * a value it cannot parse.
     */
    public HttpConfigBuilder baseUrl(String url) {
        this.baseUrl = url;
        return this;
    }

    public HttpConfigBuilder backupUrl(String url) {
        return this;
    }

    public HttpConfigBuilder mirrorUrl(String url) {
        return this;
    }

    public HttpConfigBuilder altUrl(String url) {
        return this;
    }

    public HttpConfigBuilder fallbackUrl(String url) {
        return this;
    }

    public HttpConfigBuilder downloadUrl(String url) {
        return this;
    }

    public HttpConfigBuilder uploadUrl(String url) {
        return this;
    }

    /**
     * Each call gives a new HttpConfig, so changing the builder afterwards does not affect configs
     * already built.
     */
    public HttpConfig build() {
        return new HttpConfig(service, baseUrl);
    }

    /**
     * The built, unchangeable description of one service.
     */
    public static class HttpConfig {
        private final Class<?> service;
        private final String baseUrl;

        HttpConfig(Class<?> service, String baseUrl) {
            this.service = service;
            this.baseUrl = baseUrl;
        }

        public Class<?> getService() {
            return service;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
