package hu.welvirel.onlineradioapplication.service;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * In-memory debug log of the process, which can be mailed to the admin with getBuffer. Only the
 * newest MAX_LENGTH characters are kept. It never throws, so it is safe in catch blocks,
 * receivers and threads.
 */
public class MyLog {

    private static final int MAX_LENGTH = 64 * 1024;
    private static final StringBuilder buffer = new StringBuilder();

    public static void addMessage(String message) {
        addMessage(message, null);
    }

    /**
     * Each line starts with the time; an exception adds its stack trace.
     */
    public static synchronized void addMessage(String message, Exception e) {
        try {
            buffer.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(message).append('\n');
            if (e != null) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                buffer.append(sw);
            }
            if (buffer.length() > MAX_LENGTH) {
                buffer.delete(0, buffer.length() - MAX_LENGTH);
            }
            Log.d("MyLog", message, e);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the collected text; with clear it also starts a new log.
     */
    public static synchronized String getBuffer(boolean clear) {
        String text = buffer.toString();
        if (clear) {
            buffer.setLength(0);
        }
        return text;
    }
}
