/*
 * Handles the video cache's disk-usage hook by only logging each touched file's path, without
 * tracking or deleting anything.
 */
package hu.welvirel.onlineradioapplication.service;

import android.util.Log;

import com.danikula.videocache.file.DiskUsage;

import java.io.File;
import java.io.IOException;

public class MyDiskUsage implements DiskUsage {
    @Override
    public void touch(File file) throws IOException {

        Log.e("PATH", file.getAbsolutePath());
    }
}
