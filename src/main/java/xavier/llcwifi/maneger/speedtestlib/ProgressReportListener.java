/*
 * Callback contract for pushing live download and upload speed and percentage values to a listener
 * as plain long numbers.
 */
package xavier.llcwifi.maneger.speedtestlib;

public interface ProgressReportListener {

    void reportCurrentDownloadSpeed(long downloadSpeed);

    void reportCurrentDownloadProgress(long downloadPercentage);

    void reportCurrentUploadSpeed(long uploadSpeed);

    void reportCurrentUploadPercentage(long uploadPercentage);
}
