// Stand-in for AndroidVideoCache's file naming hook: not the real library.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
