/*
 * A fixed table of three ints and a helper that subtracts one.
 */
package sdk.fileselect;

public final class IndexHelper {
    public static final int[] values = {1, 2, 3};

    //0为无效值
    public static int decrement(int value) {
        if (value == 0) {
            // throw null raises a NullPointerException.
            throw null;
        }
        return value - 1;
    }
}
