/*
 * Stand-in for the terminal vendor's printer SDK (upos), a device that can't be had here: the
 * terminal's built-in printer, idle and ready. Opening succeeds; what it is asked to print goes to
 * the Android log (tag "POSPrinter") so a run shows it.
 */
package upos;

import android.util.Log;

import java.nio.charset.Charset;

import upos.events.StatusUpdateListener;

public class POSPrinter {
    private static final String TAG = "POSPrinter";

    public void open(String logicalName) throws POSException {
        Log.i(TAG, "open " + logicalName);
    }

    public void close() {
        Log.i(TAG, "close");
    }

    /** A ready printer's status never changes, so the listener is never called. */
    public void addStatusUpdateListener(StatusUpdateListener listener) {
    }

    public void printNormal(int station, String data) {
        Log.i(TAG, "printNormal " + data);
    }

    public void printNormal(int station, byte[] data) {
        Log.i(TAG, "printNormal " + new String(data, Charset.forName("IBM437")));
    }

    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) {
        Log.i(TAG, "printBarCode " + data + " symbology " + symbology);
    }

    public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) {
        Log.i(TAG, "printMemoryBitmap " + data.length + " bytes, width " + width);
    }

    public void cutPaper(int percentage) {
        Log.i(TAG, "cutPaper " + percentage);
    }
}
