/*
 * Mutable holder for one download's progress. Nothing relates the fields, so the caller works out
 * progress itself: e.g. 12 of 48 MB gives 12 * 100 / 48 = 25.
 */
package eu.evvoza.iptv.arabictvlight.models;

/**
 * Progress of the update download: sizes in whole megabytes, progress in percent.
 */
public class Download {

    private int currentFileSize;
    private int progress;
    private int totalFileSize;

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}
