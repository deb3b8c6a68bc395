package lt.zalvanor.app.Utils;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The HLS playlist parser of the video stream. It parses through ExoPlayer's HlsPlaylistParser; a
 * media playlist is parsed against its master playlist when there is one.
 */
public class M1HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {

    private final HlsPlaylistParser hlsPlaylistParser;

    public M1HlsPlaylistParser() {
        hlsPlaylistParser = new HlsPlaylistParser();
    }

    public M1HlsPlaylistParser(HlsMasterPlaylist hlsMasterPlaylist) {
        hlsPlaylistParser = new HlsPlaylistParser(hlsMasterPlaylist, null);
    }

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        return hlsPlaylistParser.parse(uri, inputStream);
    }
}
