/*
 * Async result callback; HelperFunc delivers fetched text, JSON and download paths through it.
 */
package com.priratra.globallibs.listener;

public interface IGetDataListener<T> {
    void onSuccess(T data);
    void onFailure(Object err);
}
