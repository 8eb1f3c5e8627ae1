package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import hu.welvirel.onlineradioapplication.workers.StreamRecorderWorker;

/**
 * Starts and stops background stream recording through WorkManager.
 */
public class StreamRecorderManager {


    /**
     * Elindítja a streamrögzítést a megadott URL-ről, és a fájlt a megadott fájl névvel menti.
     *
     * @param context   Az alkalmazás kontextusa
     * @param streamUrl A rögzítendő stream URL
     * @param fileName  A mentendő fájl neve
     */
    public static void startRecording(Context context, String streamUrl, String fileName, NetworkManager networkManager) {
        // The worker receives only this Data; the key strings are the names it has to look up.
        // WorkManager limits Data to about 10 KB.
        Data inputData = new Data.Builder()
                .putString("STREAM_URL", streamUrl)                                                     // Stream URL
                .putString("FILE_NAME", fileName)                                                    // Fájl név
                .putString("DL_PROGRESS", networkManager.getLocalized("app-rec_stop_title"))               // Progress title
                .putString("DL_FINISHED", networkManager.getLocalized("rec-radio-success"))                // "Rec radio" message
                .putString("DL_STOP", networkManager.getLocalized("app-finish"))
                .putString("DL_FINISHED_MESSAGE", networkManager.getLocalized("app-record-csave"))
                .putString("RECORDING_FOLDER", NetworkManager.BASE_PATH)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(StreamRecorderWorker.class)
                .setInputData(inputData)
                .build();

        // REPLACE under one unique name means starting a new recording cancels any recording still
        // running.
        WorkManager.getInstance(context).enqueueUniqueWork(
                "StreamRecording",  //az alkalmazás csak egyszerre 1 rogzitest tud kezelni
                ExistingWorkPolicy.REPLACE,
                workRequest
        );
    }

    /**
     * Leállítja a folyamatban lévő streamrögzítést.
     *
     * @param context Az alkalmazás kontextusa
     */
    public static void stopRecording(Context context) {
        // cancelAllWork stops every WorkManager job of the app, not only the recording; a null
        // context does nothing.
        if (context != null) {
            // Töröljük az összes futó vagy várakozó WorkRequest-et
            WorkManager.getInstance(context).cancelAllWork(); // Leállítja a folyamatot
        }
    }

}
