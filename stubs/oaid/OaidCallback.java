// Stand-in for the OAID SDK's result callback (device advertising id): no registry serves that SDK.
package oaid;

/**
 * Receives the device id or the reason it could not be read.
 */
public interface OaidCallback {
    void onSuccess(String oaid);

    void onError(Exception e);
}
