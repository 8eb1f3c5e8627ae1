// Stand-in for danikula video-cache's DiskUsage (video-cache is not served): the cache-file usage
// hook that the app's MyDiskUsage implements.
package com.danikula.videocache.file;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {

    void touch(File file) throws IOException;
}
