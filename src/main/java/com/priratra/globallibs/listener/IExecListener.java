/*
 * Generic result callback: only onSuccess is required, onFailure defaults to doing nothing.
 */
package com.priratra.globallibs.listener;

public interface IExecListener<T> {
    void onSuccess(T data);

    default void onFailure(Object err) {
    }
}
