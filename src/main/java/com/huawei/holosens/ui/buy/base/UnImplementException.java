package com.huawei.holosens.ui.buy.base;

/**
 * Thrown by purchase steps that this edition of the app does not offer.
 */
public class UnImplementException extends RuntimeException {
    public UnImplementException(String message) {
        super(message);
    }
}
