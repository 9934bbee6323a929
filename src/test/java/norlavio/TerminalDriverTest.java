/*
 * Robolectric tests of the terminal driver classes Printer, aclasMagcardApi, Rfid and SerialPort,
 * run through their open, write, read and close calls. Printer output is checked in two ways:
 * through the messages logged under "Printer", whose "len:N" gives the size of each send, or by
 * overriding Write to capture the sends. AclasWrite returns before the print finishes, so waitFor
 * polls until the expected message appears. The EPSON flag set through Printer.isEpsonPrinter is
 * static and is reset after use.
 */
package norlavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The terminal driver on the native stand-in AclasArmPos (an idle, ready terminal).
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalDriverTest {
    /**
     * Gives the serial port test a real file to open as its device path.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Checks the condition up to 51 times, 100 ms apart, which is about five seconds, and fails
     * the test if it never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 50 && !met; i++) {
            Thread.sleep(100);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * True when any message logged under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void printerPrintsABitmapBandAndRawBytes() throws Exception {
        Printer printer = new Printer();
        // baud 115200, serial number, line mode
        assertTrue(printer.AclasOpen("115200,SN1,0") > 0);
        // Reading channel 0 fills both bytes of the buffer.
        byte[] buff = new byte[2];
        assertEquals(2, printer.AclasRead(buff, 0));
        assertArrayEquals(new byte[]{(byte) 0x80, 0x01}, buff);

        // 30 rows of 48 bytes: a 24-row "GS v 0" band and a 6-row one
        assertEquals(1, printer.AclasWrite(new byte[48 * 30], 48 * 30, 0));
        // Mode 0 splits 1440 bytes into a 24-row band of 8 + 48 × 24 = 1160 bytes and a 6-row band
        // of 8 + 288 = 296. Once the second band has been logged, the first is checked directly.
        waitFor(() -> logged("Printer", "len:296 ret:0"));
        assertTrue(logged("Printer", "len:1160 ret:0"));
        // Mode 1 sends the bytes as given, so the log shows len:2.
        assertEquals(1, printer.AclasWrite(new byte[]{0x1B, 0x40}, 2, 1));
        waitFor(() -> logged("Printer", "len:2 ret:0"));

        // Polls channel 2 until it returns one byte other than 0xFF, then expects the OK status.
        waitFor(() -> printer.AclasRead(buff, 2) == 1 && buff[0] != (byte) 0xFF);
        assertEquals(Printer.Status_OK, buff[0]);
        assertEquals(1, printer.AclasRead(buff, 1));
        assertEquals(1, buff[0]);
        printer.AclasClose();
        // After AclasClose, a write returns -1.
        assertEquals(-1, printer.AclasWrite(new byte[]{0x0A}, 1, 1));
    }

    @Test
    public void printerSendsWholeRowsAndTallRasterBands() throws Exception {
        Printer printer = new Printer();
        assertTrue(printer.AclasOpen("115200,SN1,0") > 0);
        // 196 bytes: a 5-row band whose last row is padded to 48 bytes
        assertEquals(1, printer.AclasWrite(new byte[196], 196, 0));
        // 196 bytes are 4 full rows plus 4 bytes, padded out to 5 rows: 8 + 240 = 248.
        waitFor(() -> logged("Printer", "len:248 ret:0"));
        // raw "GS v 0" raster of 48 bytes by 200 rows
        byte[] raster = new byte[8 + 48 * 200];
        // The header is GS v 0, mode 0, then 48 bytes per row and 200 rows, each as a low byte
        // followed by a high byte.
        System.arraycopy(new byte[]{0x1D, 0x76, 0x30, 0, 48, 0, (byte) 200, 0}, 0, raster, 0, 8);
        assertEquals(1, printer.AclasWrite(raster, raster.length, 1));
        // Mode 1 passes the tall raster as one send of 8 + 9600 = 9608 bytes.
        waitFor(() -> logged("Printer", "len:9608 ret:0"));
        printer.AclasClose();
    }

    @Test
    public void writeMixSendsOnlyTheLastEpsonBandsRows() {
        List<byte[]> sent = new ArrayList<>();
        // Overriding Write captures each send instead of reaching the device; the clone keeps the
        // bytes even if the caller reuses its buffer.
        Printer printer = new Printer() {
            @Override
            public int Write(byte[] data) {
                sent.add(data.clone());
                return 0;
            }
        };
        // 1152 bytes fill one 24-row band, and the last 196 bytes become a 5-row band.
        byte[] rows = new byte[48 * 24 + 196];
        Arrays.fill(rows, (byte) 1);
        // The EPSON mode is static, so the finally block resets it for the other tests.
        Printer.isEpsonPrinter("5555");
        try {
            assertEquals(0, printer.WriteMix(rows));
        } finally {
            Printer.isEpsonPrinter("");
        }
        assertEquals(2, sent.size());
        byte[] last = sent.get(1);
        // The last send holds the header and 5 padded rows: the data ends at offset 8 + 195, and
        // zero padding starts at 8 + 196.
        assertEquals(8 + 48 * 5, last.length);
        assertEquals(5, last[6]);
        assertEquals(1, last[8 + 195]);
        assertEquals(0, last[8 + 196]);
    }

    @Test
    public void writeAndReadReturnWhileAQueuedJobPrints() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean printing = new AtomicBoolean();
        // Write blocks on the latch for up to three seconds, which keeps the first job printing
        // while the test makes further calls.
        Printer printer = new Printer() {
            @Override
            public int Write(byte[] data) {
                printing.set(true);
                try {
                    release.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                printing.set(false);
                return 0;
            }
        };
        assertTrue(printer.AclasOpen("115200,SN1,0") > 0);
        try {
            assertEquals(1, printer.AclasWrite(new byte[]{0x1B, 0x40}, 2, 1));
            waitFor(printing::get);
            // While the first job is still in Write, a second write and a read both return at
            // once.
            assertEquals(1, printer.AclasWrite(new byte[]{0x0A}, 1, 1));
            assertEquals(1, printer.AclasRead(new byte[1], 1));
            assertTrue(printing.get());
        } finally {
            // Releasing the latch before closing lets the blocked Write finish.
            release.countDown();
            printer.AclasClose();
        }
    }

    @Test
    public void magcardReaderReadsNothingWithoutACard() throws Exception {
        aclasMagcardApi reader = new aclasMagcardApi();
        assertTrue(reader.AclasOpen("") >= 0);
        byte[] track = new byte[256];
        // With no card present, a read returns -1 both at once and half a second later.
        assertEquals(-1, reader.AclasRead(track, 0));
        Thread.sleep(500);
        assertEquals(-1, reader.AclasRead(track, 0));
        reader.AclasClose();
        assertEquals(-1, reader.AclasWrite(null, 0, 0));
    }

    @Test
    public void rfidReadsNoCardWhenNoneIsPresent() {
        Rfid rfid = new Rfid();
        // open returns 0 even with a null argument, and ReadCardNo gives null when there is no
        // card.
        assertEquals(0, rfid.open(null));
        assertNull(rfid.ReadCardNo());
        assertEquals(0, rfid.close());
    }

    @Test
    public void serialPortWritesToTheOpenedPath() throws Exception {
        // A temporary file is opened as the port, so the bytes written can be read back from disk.
        File port = tmp.newFile("ttyS1");
        SerialPort serial = new SerialPort(port, 9600, 0);
        serial.openCom();
        serial.getOutputStream().write("PLU 12.5\n".getBytes());
        serial.close();
        assertEquals("PLU 12.5\n", new String(Files.readAllBytes(port.toPath())));
    }
}
