package hu.welvirel.onlineradioapplication.util;

/**
 * Receives the result of an asynchronous call.
 */
public interface Callback<T> {
    void handle(T data);
}
