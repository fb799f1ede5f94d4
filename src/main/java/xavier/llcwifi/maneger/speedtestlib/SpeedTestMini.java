/*
 * Times an HTTP download of one image and a POST of one mebibyte to the given host and port,
 * reporting speed and progress to the listener at most every 100 milliseconds and once more at the
 * end. Both tests block the calling thread, so on Android they must run off the main thread. A
 * listener must be set before either test, since it is called without a null check.
 */
package xavier.llcwifi.maneger.speedtestlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures download and upload speed against a speed-test server over HTTP, reporting the speed so
 * far in bits per second and the percentage done while it runs.
 */
public class SpeedTestMini {
    /**
     * 1,048,576 bytes, exactly 128 writes of the 8192-byte buffer, so the upload loop ends right
     * on the declared fixed length.
     */
    private static final int UPLOAD_SIZE = 1 << 20;
    /**
     * 100,000,000 nanoseconds, that is 100 milliseconds between progress reports.
     */
    private static final long REPORT_INTERVAL_NANOS = 100000000L;
    private final String host;
    private final int port;
    private ProgressReportListener listener;

    public SpeedTestMini(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setProgressReportListener(ProgressReportListener listener) {
        this.listener = listener;
    }

    public void doDownloadtest() throws IOException {
        HttpURLConnection connection = open("/speedtest/random4000x4000.jpg");
        try {
            // -1 when the server sends no length, in which case percent reports 0 until the final
            // 100.
            long total = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // Timing starts only after the input stream is open, so connecting and waiting for
            // headers are not counted.
            long start = System.nanoTime(), lastReport = start, read = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                read += n;
                long now = System.nanoTime();
                if (now - lastReport >= REPORT_INTERVAL_NANOS) {
                    lastReport = now;
                    listener.reportCurrentDownloadSpeed(bitsPerSecond(read, now - start));
                    listener.reportCurrentDownloadProgress(percent(read, total));
                }
            }
            in.close();
            listener.reportCurrentDownloadSpeed(bitsPerSecond(read, System.nanoTime() - start));
            listener.reportCurrentDownloadProgress(100);
        } finally {
            connection.disconnect();
        }
    }

    public void doUploadtest() throws IOException {
        HttpURLConnection connection = open("/speedtest/upload.php");
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream; the body is streamed unbuffered, and it must
            // total exactly this many bytes.
            connection.setFixedLengthStreamingMode(UPLOAD_SIZE);
            byte[] buffer = new byte[8192];
            for (int i = 0; i < buffer.length; i++) {
                // Fills the buffer with a repeating a-to-z byte pattern.
                buffer[i] = (byte) ('a' + i % 26);
            }
            OutputStream out = connection.getOutputStream();
            long start = System.nanoTime(), lastReport = start, sent = 0;
            while (sent < UPLOAD_SIZE) {
                out.write(buffer);
                sent += buffer.length;
                long now = System.nanoTime();
                if (now - lastReport >= REPORT_INTERVAL_NANOS) {
                    lastReport = now;
                    listener.reportCurrentUploadSpeed(bitsPerSecond(sent, now - start));
                    listener.reportCurrentUploadPercentage(percent(sent, UPLOAD_SIZE));
                }
            }
            out.close();
            // Closing the stream finishes the body, and reading the response code waits for the
            // server's reply; any 4xx or 5xx status fails the test before the final report.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            listener.reportCurrentUploadSpeed(bitsPerSecond(sent, System.nanoTime() - start));
            listener.reportCurrentUploadPercentage(100);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, path).openConnection();
        // Ten seconds each for connecting and for every read wait; a longer stall throws
        // SocketTimeoutException out of the test.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static long bitsPerSecond(long bytes, long nanos) {
        // Bytes times 8 times 10^9 over nanoseconds: 1,000,000 bytes in 500,000,000 ns gives
        // 16,000,000 bits per second. The max keeps a zero interval from dividing by zero.
        return bytes * 8 * 1000000000L / Math.max(nanos, 1);
    }

    private static long percent(long done, long total) {
        // A total of zero or less gives 0 instead of being divided by; 524,288 of 1,048,576 bytes
        // gives 50.
        return total > 0 ? done * 100 / total : 0;
    }
}
