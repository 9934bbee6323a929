/*
 * An empty subclass that adds nothing to EscPosPrinterSizeCustom.
 */
package com.selrovik.tsssmartpos.printer;

public class EscPosPrinterCustom extends EscPosPrinterSizeCustom{
}
