/*
 * Stand-in for the terminal vendor's printer SDK (upos), a device that can't be had here:
 * the checked exception POSPrinter.open declares.
 */
package upos;

public class POSException extends Exception {
    public POSException(String message) {
        super(message);
    }
}
