/*
 * Selection callback: onOK carries the chosen value of type T, while onCancel carries nothing.
 */
package com.priratra.globallibs.listener;

public interface ISelectListener<T> {
    void onOK(T data);
    void onCancel();
}
