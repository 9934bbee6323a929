/*
 * Drives a printer through native calls. AclasOpen opens the device on a pool thread with retries.
 * AclasWrite turns bitmap, raw, feed and contrast requests into tagged items on a queue, and a
 * PrintWorker thread drains that queue to the native Write once a flush is requested and the
 * status reads OK. Page mode or line mode is chosen at open time, and it decides how bitmaps are
 * banded, how cuts are handled and which print mode the worker switches to for each item.
 * AclasOpen must succeed before AclasWrite accepts anything, and AclasClose stops the worker
 * before the native Close. WriteMix bypasses the queue and writes synchronously.
 */
package norlavio;

import CommDevice.CommDevice_2;
import CommDevice.USBPort;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import util.FutureThreadPool;

public class Printer implements AclasDevice {
    /**
     * Values compared against GetStatus results; checkStatus logs a name for each one and counts
     * only Status_OK as ready to print.
     */
    public static final int Status_OK = 0;
    public static final int Status_Busy = 1;
    public static final int Status_PaperOut = 2;
    public static final int Status_OverHot = 3;
    public static final int Status_CoverOpened = 4;
    public static final int Status_Closed = 5;
    public static final int Status_DeviceError = 6;
    public static final int Status_VerifyFailed = 7;
    public static final int Status_OtherError = 8;

    /**
     * Static, so isEpsonPrinter sets it for every Printer instance at once; only WriteMix reads
     * it.
     */
    private static boolean epsonMode = false;

    static {
        // Loads the native library behind every native method here when the class is first
        // initialised; if it cannot load, class initialisation fails with an UnsatisfiedLinkError.
        System.loadLibrary("AclasArmPos");
    }

    /**
     * Set only after a native Open returns a positive result, and cleared first in AclasClose;
     * while it is false, AclasWrite returns -1 without queuing anything.
     */
    private boolean opened = false;
    private boolean pageMode = false;
    /**
     * Print mode last passed to SetPrintMode; the worker's switchMode compares against it to skip
     * repeated native calls.
     */
    private int printMode = 0;
    /**
     * Dots per print line, refreshed from GetDotWidth after each successful open; 384 dots give
     * (384 + 7) / 8 = 48 bytes per raster row.
     */
    private int dotWidth = 384;
    private PrintWorker worker = null;
    /**
     * When true, the worker adds a feed and a cut after each queued item, and AclasWrite stops
     * queuing the caller's own cut in page mode.
     */
    private boolean paperCheck = false;
    private String serialNumber = null;
    /**
     * Rows per raster band; at 48 bytes per row, a full band holds 24 × 48 = 1152 data bytes.
     */
    private byte bandHeight = 24;

    @Override
    public int AclasOpen(String param) {
        return openWithRetry(param);

    }

