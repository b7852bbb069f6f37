/*
 * Builds a hash code field by field: start from a seed and fold each field in turn, so field order
 * changes the result.
 */
package util;

/**
 * 组合哈希码：每一步将当前值乘以 37 再加上字段的哈希。
 */
public final class HashCodes {

    private static final int FACTOR = 37;

    private HashCodes() {
    }

    /**
     * For example, combineInt(17, 5) gives 17 * 37 + 5 = 634. Large values wrap as int overflow
     * does.
     */
    public static int combineInt(final int seed, final int hashcode) {
        return seed * FACTOR + hashcode;
    }

    public static int combineBoolean(final int seed, final boolean b) {
        return combineInt(seed, b ? 1 : 0);
    }

    public static int combineObject(final int seed, final Object obj) {
        return combineInt(seed, obj != null ? obj.hashCode() : 0);
    }
}
