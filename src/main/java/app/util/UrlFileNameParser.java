package app.util;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.util.List;

public class UrlFileNameParser implements FileNameGenerator {
    @Override
    public String generate(String url) {
        // Uses the last path segment as the file name. For example, ".../voice/a.amr?t=1" gives
        // "a.amr", because the query is not part of the segments. When the path has no segments,
        // the whole url is returned.
        Uri uri = Uri.parse(url);
        List<String> segs = uri.getPathSegments();// A hierarchical URI's path is the sequence of segments in the path,if none has len 0
        if (segs != null && segs.size() > 0) {
            return segs.get(segs.size() -1);
        }
        return url;
    }
}
