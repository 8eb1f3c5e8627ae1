/*
 * Single-method callback that reports a boolean initialization result.
 */
package hu.welvirel.onlineradioapplication.util;

public interface RadioManagerInitializeCallback {
    void initializedResult(boolean isInitialized);
}
