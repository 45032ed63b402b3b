// Stand-in for ExoMedia's ExoMedia: holds the provider of HTTP data source factories for ExoPlayer 2.14.2 (the served ExoMedia 5 is on media3 and lacks this class).
package com.devbrackets.android.exomedia;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ExoMedia {
    private static HttpDataSourceFactoryProvider sHttpDataSourceFactoryProvider;

    public interface HttpDataSourceFactoryProvider {
        HttpDataSource.BaseFactory provide(String userAgent, TransferListener listener);
    }

    public static void setHttpDataSourceFactoryProvider(HttpDataSourceFactoryProvider provider) {
        sHttpDataSourceFactoryProvider = provider;
    }
}
