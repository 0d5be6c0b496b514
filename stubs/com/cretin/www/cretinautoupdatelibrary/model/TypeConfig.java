// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.model;

public final class TypeConfig {

    /** Update data handed to checkUpdate as a JSON string. */
    public static final int DATA_SOURCE_TYPE_JSON = 12;
    /** The update screen is the configured custom activity. */
    public static final int UI_THEME_CUSTOM = 399;

    private TypeConfig() {
    }
}
