/*
 * Wraps the bytes an analytics post was gzip-compressed into as an OkHttp request body. The
 * constructor copies the stream's bytes out once, and contentLength and writeTo both use that
 * array, so the declared length always matches what is written.
 */
package com.zenveria.media.common.analytic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body of the gzip bytes an analytics post is compressed to.
 */
public class AnalyticRequestBody extends RequestBody {

    private static final MediaType TYPE = MediaType.parse("application/octet-stream");

    private final byte[] mBytes;

    public AnalyticRequestBody(ByteArrayOutputStream gzip) {
        mBytes = gzip.toByteArray();
    }

    @Override
    public MediaType contentType() {
        return TYPE;
    }

    @Override
    public long contentLength() {
        return mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mBytes);
    }
}
