// Stand-in for the JCameraView camera library (app fork): not the real library.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {

    void onClick();
}
