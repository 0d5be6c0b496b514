// Stand-in for the Easemob IM SDK exception: not the real SDK (no IM server can be had here).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
