/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by Maven Central): the stream
 * metadata, a map of the tags read from the container.
 */
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaMeta {

    public final Map<String, String> tags = new HashMap<>();

    public String getString(String key) {
        return tags.get(key);
    }
}
