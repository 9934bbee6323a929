package com.selrovik.tsssmartpos;

import androidx.core.content.FileProvider;

/**
 * Inherits all behavior from FileProvider and overrides nothing.
 */
public class MyFileProvider extends FileProvider {
    // It inherits the functionality from the base FileProvider class
}
