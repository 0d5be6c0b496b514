// Stand-in for the Easemob IM SDK push channel types: not the real SDK (no IM server can be had here).
package com.hyphenate.push;

public enum EMPushType { FCM, MIPUSH, HMSPUSH, MEIZUPUSH, OPPOPUSH, VIVOPUSH, HONORPUSH, NORMAL }
