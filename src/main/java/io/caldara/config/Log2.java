/*
 * Logging entry points with empty bodies, so every call does nothing; DEBUG is false, and two
 * private helpers format class names and read caller names.
 */
package io.caldara.config;

public class Log2 {

    public static final boolean DEBUG = false;

    public static void logClass(Class<?> clazz) {
    }

    private static String describeClass(Class<?> clazz) {
        return clazz.getSimpleName() + " [" + clazz.hashCode() + "]";
    }

    /**
     * Reads the frame at a fixed depth of 4, so the name returned shifts if the call chain gains
     * or loses a level.
     */
    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    public static void logMessage(String mess, Object... object) {
    }

    public static void logTransition(Class<?> clazz, String fromView,
                                     String toView) {
    }

    public static void logEnd(Class<?> clazz) {
    }

    public static void logValues(Class<?> clazz, Object... objects) {
    }

    public static void logReset() {
    }

}
