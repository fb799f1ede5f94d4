/*
 * An immutable record of one speed test: five final strings set once in the constructor and read
 * directly by SpeedTestSQLite and XavierResult. Null values are accepted and carried through
 * unchanged.
 */
package xavier.llcwifi.maneger.db;

/**
 * One saved speed test; the figures are stored as the text the test shows, download and upload
 * with their unit.
 */
public class SpeedTestSQLiteData {
    public final String date;
    public final String time;
    public final String download;
    public final String upload;
    public final String ping;

    public SpeedTestSQLiteData(String date, String time, String download, String upload, String ping) {
        this.date = date;
        this.time = time;
        this.download = download;
        this.upload = upload;
        this.ping = ping;
    }
}
