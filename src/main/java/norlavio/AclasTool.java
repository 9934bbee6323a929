package norlavio;

import android.util.Log;

/**
 * Log helpers of the terminal drivers, to the Android log; bytes are logged as hex.
 */
public class AclasTool {
    public static void showLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs the first len bytes of data as space-separated hex.
     */
    public static void showLog(String tag, byte[] data, int len) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len; i++) {
            hex.append(String.format("%02X ", data[i]));
        }
        Log.i(tag, "len:" + len + " " + hex);
    }

    public static void showError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
