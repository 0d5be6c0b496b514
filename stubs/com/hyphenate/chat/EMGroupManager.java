// Stand-in for the Easemob IM SDK group manager: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    // Groups are not modelled (the app joins none), so there is nothing to load.
    public void loadAllGroups() {
    }
}
