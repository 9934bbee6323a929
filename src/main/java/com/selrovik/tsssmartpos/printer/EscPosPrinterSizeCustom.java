/*
 * Declares an empty class with no fields or methods, which EscPosPrinterCustom extends.
 */
package com.selrovik.tsssmartpos.printer;

public class EscPosPrinterSizeCustom {
}
