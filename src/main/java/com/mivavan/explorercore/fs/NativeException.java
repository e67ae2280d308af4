/*
 * IOException subtype carrying only a message, catchable as IOException.
 */
package com.mivavan.explorercore.fs;

import java.io.IOException;

public class NativeException extends IOException {

	private static final long serialVersionUID = -2761490962241310293L;

	public NativeException(String detailMessage) {
		super(detailMessage);
	}

}
