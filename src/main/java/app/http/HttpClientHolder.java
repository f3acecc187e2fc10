/*
 * Builds one Retrofit proxy per service interface and caches it; all proxies share a single OkHttp
 * client that is built on first use. register stores a config and drops any cached proxy, so the
 * next create builds the proxy again from that config's base URL. The client runs
 * HeaderInterceptor and then LocalServerInterceptor, which moves every request to
 * ServerConfig.BASE_URL's scheme, host and port. A config's base URL therefore only shapes the
 * path of the requests it builds.
 */
package app.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.config.ServerConfig;
import app.config.TimeoutConfig;
import app.header.HeaderInterceptor;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out Retrofit services on one shared OkHttp client. A service registered with a config
 * uses that config's base URL for building paths; any other service uses ServerConfig.BASE_URL.
 * Whatever host a request names, the client sends it to ServerConfig.BASE_URL's scheme, host and
 * port, keeping path and query.
 */
public class HttpClientHolder {

    private static final Map<Class<?>, HttpConfigBuilder.HttpConfig> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;

    public static void register(HttpConfigBuilder.HttpConfig config) {
        CONFIGS.put(config.getService(), config);
        // Dropping the cached proxy makes the next create use the new base URL; callers that still
        // hold the old proxy keep using it.
        SERVICES.remove(config.getService());
    }

    /**
     * This is an alias of register, and so is install below.
     */
    public static void init(HttpConfigBuilder.HttpConfig config) {
        register(config);
    }

    public static void install(HttpConfigBuilder.HttpConfig config) {
        register(config);
    }

    public static <T> T get(Class<T> service) {
        return create(service);
    }

    /**
     * Returns the cached proxy or builds one from the registered config, falling back to
     * ServerConfig.BASE_URL. Retrofit rejects a base URL whose path does not end in '/'.
     */
    public static <T> T create(Class<T> service) {
        Object instance = SERVICES.get(service);
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(baseUrlOf(service))
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(service);
            SERVICES.put(service, instance);
        }
        return service.cast(instance);
    }

    /**
     * The client every service shares; also usable for plain OkHttp calls (the APK download).
     */
    public static OkHttpClient getClient() {
        // Double-checked locking: the volatile field publishes the fully built client to other
        // threads, and the second null check stops a thread that waited on the lock from building
        // another client.
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    // The connect timeout uses the default value and the read and write timeouts
                    // the long one, all in milliseconds. Interceptors run in the order they are
                    // added, and newBuilder keeps the headers, so the headers survive the URL
                    // rewrite.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(TimeoutConfig.getDefaultTimeout(), TimeUnit.MILLISECONDS)
                            .readTimeout(TimeoutConfig.getLongTimeout(), TimeUnit.MILLISECONDS)
                            .writeTimeout(TimeoutConfig.getLongTimeout(), TimeUnit.MILLISECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(new LocalServerInterceptor())
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * The URL a request to {@code url} is really sent to: ServerConfig.BASE_URL's scheme, host and
     * port with the path and query of {@code url}.
     */
    public static HttpUrl toServerUrl(HttpUrl url) {
        // Only scheme, host and port come from BASE_URL and its path is ignored, so a request for
        // /v1/a?b=1 still asks for /v1/a?b=1. HttpUrl.get throws IllegalArgumentException when
        // BASE_URL is not a valid http or https URL.
        HttpUrl server = HttpUrl.get(ServerConfig.BASE_URL);
        return url.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
    }

    private static String baseUrlOf(Class<?> service) {
        HttpConfigBuilder.HttpConfig config = CONFIGS.get(service);
        // A config with no URL, or with one HttpUrl cannot parse, falls back to BASE_URL instead
        // of failing inside Retrofit.Builder.
        if (config != null && config.getBaseUrl() != null && HttpUrl.parse(config.getBaseUrl()) != null) {
            return config.getBaseUrl();
        }
        return ServerConfig.BASE_URL;
    }

    static class LocalServerInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Rewrites each outgoing request through toServerUrl, so even a host named by a
            // service's config is replaced before the request is sent.
            return chain.proceed(request.newBuilder().url(toServerUrl(request.url())).build());
        }
    }
}
