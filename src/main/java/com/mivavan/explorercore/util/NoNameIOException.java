/*
 * An IOException subtype with no message, distinguished by its type alone.
 */
package com.mivavan.explorercore.util;

import java.io.IOException;

public class NoNameIOException extends IOException {
    private static final long serialVersionUID = 1L;
}
