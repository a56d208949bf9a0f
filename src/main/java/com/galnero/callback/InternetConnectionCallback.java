package com.galnero.callback;

/**
 * Told by CheckConnectivity whether the device has a connected network.
 */
public interface InternetConnectionCallback {
    void onInternetConnected(boolean isConnected);

    void onInternetDisconnected(boolean isDisconenctedForcibly);
}
