// Stand-in for the Easemob EaseUI avatar options: not the real SDK (no IM server can be had here).
// The app only keeps a reference to it.
package com.hyphenate.easeui.domain;

public class EaseAvatarOptions {
}
