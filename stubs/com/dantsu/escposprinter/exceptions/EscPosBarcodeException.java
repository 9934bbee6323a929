/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here serves:
 * the checked exception its printer throws on a barcode failure.
 */
package com.dantsu.escposprinter.exceptions;

public class EscPosBarcodeException extends Exception {
    public EscPosBarcodeException(String message) {
        super(message);
    }
}
