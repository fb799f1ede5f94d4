package xavier.llcwifi.maneger.speedtestlib;

public interface ProgressReportListener {

    void reportCurrentDownloadSpeed(long downloadedSize);

    void reportCurrentDownloadProgress(long downloadedSize);

    void reportCurrentUploadSpeed(long uploadSize);

    /**
     * Upload progress arrives as a long, so percentages carry no fraction.
     */
    void reportCurrentUploadPercentage(long uploadPercentage);
}
