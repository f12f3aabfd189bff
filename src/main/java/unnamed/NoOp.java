package unnamed;

/**
 * Marks a callback that deliberately does nothing with what it receives.
 */
public final class NoOp {

    private NoOp() {
    }

    public static void consume(Object ignored) {
        // Nothing to do.
    }
}
