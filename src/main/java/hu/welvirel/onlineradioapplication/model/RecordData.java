/*
 * Pairs a recording's file name with the Date its download started. The constructor takes the name
 * first. The same Date object is stored and returned, so changes made to it by a caller show up
 * here.
 */
package hu.welvirel.onlineradioapplication.model;

import java.util.Date;

public class RecordData {
    Date downloadStartDate;
    String fileName;

    public RecordData(String fileName, Date downloadStartDate){
        this.fileName = fileName;
        this.downloadStartDate = downloadStartDate;
    }

    public Date getDownloadStartDate() {
        return downloadStartDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDownloadStartDate(Date downloadStartDate) {
        this.downloadStartDate = downloadStartDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
