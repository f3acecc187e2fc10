/*
 * A single constant holding the server address; the trailing slash matters because Retrofit
 * requires a base URL that ends in a slash.
 */
package app.config;

/**
 * The one server setting. Every request the app sends, whatever base URL the code names, goes to
 * this address (see app.http.HttpClientHolder): the local stand-in server on this machine.
 */
public class ServerConfig {
    public static final String BASE_URL = "http://127.0.0.1:18080/";
}
