package com.huawei.holosens.ui.home.data.model;

/**
 * An event the player library reports as JSON: an error object (errorcode 0 means none) and the
 * result of the type the event carries.
 */
public class JniEventBean<T> {
    private JniError error;
    private T result;

    public JniError getError() {
        return error;
    }

    public void setError(JniError error) {
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean hasError() {
        return error != null && error.getErrorcode() != 0;
    }

    public static class JniError {
        private int errorcode;
        private String message;

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
