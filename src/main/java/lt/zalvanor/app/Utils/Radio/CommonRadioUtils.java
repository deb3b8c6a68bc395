/*
 * Builds an ExoPlayer media source for a stream address, choosing HLS when the address ends in a
 * playlist suffix and progressive playback otherwise. Both paths share one data source factory
 * whose user agent comes from the supplied Context. HLS playlists are parsed by
 * M1HlsPlaylistParser instead of ExoPlayer's default parser.
 */
package lt.zalvanor.app.Utils.Radio;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Util;

import lt.zalvanor.app.Utils.M1HlsPlaylistParser;

public class CommonRadioUtils {

    public static MediaSource createMediaSource(String url, Context context) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, getUserAgent(context));

        System.out.println("initializePlayer -6" + url);

        // The suffix test is case-sensitive and looks at the very end of the string, so "a.m3u8"
        // takes the HLS path while "a.M3U8" or "a.m3u8?x=1" falls through to progressive playback.
        if (url.endsWith("m3u") || url.endsWith("m3u8")) {
            System.out.println("initializePlayer -7");

            // Both factory overloads return M1HlsPlaylistParser; the overload called with a master
            // playlist passes it on, while the previous media playlist argument is not used.
            HlsPlaylistParserFactory hlsPlaylistParserFactory = new HlsPlaylistParserFactory() {
                @Override
                public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
                    return new M1HlsPlaylistParser();
                }

                @Override
                public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist hlsMasterPlaylist, HlsMediaPlaylist previousMediaPlaylist) {
                    return new M1HlsPlaylistParser(hlsMasterPlaylist);
                }
            };
            return new HlsMediaSource.Factory(dataSourceFactory).setPlaylistParserFactory(hlsPlaylistParserFactory).createMediaSource(Uri.parse(url));
        }

        System.out.println("initializePlayer -8");

        return new ProgressiveMediaSource.Factory(dataSourceFactory).
                createMediaSource(Uri.parse(url));
    }

    public static String getUserAgent(Context context) {
        // The application name part of the user agent is the simple class name of the given
        // Context, so different Activities or Services produce different user agent strings.
        return Util.getUserAgent(context, context.getClass().getSimpleName());
    }
}
