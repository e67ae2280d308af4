/*
 * Holds one permission name as a string constant.
 */
package com.mivavan.fileexplorer.core;

public final class Manifest {
    public static final class permission {
        public static final String GET_SERVER_STATUS = "com.mivavan.server.permission.GET_SERVER_STATUS";
    }
}
