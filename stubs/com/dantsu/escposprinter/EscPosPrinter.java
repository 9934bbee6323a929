/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here serves:
 * turns the formatted text the app builds into ESC/POS bytes and writes them to the printer connection.
 * A line is split into columns at [L], [C] and [R]; n columns share the line's charsPerLine columns
 * equally, each text aligned in its share. Inside a column: <b>..</b> (bold), <font size='big'|'wide'>
 * ..</font> (double size / double width), and a line "[C]<img>hex</img>" prints the raster image from
 * PrinterTextParserImg aligned on the paper.
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter {
    private static final Charset CHARSET = Charset.forName("windows-1252");
    /** ESC @ (reset), ESC t 16 (code page WPC1252). */
    private static final byte[] INIT = {0x1B, 0x40, 0x1B, 0x74, 16};
    /** GS V 66 0: feed to the cutter and cut. */
    private static final byte[] CUT = {0x1D, 0x56, 0x42, 0};
    private static final Pattern COLUMN = Pattern.compile("(?=\\[[LCR]\\])");
    private static final Pattern STYLE = Pattern.compile("<b>|</b>|<font size='(\\w+)'>|</font>");

    private final DeviceConnection connection;
    private final OutputStream out;
    private final int widthPx;
    private final int charsPerLine;
    private boolean bold;
    private int size;

    public EscPosPrinter(DeviceConnection connection, int dpi, float widthMm, int charsPerLine) throws EscPosConnectionException {
        if (connection == null) {
            throw new EscPosConnectionException("No printer connection");
        }
        try {
            out = connection.connect();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to connect to the printer: " + e.getMessage());
        }
        this.connection = connection;
        this.widthPx = Math.round(widthMm * dpi / 25.4f);
        this.charsPerLine = charsPerLine;
    }

    public int getPrinterWidthPx() {
        return widthPx;
    }

    public void printFormattedText(String text) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        print(text, false);
    }

    public void printFormattedTextAndCut(String text) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        print(text, true);
    }

    public void disconnectPrinter() {
        connection.disconnect();
    }

    private void print(String text, boolean cut) throws EscPosConnectionException, EscPosParserException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes(INIT);
        bold = false;
        size = 0;
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // the text after the last newline is a line only when it holds something
            if (i < lines.length - 1 || !lines[i].isEmpty()) {
                printLine(bytes, COLUMN.matcher(lines[i]).lookingAt() ? lines[i] : "[L]" + lines[i]);
            }
        }
        if (cut) {
            bytes.writeBytes(CUT);
        }
        try {
            out.write(bytes.toByteArray());
            out.flush();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to send to the printer: " + e.getMessage());
        }
    }

    private void printLine(ByteArrayOutputStream bytes, String line) throws EscPosParserException {
        String[] columns = COLUMN.split(line);
        int cursor = 0;
        for (int i = 0; i < columns.length; i++) {
            char align = columns[i].charAt(1);
            String text = columns[i].substring(3);
            if (text.startsWith("<img>")) {
                int end = text.indexOf("</img>");
                if (end < 0) {
                    throw new EscPosParserException("<img> without </img>");
                }
                bytes.writeBytes(alignImage(text.substring(5, end), align));
                return;
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            int width = styledText(content, text);
            int start = charsPerLine * i / columns.length;
            int end = charsPerLine * (i + 1) / columns.length;
            int at = align == 'L' ? start : align == 'R' ? end - width : start + (end - start - width) / 2;
            for (; cursor < at; cursor++) {
                bytes.write(' ');
            }
            bytes.writeBytes(content.toByteArray());
            cursor += width;
        }
        bytes.write('\n');
    }

    /** Writes the column's text with its style commands and returns how many columns it takes. */
    private int styledText(ByteArrayOutputStream content, String text) {
        int width = 0;
        int pos = 0;
        Matcher m = STYLE.matcher(text);
        while (true) {
            content.writeBytes(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0), 0x1D, 0x21, (byte) size});
            boolean found = m.find();
            byte[] piece = text.substring(pos, found ? m.start() : text.length()).getBytes(CHARSET);
            content.writeBytes(piece);
            width += piece.length * ((size >> 4) + 1);
            if (!found) {
                break;
            }
            String tag = m.group();
            if (tag.equals("<b>") || tag.equals("</b>")) {
                bold = tag.equals("<b>");
            } else {
                String s = tag.equals("</font>") ? "normal" : m.group(1);
                size = s.equals("big") ? 0x11 : s.equals("wide") ? 0x10 : 0;
            }
            pos = m.end();
        }
        content.writeBytes(new byte[]{0x1B, 0x45, 0, 0x1D, 0x21, 0});
        return width;
    }

    /** Decodes the image's "GS v 0" command and widens it to the paper, placing the image by align. */
    private byte[] alignImage(String hex, char align) throws EscPosParserException {
        if (hex.length() < 16 || hex.length() % 2 != 0) {
            throw new EscPosParserException("Bad image data");
        }
        byte[] image = new byte[hex.length() / 2];
        for (int i = 0; i < image.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new EscPosParserException("Bad image data");
            }
            image[i] = (byte) (hi << 4 | lo);
        }
        int rowBytes = (image[4] & 0xFF) | (image[5] & 0xFF) << 8;
        int rows = (image[6] & 0xFF) | (image[7] & 0xFF) << 8;
        if (image.length != 8 + rowBytes * rows) {
            throw new EscPosParserException("Bad image size");
        }
        int paperBytes = Math.max((widthPx + 7) / 8, rowBytes);
        int offset = align == 'L' ? 0 : align == 'R' ? paperBytes - rowBytes : (paperBytes - rowBytes) / 2;
        byte[] paper = new byte[8 + paperBytes * rows];
        System.arraycopy(image, 0, paper, 0, 8);
        paper[4] = (byte) paperBytes;
        paper[5] = (byte) (paperBytes >> 8);
        for (int y = 0; y < rows; y++) {
            System.arraycopy(image, 8 + y * rowBytes, paper, 8 + y * paperBytes + offset, rowBytes);
        }
        return paper;
    }
}
