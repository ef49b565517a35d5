package com.valdelio.lgumalaagathaofln;

/**
 * Status of a screen's playlist as its PlaylistManager reports and stores it.
 */
public enum PlaylistStatus {
    /**
     * Constants travel by name in the STATUS extra of broadcasts, so renaming one changes what
     * receivers see.
     */
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
