// Stand-in for the foundation module's EmptyUtil: only the members this module calls.
package kd.tmc.fbp.common.util;

public class EmptyUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
