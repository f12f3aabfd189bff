package com.huawei.holosens.runtime;

/**
 * Runtime exceptions of the app's own registries.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Thrown when something is registered under a key that is already taken.
     */
    public static class DuplicateException extends RuntimeException {
    }
}
