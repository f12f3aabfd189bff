package com.huawei.holosens.utils;

/**
 * Where the current code was called from, for logs: "Class.method(File.java:line)".
 */
public class ThreadUtil {
    private ThreadUtil() {
    }

    /**
     * The frame depth levels above the method that calls this one: 0 is that method, 1 its
     * caller. "unknown" when the stack is not that deep.
     */
    public static String getCallerInfo(int depth) {
        return frame(depth + 1);
    }

    /**
     * The caller of the method that calls this one.
     */
    public static String getCallerInfo() {
        return frame(2);
    }

    public static String getCaller() {
        return frame(2);
    }

    /**
     * level 0 is the method calling frame's caller in this class (getCallerInfo / getCaller).
     */
    private static String frame(int level) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Runtime frames come before frame; the one just after it is the public method of this class.
        int index = 2 + level;
        for (int i = 0; i < stack.length; i++) {
            if (ThreadUtil.class.getName().equals(stack[i].getClassName())
                    && "frame".equals(stack[i].getMethodName())) {
                index = i + 1 + level;
                break;
            }
        }
        if (index >= stack.length) {
            return "unknown";
        }
        StackTraceElement element = stack[index];
        return element.getClassName() + "." + element.getMethodName()
                + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