    /**
     * Runs the whole open sequence as a FutureThreadPool task and blocks on its result, so the
     * caller still waits. Any exception from the task or from get() becomes -1, and the elapsed
     * time is logged either way.
     */
    private int openWithRetry(final String param) {
        long startTime = System.currentTimeMillis();

        Future<Integer> future = FutureThreadPool.getInstance().executeTask(
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int nRet = -1;
                        // curCount starts at 10, and the loop ends once the post-decrement check
                        // sees 0. A failing device therefore gets 11 attempts, with a USB reboot
                        // after the eighth.
                        int curCount = 10;
                        int startMode = 0;
                        int baudrate = 0;
                        // retry on failure, rebooting USB once along the way
                        while (true) {
                            // param is either a bare baud rate or "baud,serial[,mode]". A third
                            // field forces page mode (value 1) or line mode (any other value) and
                            // skips the architecture-based choice below. param is reparsed on each
                            // attempt, which rewrites the same values.
                            if (param != null) {
                                if (param.contains(",")) {
                                    String[] arr = param.split(",");
                                    baudrate = Integer.valueOf(arr[0]);
                                    serialNumber = arr[1];
                                    if (arr.length > 2) {
                                        startMode = 1;
                                        if (Integer.valueOf(arr[2]) == 1) {
                                            printMode = 0;
                                            pageMode = true;
                                        } else {
                                            printMode = 0;
                                            pageMode = false;
                                            paperCheck = false;
                                        }
                                    }
                                } else {
                                    baudrate = Integer.valueOf(param);
                                }
                            }
                            // Without a serial in param, the device name is looked up only while
                            // the field is null. The name then stays in the field, so later
                            // attempts and reopens without a serial reuse it.
                            if (serialNumber == null) {
                                serialNumber = USBPort.getDeviceName(4);
                            }
                            // With no mode field, an ARM architecture picks page mode for an empty
                            // serial and line mode for a non-empty one. On any other architecture
                            // printMode becomes 1 and pageMode keeps its previous value.
                            if (startMode == 0) {
                                String osType = System.getProperty("os.arch");
                                if (osType.toUpperCase().contains("ARM")) {
                                    if (serialNumber.length() == 0) {
                                        printMode = 0;
                                        pageMode = true;
                                    } else {
                                        printMode = 0;
                                        pageMode = false;
                                        paperCheck = false;
                                    }
                                } else {
                                    printMode = 1;
                                }
                            }


                            //Set to std empson mode
                            SetStdEpsonMode(1);

                            // A non-empty serial opens that USB device by serial; an empty one
                            // passes a null device to the native Open.
                            if (serialNumber.length() > 0) {
                                AclasTool.showLog("Printer", "Open Printer strSerial:" + serialNumber);
                                USBPort devPort = new USBPort("", serialNumber, "");
                                nRet = Open(baudrate, devPort);
                            } else {
                                Log.d("Printer", "Open Printer strSerial empty");
                                nRet = Open(baudrate, null);

                            }

                            // Only a positive result counts as opened. In that case the print mode
                            // is pushed (page mode only), the dot width is read, and the worker is
                            // created if absent and then started.
                            if (nRet > 0) {
                                if (pageMode) {
                                    SetPrintMode(printMode);
                                }
                                dotWidth = GetDotWidth();
                                if (worker == null) {
                                    worker = new PrintWorker();
                                }
                                worker.start();
                                opened = true;
                            }
                            // A result of zero also ends the loop but leaves the printer unopened;
                            // only negative results are retried.
                            if (nRet >= 0) {
                                break;
                            }
                            try {
                                // On the attempt where curCount is 3, the USB bus is rebooted and
                                // the wait stretches to 400 ms; every other retry waits 200 ms.
                                if (curCount == 3) {
                                    USBPort.rebootUsb(false);
                                    AclasTool.showLog("Printer", "---------rebootUsb-----");
                                    Thread.sleep(400);
                                } else {
                                    Thread.sleep(200);
                                }
                            } catch (Exception ignored) {

                            }
                            if (curCount-- <= 0) {
                                break;
                            }
                        }
                        return nRet;
                    }
                }
        );

        Integer nRet;
        try {
            nRet = future.get();
        } catch (Exception e) {
            e.printStackTrace();
            nRet = -1;
        }
        AclasTool.showLog("Printer", "AclasOpen time:" + String.valueOf(System.currentTimeMillis() - startTime));
        return nRet;
    }

    @Override
    public void AclasClose() {
        // Cleared before the worker stops, so AclasWrite stops queuing while the thread is joined.
        // The native Close runs last, once the worker can no longer write.
        opened = false;
        if (worker != null) {
            worker.stopThread();
            worker = null;
        }
        Close();
    }

    /**
     * Maps caller commands onto worker queue tags (0 for raw data or line-mode bands, 1 for
     * page-mode data, 2 for feed, 3 for contrast) and requests a flush. Commands 4 and 5 only
     * change settings. Returns -1 when not opened and 1 for every command otherwise, unknown ones
     * included, so the result says nothing about printing.
     */
    @Override
    public int AclasWrite(byte[] data, int length, int cmd) {
        int nRet = -1;
        boolean bOpt = false;
        if (opened) {
            nRet = 1;
            switch (cmd) {
                case 3: // contrast
                    // The worker reads the first byte of data as an unsigned contrast level.
                    worker.appendCommand(data, 0, length, 3);
                    worker.requestFlush();
                    break;
                case 2: // paper feed
                    // The worker reads the first byte as an unsigned feed count, multiplied by 10
                    // in page mode.
                    worker.appendCommand(data, 0, length, 2);
                    worker.requestFlush();
                    break;
                case 5: // virtual printer
                    if (data != null) {
                        // A first byte of 1 enables the virtual printer and any other value
                        // disables it. The remaining bytes, if any, give the name; otherwise the
                        // current serial number is used.
                        if (data[0] == 1) {
                            bOpt = true;
                        }
                        if (length > 1) {
                            optVirtualPrinter(bOpt, new String(data, 1, length - 1));
                        } else {
                            optVirtualPrinter(bOpt, this.serialNumber);
                        }
                    }
                    break;
                case 4: // paper check after print
                    if (data != null) {
                        // Only the first byte matters: 1 turns the worker's feed-and-cut after
                        // each item on, and any other value turns it off.
                        paperCheck = data[0] == 1;
                    }
                    break;
                case 0: // bitmap data, split into raster bands
                    if (pageMode) {
                        // Page mode hands the bitmap over unbanded; the worker later cuts it into
                        // bandSize pieces.
                        worker.appendCommand(data, 0, length, 1);
                    } else {
                        byte[]bmp = null;
                        final int nWidth = dotWidth;
                        if (data != null && data.length >= length) {
                            // Example: 576 dots give 72 bytes per row and, at 24 rows, 1728 data
                            // bytes per full band.
                            int nbytesPerRow = (nWidth + 7) / 8;
                            byte[] bandMode = new byte[8];
                            // Bytes 4–5 hold bytes per row and bytes 6–7 the row count, both
                            // little-endian; writeLoop reads the same fields to find each band's
                            // length.
                            bandMode[0] = 0x1D;
                            bandMode[1] = 0x76;
                            bandMode[2] = 0x30;
                            bandMode[3] = 0x00;
                            bandMode[4] = (byte) nbytesPerRow;
                            bandMode[5] = (byte) (nbytesPerRow >> 8);
                            bandMode[6] = bandHeight;
                            bandMode[7] = 0;
                            int nLineHeight = nbytesPerRow * bandHeight;
                            byte[] bandData = new byte[nLineHeight + 8];

                            System.arraycopy(bandMode, 0, bandData, 0, 8);
                            int nContinueByte = 8;
                            // Each band adds an 8-byte header and the data is padded to whole rows.
                            // Example: 2500 bytes at 1152 per band gives 3 bands, so 2544 + 3*8 = 2568.
                            bmp = new byte[(length + nbytesPerRow - 1) / nbytesPerRow * nbytesPerRow + nContinueByte * ((length + nLineHeight - 1) / (nLineHeight))];
                            int dataPtr = 0;
                            int ptr = 0;
                            while (dataPtr < length) {
                                int bytes = nLineHeight;
                                // bandData.length - 8 equals nLineHeight until the final band, so
                                // this test detects that less than a full band's bytes remain.
                                if (dataPtr + bandData.length - 8 > length) {
                                    bytes = length - dataPtr;
                                }
                                // Only the final partial band gets a smaller row count, rounded
                                // up, and the rest of its last row blank. Example: 196 bytes / 48
                                // per row gives 5 rows, 240 bytes.
                                if (bytes < nLineHeight) {
                                    int rows = (bytes + nbytesPerRow - 1) / nbytesPerRow;
                                    bandData = Arrays.copyOf(bandMode, 8 + rows * nbytesPerRow);
                                    bandData[6] = (byte) rows;
                                    bandData[7] = (byte) (rows >> 8);
                                }
                                System.arraycopy(data, dataPtr, bandData, 8, bytes);
                                dataPtr += bytes;
                                bytes = bandData.length;
                                // Whole bands, headers included, are packed back to back in bmp;
                                // the worker's header check then sends them to the printer one
                                // band per Write.
                                System.arraycopy(bandData, 0, bmp, ptr, bytes);
                                ptr += bytes;
                            }
                        }
                        // Queued under tag 0, which in line mode leaves the print mode untouched.
                        worker.appendCommand(bmp, 0, bmp.length, 0);
                    }
                    // Every bitmap, in either mode, requests a flush so the worker prints it on a
                    // following tick.
                    worker.requestFlush();
                    break;
                case 1: // raw data
                    //need changed cut mode
                    if (pageMode && data[0] == 0x1d && data[1] == 0x56 && data[2] == 0x42) {
                        // Rewrites the caller's array in place, so page mode needs at least three
                        // bytes here. The blank 100-line buffer goes under tag 1, so the worker
                        // feeds it in mode 1 before the cut.
                        data[2] = 1;
                        //modify to the puller full cut mode, and send backward page
                        //paper feed
                        byte[] tmp = createBuffer(dotWidth, 100);
                        worker.appendCommand(tmp, 0, tmp.length, 1);
                        //Cut mode
                        if (!paperCheck) {
                            // Only the first three bytes, the rewritten cut, are queued, and only
                            // while paperCheck is off, since with it on the worker issues its own
                            // cut.
                            worker.appendCommand(data, 0, 3, 0);
                        }
                    } else {
                        worker.appendCommand(data, 0, length, 0);
                    }
                    worker.requestFlush();
                    break;
                default:
                    break;
            }
        }
        return nRet;
    }

    private static byte[] createBuffer(int width, int lineCount) {
        // Blank lines used for feeding: 48 bytes per line at 384 dots and 72 for any other width,
        // so 100 lines give 4800 or 7200 bytes.
        int size = (width == 384) ? 48 : 72;
        byte[] bmp = new byte[size * lineCount];
        Arrays.fill(bmp, (byte) 0);
        return bmp;
    }

    /**
     * Background thread that owns the command queue, where each item is a tag byte followed by a
     * copy of the caller's bytes. run polls the status, and once a flush is pending and paper is
     * OK, writeLoop drains items through the outer Printer's native calls until the queue is
     * empty.
     */
    final class PrintWorker extends Thread {
        /**
         * Guards queue together with the object monitor that the synchronized methods take.
         */
        private ReentrantLock lock;
        private volatile boolean running;
        /**
         * Set by requestFlush and cleared by pollData when it takes the last item; run only writes
         * while it is set.
         */
        private boolean flushRequested;
        private ArrayList<byte[]> queue;
        private int mode;
        private boolean paperOk;
        private Printer printer;
        /**
         * Latest GetStatus result; it is -1 before the first check and after takeStatus consumes
         * it. lastStatus lets checkStatus log only changes.
         */
        private int status;
        private int lastStatus;
        /**
         * Queue length after the last poll, or -1 before any poll; writeLoop stops when a poll
         * returns nothing and this is not above 0.
         */
        private volatile int queueSize;

        PrintWorker() {
            printer = Printer.this;
            lock = new ReentrantLock();
            running = false;
            flushRequested = false;
            mode = 1;
            paperOk = true;
            status = -1;
            lastStatus = status;
            queueSize = -1;
            queue = new ArrayList<>();
        }

        public final synchronized boolean isPaperOk() {
            return paperOk;
        }

        /**
         * Returns the last status read and resets it to -1, so a second read without a checkStatus
         * in between gives -1.
         */
        public final synchronized int takeStatus() {
            int nRet = status;
            status = -1;
            return nRet;
        }

        /**
         * Null data, or data shorter than length, is skipped without error. Each item is length +
         * 1 bytes: the cmd tag, then data copied from index 0.
         */
        public final synchronized void appendCommand(byte[] data, int offset, int length, int cmd) {
            lock.lock();
            if (data != null && data.length >= length) {
                byte[] item = new byte[length + 1];
                item[0] = (byte) cmd;
                System.arraycopy(data, 0, item, 1, length);
                queue.add(item);
                AclasTool.showLog("appendData", data, length);
            }
            lock.unlock();
        }

        /**
         * Calls the native SetPrintMode only when the requested mode differs from the cached
         * printMode.
         */
        private void switchMode(int mode) {
            if (printer.printMode != mode) {
                printer.printMode = mode;
                printer.SetPrintMode(printer.printMode);
            }
        }

        /**
         * Removes the head item and acts on its tag. Tags 0 and 1 return the payload, after
         * switching to mode 0 or 1 in page mode; tags 2 and 3 run a feed or contrast change at
         * once and return null. The lock is released before any native call, while the monitor is
         * still held.
         */
        private synchronized byte[] pollData()//dynamic change mode
        {
            lock.lock();
            byte[] payload = null;
            if (queue.size() > 0) {
                byte[] data = queue.get(0);
                queue.remove(0);
                queueSize = queue.size();
                // Emptying the queue ends the flush, so items appended later need a new
                // requestFlush before they print.
                if (queueSize <= 0) {
                    flushRequested = false;
                }
                lock.unlock();
                switch (data[0]) {
                    case 0:
                        if (printer.pageMode) {
                            // In page mode, a payload starting 0x1d 0x56 gets a 5-step feed before
                            // the switch to mode 0.
                            if (data[1] == 0x1d && data[2] == 0x56) {
                                printer.Feed(5);
                            }
                            switchMode(0);
                        }
                        payload = new byte[data.length - 1];
                        System.arraycopy(data, 1, payload, 0, payload.length);
                        break;
                    case 1:
                        if (printer.pageMode) {
                            switchMode(1);
                        }
                        payload = new byte[data.length - 1];
                        System.arraycopy(data, 1, payload, 0, payload.length);
                        break;
                    case 2:
                        if (data.length > 1) {
                            // Rebuilds the byte as unsigned: 0xC8 gives 0x80 + 0x48 = 200, fed as
                            // 2000 in page mode and as 200 in line mode.
                            int p = (data[1] & 0x80) != 0 ? 0x80 : 0;
                            p += (data[1] & 0x7f);
                            if (printer.pageMode) {
                                printer.Feed(p * 10);
                            } else {
                                printer.Feed(p);
                            }
                        }
                        break;
                    case 3:
                        if (data.length > 1) {
                            // Same unsigned reading as the feed; page mode switches to mode 0
                            // before the contrast is set.
                            int p = (data[1] & 0x80) != 0 ? 0x80 : 0;
                            p += (data[1] & 0x7f);
                            if (printer.pageMode) {
                                switchMode(0);
                            }
                            printer.SetContrast(p);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                lock.unlock();
            }
            if (payload != null) {
                AclasTool.showLog("getData", payload, payload.length);
            }
            return payload;
        }

        /**
         * Returns 1 when a flush was already pending and 0 when this call started one; AclasWrite
         * ignores the value.
         */
        public final synchronized int requestFlush() {
            if (flushRequested) {
                return 1;
            }
            flushRequested = true;
            return 0;
        }

        /**
         * Drains the queue while running, writing each payload in pieces; it returns -1 in every
         * case, and run ignores the result.
         */
        private int writeLoop() {
            int ptr;
            byte[] data;
            int bandSize;
            int nWrite;
            final byte[] FULL_PAPER = new byte[]{0x1d, 0x56, 1};
            final byte[] PART_PAPER = new byte[]{0x1d, 0x56, 0x42, 0};

            while (running) {
                data = pollData();
                if (data == null) {
                    // A null poll with items left means a feed or contrast item was consumed, so
                    // the loop goes on to the next item.
                    if (queueSize <= 0) {
                        break;
                    }
                }
                if (data != null) {
                    int nRet = 0;
                    // Page-mode chunk size, equal to one full raster band: 24 × 48 = 1152 bytes at
                    // 384 dots.
                    bandSize = bandHeight * ((printer.dotWidth + 7) / 8);
                    byte[] tmp;
                    for (ptr = 0; ptr < data.length; ptr += nWrite) {
                        nWrite = 0;
                        if (!running) {
                            break;
                        }
                        // A raster header is written as exactly one band: 48 bytes per row and 24
                        // rows give 8 + 48 × 24 = 1160 bytes.
                        if (data[ptr] == 0x1d && data[ptr + 1] == 0x76 && data[ptr + 2] == 0x30) {
                            nWrite = 8 + ((data[ptr + 4] & 0xFF) + ((data[ptr + 5] & 0xFF) << 8)) * ((data[ptr + 6] & 0xFF) + ((data[ptr + 7] & 0xFF) << 8));
                        } else if (printer.pageMode) {
                            nWrite = data.length - ptr;
                            if (nWrite > bandSize) {
                                nWrite = bandSize;
                            }
                        } else {
                            nWrite = data.length - ptr;
                        }
                        tmp = new byte[nWrite];
                        System.arraycopy(data, ptr, tmp, 0, nWrite);
                        // Each chunk goes to the native Write; its result is only logged, and a
                        // failing write does not stop the loop.
                        nRet = printer.Write(tmp);
                        AclasTool.showLog("Printer", "Thread write data len:" + String.valueOf(nWrite) + " ret:" + String.valueOf(nRet));
                    }
                    //Cut Paper
                    if (printer.paperCheck && running) {
                        // In page mode, the feed is sent as 100 blank lines in mode 1 and the full
                        // cut in mode 0; line mode sends the four-byte partial cut directly.
                        if (printer.pageMode) {
                            //paper  feed
                            switchMode(1);
                            tmp = Printer.createBuffer(printer.dotWidth, 100);
                            printer.Write(tmp);
                            //Cut mode
                            switchMode(0);
                            printer.Write(FULL_PAPER);
                        } else {
                            nRet = printer.Write(PART_PAPER);
                        }
                    }
                }
                try {
                    if (running) {
                        // Spaces items 50 ms apart; skipped once running is cleared, so
                        // stopThread's join is not delayed.
                        sleep(50);
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            return -1;
        }

        /**
         * Reads the native status into status, where takeStatus can see it, and logs only changes.
         * Sets paperOk only for Status_OK; if GetStatus throws, the previous paperOk is kept and
         * returned.
         */
        private synchronized boolean checkStatus() {
            String szName = null;
            try {
                status = printer.GetStatus();

                if (lastStatus != status) {
                    lastStatus = status;
                    switch (status) {
                        case Status_OK:
                            szName = "OK";
                            break;
                        case Status_Busy:
                            szName = "Busy";
                            break;
                        case Status_PaperOut:
                            szName = "PaperOut";
                            break;
                        case Status_OverHot:
                            szName = "OverHot";
                            break;
                        case Status_CoverOpened:
                            szName = "CoverOpen";
                            break;
                        case Status_Closed:
                            szName = "Close";
                            break;
                        case Status_DeviceError:
                            szName = "DeviceError";
                            break;
                        case Status_VerifyFailed:
                            szName = "Permission";
                            break;
                        case Status_OtherError:
                            szName = "OtherError";
                            break;
                        default:
                            szName = "Error";
                            break;
                    }
                    AclasTool.showLog("Printer", "Printer status change:" + szName);
                }
                paperOk = (status == Status_OK);
            } catch (Exception e) {
                AclasTool.showLog("Printer", "checkPaper:" + e.toString());
            }
            return paperOk;
        }

        /**
         * Ticks every 200 ms. A pending flush triggers a status check on each tick, while an idle
         * worker checks on every fourth tick, about 800 ms. Data is written only when the last
         * check read Status_OK, so queued items wait while any other status holds.
         */
        @Override
        public final void run() {
            super.run();
            int nCount = 0;
            while (running) {
                try {
                    sleep(200);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                if (!running) {
                    break;
                }
                if (flushRequested) {
                    checkStatus();
                    nCount = 0;
                } else if (nCount++ > 2) {
                    nCount = 0;
                    checkStatus();
                }
                if (paperOk && flushRequested) {
                    writeLoop();
                }
            }
            AclasTool.showLog("Printer", "Exit thread....");
        }

        @Override
        public final synchronized void start() {
            // Set before super.start, so run's loop condition is already true when the thread
            // begins.
            running = true;
            try {
                super.start();
            } catch (Exception ignored) {
            }
        }

        /**
         * Clears running and interrupts the worker's sleep. The calling thread then waits 100 ms
         * and joins until run returns; exceptions are swallowed.
         */
        public final synchronized void stopThread() {
            AclasTool.showLog("Printer", "StopThread---------");
            running = false;
            interrupt();
            try {
                sleep(100);
                join();
            } catch (Exception ignored) {
            }
        }

    }

    private native void setVirtualPrinter(int iEnable, byte[] strContext, int nLen);

    /**
     * A null strName passes a null buffer and length 0 to the native call; otherwise the string's
     * default-charset bytes are passed with its char count.
     */
    public void optVirtualPrinter(boolean bEnable, String strName) {
        if (strName != null) {
            setVirtualPrinter(bEnable ? 1 : 0, strName.getBytes(), strName.length());
        } else {
            setVirtualPrinter(bEnable ? 1 : 0, null, 0);
        }
    }

    public static ArrayList<String> getPrinterList() {
        return USBPort.getSerialNumList();
    }

    /**
     * Sets the shared static flag from substrings of strName and returns it; WriteMix then reads
     * it on every instance.
     */
    public static boolean isEpsonPrinter(String strName) {
        epsonMode = (strName.contains("5555") || strName.contains("8888"));
        return epsonMode;
    }
    /**
     * With the flag set, writes synchronously without the queue. A short 0x1d 0x56 command goes
     * straight through; anything else needs Status_OK (else -1) and is split into raster bands as
     * in AclasWrite's bitmap path, using a fresh GetDotWidth. With the flag clear, data goes to
     * Write as is.
     */
    public int WriteMix(byte[] data) {
        if (epsonMode) {
            if ((data.length < 5) && (data[0] == 0x1d && data[1] == 0x56)) {
                return Write(data);
            } else if (GetStatus() != Status_OK) {
                return -1;
            } else {
                final int nWidth = GetDotWidth();
                int nbytesPerRow = (nWidth + 7) / 8;
                byte[] bandMode = new byte[8];
                bandMode[0] = 0x1D;
                bandMode[1] = 0x76;
                bandMode[2] = 0x30;
                bandMode[3] = 0x00;
                bandMode[4] = (byte) nbytesPerRow;
                bandMode[5] = (byte) (nbytesPerRow >> 8);
                bandMode[6] = bandHeight;
                bandMode[7] = 0;
                int nLineHeight = nbytesPerRow * bandHeight;
                byte[] bandData = new byte[nLineHeight + 8];
                System.arraycopy(bandMode, 0, bandData, 0, 8);
                int dataPtr = 0;
                int nRet = 0;
                while (dataPtr < data.length) {
                    int bytes = nLineHeight;
                    if (dataPtr + bandData.length - 8 > data.length) {
                        bytes = data.length - dataPtr;
                    }
                    if (bytes < nLineHeight) {
                        int rows = (bytes + nbytesPerRow - 1) / nbytesPerRow;
                        // the last band holds its whole rows only, blank past the data
                        bandData = Arrays.copyOf(bandMode, 8 + rows * nbytesPerRow);
                        bandData[6] = (byte) rows;
                        bandData[7] = (byte) (rows >> 8);
                    }
                    System.arraycopy(data, dataPtr, bandData, 8, bytes);
                    dataPtr += bytes;
                    nRet = Write(bandData);
                    // Stops at the first band whose Write result is not 0 and returns that result;
                    // 0 comes back only when every band wrote 0.
                    if (nRet != 0) {
                        break;
                    }
                }
                return nRet;
            }
        } else {
            return Write(data);
        }
    }

    /**
     * Fills buff according to cmd and returns the byte count: 2 for dot width, 1 for paper state
     * or status, and -1 for an unknown cmd or before a worker exists.
     */
    @Override
    public int AclasRead(byte[] buff, int cmd) {
        int nRet = -1;
        switch (cmd) {
            case 0: // dot width
                // Little-endian: 576 dots give 0x40, 0x02.
                buff[0] = (byte) (dotWidth % 0x100);
                buff[1] = (byte) (dotWidth / 0x100);
                nRet = 2;
                break;
            case 1: // paper state
                if (worker != null) {
                    buff[0] = (byte) (worker.isPaperOk() ? 1 : 0);
                    nRet = 1;
                }
                break;
            case 2: // last status
                if (worker != null) {
                    // Consumes the status, so -1 (0xFF in the byte) means no check has run since
                    // the last read.
                    buff[0] = (byte) worker.takeStatus();
                    nRet = 1;
                }
                break;
            default:
                break;
        }
        return nRet;
    }

    /**
     * Native calls into the loaded library. openWithRetry treats Open's result as success when
     * positive, as stop without opening at 0, and as retry when negative.
     */
    public native int Open(int para, CommDevice_2 dev);
    public native void Close();
    public native int Write(byte[] data);
    public native int GetDotWidth(); 
    public native int GetStatus();
    public native int SetContrast(int contrast);
    public native int SetPrintMode(int mode);
    public native boolean IsPaperExist();
    public native int Feed(int n);
    public native int Stop();
    public native int Conitnue();
    public native int sendAndReceive(byte[] txBuf, byte[] rxBuf);
    public native byte[] Read(int nRet);
    public native void SetStdEpsonMode(int mode);
}
