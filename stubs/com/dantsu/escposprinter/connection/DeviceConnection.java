/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here serves:
 * a link to a printer, opened by EscPosPrinter; the printer receives what the returned stream receives.
 */
package com.dantsu.escposprinter.connection;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DeviceConnection {
    public abstract OutputStream connect() throws IOException;

    public abstract void disconnect();
}
