/*
 * Generic one-value result callback with a single method, so a lambda can implement it.
 */
package com.obtalor.certification.listener;

/**
 * A result handed back to the caller of a dialog.
 */
public interface Action<T> {

    void onResult(T t);
}
