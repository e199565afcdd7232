/*
 * Shared integer constants for message codes, status codes, request codes and loading states. They
 * are plain static ints, so nothing stops a code from one group being passed where another group
 * is expected.
 */
package com.meldatra.smartapp;

public class Common {

    public final static int INVALID_FILE_TIME = -1;

    public final static int MESSAGE_CODE_START_LOADING = 1;
    public final static int MESSAGE_CODE_ENTRIES_CHANGED = 2;
    public final static int MESSAGE_CODE_CACHED_ENTRIES_LOADED = 3;
    public final static int MESSAGE_CODE_TASK_DONE = 4;
    public final static int MESSAGE_CODE_ALL_LOADED = 5;

    /**
     * Status codes: 200 means success and -1 is the catch-all failure. TaskResult.handleStatusCode
     * gives its own message only to 200, 101 and 102.
     */
    public final static int STATUS_CODE_UNKNOWN_ERROR = -1;
    public final static int STATUS_CODE_SUCCESS = 200;
    public static final int STATUS_CODE_DATA_DISCONNECTED = 101;
    public static final int STATUS_CODE_CONNECT_ERROR = 102;
    public static final int STATUS_CODE_USER_CANCELED = 103;
    public static final int STATUS_CODE_IO_ERROR = 104;
    public final static int STATUS_CODE_BAD_URL_ERROR = 1001;
    public static final int STATUS_CODE_OPEN_CONN_ERROR = 1002;

    /**
     * Request codes 1 and 2 reuse numbers that the message and state groups also use, so they stay
     * distinct only within their own group.
     */
    public final static int REQUEST_CODE_ADD_APP = 1;
    public final static int REQUEST_CODE_PAY_APP = 2;

    /**
     * States 1 to 5 track loading progress, and 6 to 10 below are error or stop states.
     */
    public final static int STATE_ENTRIES_INVALID = 1;
    public final static int STATE_ENTRIES_LOADING = 2;
    public final static int STATE_CACHE_LOADED = 3;
    public final static int STATE_ENTRIES_LOADED = 4;
    public final static int STATE_ENTRIES_ALL_LOADED = 5;

    public final static int STATE_NET_ERROR = 6;
    public final static int STATE_USER_CANCELED = 7;
    public final static int STATE_LOADING_ERROR = 8;
    public final static int STATE_ERROR_NO_SDCARD = 9;
    public final static int STATE_DATA_DISCONNECTED = 10;
}
