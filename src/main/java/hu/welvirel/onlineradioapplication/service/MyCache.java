/*
 * Saves and loads small strings as hidden dot-prefixed files in the app's private files directory,
 * through one shared instance. writeData writes the value as UTF-8 and overwrites the file, and
 * readData resolves the same name to the same path and joins its lines into one string.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MyCache {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MyCache instance = null;

    private MyCache() {
        // Exists only to defeat instantiation.
    }
    public static MyCache getInstance() {
        if(instance == null) {
            instance = new MyCache();
        }
        return instance;
    }

    public String readData(Activity c, String anem){
        StringBuilder text = new StringBuilder();
        try {
            File file;
            // A name holding "/." is used as a full path with no prefixing, while "settings"
            // resolves to <filesDir>/.settings.
            if(anem.indexOf("/.")>-1){
                file = new File(anem);
            } else {
                file = new File(c.getFilesDir().getAbsolutePath()+ '/' + "." + anem);
            }
            // A missing file reads as an empty string rather than failing.
            if(!file.exists()){
                return "";
            }

            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped, so writing "a\nb" reads back as "ab".
                    text.append(line);
                }
            }
        } catch (Exception e) {
            // On failure, the text read so far is still returned.
            Log.e("K", "READ FILE FAIL! (" + anem + "), C: " + c + ", " + e.toString());
        }
        return text.toString();
    }

    public void writeData(Activity c, String anem, Integer conte){
        // Stored as decimal text, so 42 becomes "42" and a null Integer becomes "null".
        writeData(c, anem, ""+conte);
    }

    public void writeData(Activity c, String anem, String conte){
        try {
            String file_path = c.getFilesDir().getAbsolutePath() + '/' + "." + anem;
            InputStream is = new ByteArrayInputStream(conte.getBytes(StandardCharsets.UTF_8));
            File f1 = new File(file_path);
            byte[] buff = new byte[2048];
            int read = -1;
            // FileOutputStream truncates, so each write replaces the whole file.
            try (FileOutputStream fOutputStream1 = new FileOutputStream(f1);
                 BufferedOutputStream bufferedoutputstream1 = new BufferedOutputStream(fOutputStream1)) {
                while ((read = is.read(buff, 0, buff.length)) != -1)
                    bufferedoutputstream1.write(buff, 0, read);
                bufferedoutputstream1.flush();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
