package app.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes where a Retrofit service lives, for HttpClientHolder.register. Backup, mirror,
 * alternate and fallback URLs are the same thing under different names and are kept as a list;
 * download and upload URLs are kept as given.
 */
public class HttpConfigBuilder {

    private final Class<?> service;
    private String baseUrl;
    private String downloadUrl;
    private String uploadUrl;
    private final List<String> alternateUrls = new ArrayList<>();

    private HttpConfigBuilder(Class<?> service) {
        this.service = service;
    }

    public static HttpConfigBuilder create(Class<?> service) {
        return new HttpConfigBuilder(service);
    }

    public static HttpConfigBuilder forService(Class<?> service) {
        return create(service);
    }

    public HttpConfigBuilder baseUrl(String url) {
        this.baseUrl = url;
        return this;
    }

    public HttpConfigBuilder backupUrl(String url) {
        alternateUrls.add(url);
        return this;
    }

    public HttpConfigBuilder mirrorUrl(String url) {
        return backupUrl(url);
    }

    public HttpConfigBuilder altUrl(String url) {
        return backupUrl(url);
    }

    public HttpConfigBuilder fallbackUrl(String url) {
        return backupUrl(url);
    }

    public HttpConfigBuilder downloadUrl(String url) {
        this.downloadUrl = url;
        return this;
    }

    public HttpConfigBuilder uploadUrl(String url) {
        this.uploadUrl = url;
        return this;
    }

    public HttpConfig build() {
        return new HttpConfig(service, baseUrl, downloadUrl, uploadUrl, alternateUrls);
    }

    /**
     * The built, unchangeable description of one service.
     */
    public static class HttpConfig {
        private final Class<?> service;
        private final String baseUrl;
        private final String downloadUrl;
        private final String uploadUrl;
        private final List<String> alternateUrls;

        HttpConfig(Class<?> service, String baseUrl, String downloadUrl, String uploadUrl, List<String> alternateUrls) {
            this.service = service;
            this.baseUrl = baseUrl;
            this.downloadUrl = downloadUrl;
            this.uploadUrl = uploadUrl;
            this.alternateUrls = Collections.unmodifiableList(new ArrayList<>(alternateUrls));
        }

        public Class<?> getService() {
            return service;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public List<String> getAlternateUrls() {
            return alternateUrls;
        }
    }
}
