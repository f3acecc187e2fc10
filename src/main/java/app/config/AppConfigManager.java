/*
 * Process-wide holder of configuration. Nested objects expose fixed keys for the cloud calls and
 * TTS, a Speech object holds the temporary credentials, and the product list is cached in memory
 * and kept as JSON in DataStore. updateToken writes the credentials that Auth.getToken and
 * Config.getSpeech read back, and hasValidToken tells callers whether they must fetch new ones.
 * Products are loaded from DataStore on the first read and come from memory afterwards;
 * saveProducts replaces both copies.
 */
package app.config;

import com.brivetro.asr.api.response.ProductInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.util.DataStore;

/**
 * App configuration: the keys the cloud calls send, the temporary speech credentials that
 * PreflightChecker fetches, the TTS settings, and the product list last loaded from the server.
 * All fixed values are local stand-in values for the local server at ServerConfig.BASE_URL.
 */
public class AppConfigManager {

    private static final String KEY_PRODUCTS = "config_products";

    /**
     * volatile, so the double-checked creation in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile AppConfigManager instance;

    private final Config config = new Config();
    private final Server server = new Server();
    private final SpeechConfig speechConfig = new SpeechConfig();
    /**
     * Null until the first getProducts or saveProducts; after that the in-memory list is the one
     * used, and DataStore is read at most once.
     */
    private List<ProductInfo> products;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public Server getServer() {
        return server;
    }

    public SpeechConfig getSpeechConfig() {
        return speechConfig;
    }

    /**
     * The saved products, or an empty list. The list survives restarts.
     */
    public synchronized List<ProductInfo> getProducts() {
        // After the first call the list is non-null even when nothing was saved, so DataStore is
        // not read again.
        if (products == null) {
            products = new ArrayList<>();
            String json = DataStore.getString(KEY_PRODUCTS, null);
            if (json != null) {
                try {
                    // The TypeToken carries the generic element type to Gson; a plain List.class
                    // would produce maps instead of ProductInfo objects.
                    List<ProductInfo> saved = new Gson().fromJson(json, new TypeToken<List<ProductInfo>>() {
                    }.getType());
                    if (saved != null) {
                        products.addAll(saved);
                    }
                } catch (Exception ignored) {
                    // a damaged entry counts as no saved products
                }
            }
        }
        // Returns a copy, so callers can change their list without touching the cache; the
        // ProductInfo objects themselves are shared.
        return new ArrayList<>(products);
    }

    public List<ProductInfo> getProductList() {
        return getProducts();
    }

    public synchronized void saveProducts(List<ProductInfo> list) {
        // Copies the argument so later changes by the caller neither reach the cache nor disagree
        // with the stored JSON; null saves an empty list.
        products = list == null ? new ArrayList<>() : new ArrayList<>(list);
        DataStore.putString(KEY_PRODUCTS, new Gson().toJson(products));
    }

    /**
     * Stores the temporary credentials fetched by PreflightChecker; they are used by the speech SDK
     * (getConfig().getSpeech()) and as the server access token (getServer().getAuth()).
     * expiresAtMillis 0 means the expiry is unknown.
     */
    public synchronized void updateToken(String secretId, String secretKey, String token, long expiresAtMillis) {
        // The four fields are written under the instance lock, and hasValidToken takes the same
        // lock, so it never sees a new token paired with an old expiry.
        config.speech.secretId = secretId;
        config.speech.secretKey = secretKey;
        config.speech.token = token;
        config.speech.expiresAtMillis = expiresAtMillis;
    }

    /**
     * True when a token was fetched and is not within a minute of its expiry.
     */
    public synchronized boolean hasValidToken() {
        Speech speech = config.speech;
        // Example: with the current time at 1,000,000 ms, an expiry of 1,050,000 falls inside the
        // 60,000 ms margin and gives false, while 1,070,000 gives true. An expiry of 0 always
        // gives false.
        return speech.token != null && speech.expiresAtMillis > System.currentTimeMillis() + 60_000L;
    }

    public static class Config {
        private final Credentials credentials = new Credentials();
        private final Speech speech = new Speech();

        public Credentials getCredentials() {
            return credentials;
        }

        public Speech getSpeech() {
            return speech;
        }
    }

    /**
     * Keys of the image-recognition and translation calls.
     */
    public static class Credentials {
        public String getAppKey() {
            return "local-app-key";
        }

        public String getAccessKey() {
            return "local-access-key";
        }

        public String getSecretKey() {
            return "local-secret-key";
        }
    }

    /**
     * Temporary credentials of the speech recognition SDK; null until PreflightChecker fetched them.
     */
    public static class Speech {
        /**
         * volatile, so a reader on another thread sees the values written by updateToken without
         * taking the manager's lock.
         */
        private volatile String secretId;
        private volatile String secretKey;
        private volatile String token;
        private volatile long expiresAtMillis;

        public String getSecretId() {
            return secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getToken() {
            return token;
        }
    }

    public static class Server {
        private final Auth auth = new Auth();

        public Auth getAuth() {
            return auth;
        }
    }

    /**
     * What the conversion server calls send: app key and secret, and the access token fetched by
     * PreflightChecker.
     */
    public static class Auth {
        public String getAppKey() {
            return "local-app-key";
        }

        public String getAppSecret() {
            return "local-app-secret";
        }

        /**
         * Reads the singleton's token on every call, so it follows each updateToken and is null
         * before the first fetch.
         */
        public String getToken() {
            return getInstance().config.speech.token;
        }
    }

    public static class SpeechConfig {
        private final Tts tts = new Tts();

        public Tts getTts() {
            return tts;
        }
    }

    public static class Tts {
        public String getAppId() {
            return "local-tts-app";
        }

        public String getServerUrl() {
            // The TTS server is the same base address that every other request uses.
            return ServerConfig.BASE_URL;
        }

        public String getVoiceType() {
            return "1001";
        }
    }
}
