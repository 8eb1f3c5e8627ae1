package hu.welvirel.onlineradioapplication.util;

/**
 * Receives a result made of two values.
 */
public interface Callback2<A, B> {
    void handle(A a, B b);
}
