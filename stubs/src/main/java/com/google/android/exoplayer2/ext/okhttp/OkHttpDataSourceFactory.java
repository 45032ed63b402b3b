// Stand-in for ExoPlayer's extension-okhttp OkHttpDataSourceFactory (not served): it hands on to ExoPlayer 2.14.2's DefaultHttpDataSource, so the OkHttp client (and its cookie jar) is not used.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String mUserAgent;
    private final TransferListener mListener;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        mUserAgent = userAgent;
        mListener = listener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(mUserAgent,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                false, defaultRequestProperties);
        if (mListener != null) {
            dataSource.addTransferListener(mListener);
        }
        return dataSource;
    }
}
