package io.caldara;

/**
 * Build-time flags.
 */
public final class BuildFlags {

    // Debug build or a release version
    public static final boolean DEBUG = false;

}
