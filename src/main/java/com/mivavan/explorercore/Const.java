/*
 * Holds shared constants as implicitly public static final interface fields: package names, intent
 * action strings, keys for intent extras, integer status codes, timing and buffer sizes, and a
 * protocol-to-string map. Classes reach them by implementing the interface, as CoreApplication
 * does. The TYPES map starts empty and is filled by CoreApplication's static initializer, so its
 * contents depend on that class having been loaded.
 */
package com.mivavan.explorercore;

import com.mivavan.remote.profile.ProtocolType;

import java.util.HashMap;

public interface Const {
    String PACKAGE_PRO = "com.mivavan.explorerpro2";
    String PACKAGE_FREE = "com.mivavan.explorer";

    /**
     * Built from PACKAGE_PRO, so it evaluates to "com.mivavan.explorerpro2.ON_CREATE", and
     * changing that package constant changes this action too.
     */
    String ACTION_PRO_ON_CREATE = PACKAGE_PRO + ".ON_CREATE";
    String ACTION_SERVER_HTTP_CONSOLE = "com.mivavan.server.SERVER_HTTP_CONSOLE";

    String ACTION_BIND_SERVICE = "com.mivavan.remote.BIND_SERVICE";

    String ACTION_SUBMIT_COPY = "com.mivavan.remote.SUBMIT_COPY";
    String ACTION_SUBMIT_REMOVE = "com.mivavan.remote.SUBMIT_REMOVE";
    String ACTION_SUBMIT_STREAMING = "com.mivavan.remote.SUBMIT_STREAMING";
    String ACTION_GET_STATUS = "com.mivavan.remote.GET_STATUS";
    String ACTION_REQUEST_AUTHENTICATION = "com.mivavan.remote.REQUEST_AUTHENTICATION";

    String ACTION_NOTIFICATION_CLICKED = "com.mivavan.remote.intent.action.NOTIFICATION_CLICKED";

    String ACTION_STATUS = "com.mivavan.remote.STATUS";
    String ACTION_ADDED = "com.mivavan.remote.intent.action.ADDED";
    String ACTION_REMOVED = "com.mivavan.remote.intent.action.REMOVED";
    String ACTION_STARTED = "com.mivavan.remote.intent.action.STARTED";
    String ACTION_COMPLETED = "com.mivavan.remote.intent.action.COMPLETED";

    //get service info
    String ACTION_VIEW_SERVICE_INFOS = "com.mivavan.remote.intent.action.VIEW_SERVICES_INFO";

    String ACTION_STREAM_ALREADY = "com.mivavan.remote.intent.action.STREAM_ALREADY";

    String EXTRA_FLAG = "_flag";
    String EXTRA_MIMETYPE = "_mt";
    String EXTRA_ID = "_id";
    String EXTRA_IDS = "_ids";
    String EXTRA_NAME = "_name";
    String EXTRA_SRC = "_src";
    String EXTRA_DEST = "_dest";
    String EXTRA_TOTAL_COUNT = "_totalc";
    String EXTRA_PROCESSED_COUNT = "_procc";
    String EXTRA_TYPE = "_type";
    String EXTRA_URL = "_url";

    /**
     * The status codes are distinct integers, with -1 outside the valid set; their numeric order
     * does not follow a lifecycle, since pending is 3 and failed is 1.
     */
    int STATUS_INVALID = -1;

    int STATUS_PENDING = 3;

    int STATUS_RUNNING = 4;

    int STATUS_CANCEL = 2;

    /**
     * Successful status
     */
    int STATUS_SUCCESSFUL = 5;

    int STATUS_FAILED = 1;

    /**
     * Evaluates to 300.
     */
    int TTL = 5 * 60;

    long INTERVAL = 2000;

    int BUFFER_SIZE = 8192;

    /**
     * Only the reference is final; the map itself stays mutable, is shared by every implementor,
     * and HashMap is not synchronized for concurrent writers.
     */
    HashMap<ProtocolType, String> TYPES = new HashMap<ProtocolType, String>();


    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

}
