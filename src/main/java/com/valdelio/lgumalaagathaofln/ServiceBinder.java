package com.valdelio.lgumalaagathaofln;

import android.os.Binder;

/**
 * Binder handed to local clients, giving them the bound service itself.
 */
public class ServiceBinder<T> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    /**
     * Returns the same instance on every call, so all bound clients share one service.
     */
    public T getService() {
        return service;
    }
}
