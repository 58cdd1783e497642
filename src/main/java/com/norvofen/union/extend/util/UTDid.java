/*
 * Creates a random UUID once, when the class loads, so it changes with every process start.
 */
package com.norvofen.union.extend.util;

import java.util.UUID;

/**
 * 进程内唯一的 UUID
 */
public class UTDid {
    private static final String UUID_VALUE = UUID.randomUUID().toString();

    public static String getUuid() {
        return UUID_VALUE;
    }
}
