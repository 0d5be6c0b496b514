// Stand-in for the Easemob EaseUI list item style: not the real SDK (no IM server can be had here).
// The chat rows only hold it; no style member is read.
package com.hyphenate.easeui.model.styles;

public class EaseMessageListItemStyle {
}
