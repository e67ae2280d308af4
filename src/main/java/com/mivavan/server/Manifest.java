/*
 * Holds the custom permission name string as a constant.
 */
package com.mivavan.server;

public final class Manifest {
    public static final class permission {
        public static final String GET_SERVER_STATUS="com.mivavan.server.permission.GET_SERVER_STATUS";
    }
}
