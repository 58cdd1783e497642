/*
 * Generic two-value result callback with a single method, so a lambda can implement it.
 */
package com.obtalor.certification.listener;

/**
 * A result of two values handed back to the caller of a dialog.
 */
public interface Action2<A, B> {

    void onResult(A a, B b);
}
