/*
 * Static argument guards. notNull returns its argument, so it can be used inline in an assignment,
 * and check throws with the caller's message unchanged.
 */
package util;

/**
 * 参数检查：不满足时抛出 IllegalArgumentException，消息中写明失败的参数。
 */
public final class Checks {

    /**
     * The private constructor means the class cannot be instantiated.
     */
    private Checks() {
    }

    public static <T> T notNull(final T argument, final String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }

    public static void check(final boolean expression, final String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
