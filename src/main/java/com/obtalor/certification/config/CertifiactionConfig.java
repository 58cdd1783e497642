/*
 * Returns a fixed dim amount, where 0.5 darkens the screen behind halfway.
 */
package com.obtalor.certification.config;

public class CertifiactionConfig {

    /**
     * How much the screen behind the certification dialogs is dimmed (0 none, 1 black).
     */
    public static float getDimAmount() {
        return 0.5f;
    }
}
