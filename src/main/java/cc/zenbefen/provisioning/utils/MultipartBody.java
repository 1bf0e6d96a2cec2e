/*
 * Streams a multipart request body with one form-data part, framing it by hand around an
 * okhttp3.MultipartBody that only supplies the part list and the content type. For each part,
 * writeTo emits a dashed boundary line, the part headers, an optional Content-Type line, a blank
 * line, the payload and a CRLF. It then writes a closing boundary with trailing dashes.
 * contentLength repeats the same framing into a scratch buffer and adds the payload lengths.
 */
package cc.zenbefen.provisioning.utils;

import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.MediaType;

import java.util.List;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import java.io.IOException;

class MultipartBody extends RequestBody {

    private static final byte[] COLON_SPACE = {':', ' '};
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHES = {'-', '-'};

    /**
     * Kept as bytes so every delimiter writes the same encoded boundary. The same string goes to
     * the builder, so contentType advertises the boundary that writeTo emits.
     */
    private final ByteString boundary;
    private final okhttp3.MultipartBody body;

    public MultipartBody(String boundary, String name, String filename, RequestBody fileBody) {
        this.boundary = ByteString.encodeUtf8(boundary);
        // The builder holds a single part named by name and filename, and the headers it generates
        // are written verbatim by both loops below.
        this.body = new okhttp3.MultipartBody.Builder(boundary)
                .addFormDataPart(name, filename, fileBody)
                .build();
    }

    /**
     * Must follow i() step for step. The only difference is that each payload is counted with
     * requestBody.contentLength() here instead of being written. Change both loops together, or the returned
     * length stops matching the bytes written.
     */
    @Override
    public long contentLength() throws IOException {
        long contentLength = 0L;
        // headers and delimiters are written to a scratch buffer only to measure their size
        final Buffer buffer = new Buffer();

        final List<okhttp3.MultipartBody.Part> parts = body.parts();
        for (int i = 0, size = parts.size(); i < size; i++) {
            okhttp3.MultipartBody.Part part = parts.get(i);
            Headers headers = part.headers();

            RequestBody requestBody = part.body();

            buffer.write(DASHES);
            buffer.write(boundary);
            buffer.write(CRLF);

            if (headers != null) {
                for (int j = 0, partSize = headers.size(); j < partSize; j++) {
                    buffer.writeUtf8(headers.name(j))
                            .write(COLON_SPACE)
                            .writeUtf8(headers.value(j))
                            .write(CRLF);
                }
            }

            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                buffer.writeUtf8("Content-Type: ")
                        .writeUtf8(contentType.toString())
                        .write(CRLF);
            }

            buffer.write(CRLF);

            // The payload is counted by its reported length instead of being read or copied.
            contentLength += requestBody.contentLength();

            buffer.write(CRLF);
        }

        buffer.write(DASHES);
        buffer.write(boundary);
        buffer.write(DASHES);
        buffer.write(CRLF);

        // Example: with a 36-character boundary, each part's opening line is 2 + 36 + 2 = 40 bytes
        // and the closing line is 2 + 36 + 2 + 2 = 42 bytes. Both are counted here through the
        // buffer size.
        contentLength += buffer.size();

        buffer.clear();

        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final List<okhttp3.MultipartBody.Part> parts = body.parts();
        for (int i = 0, size = parts.size(); i < size; i++) {
            okhttp3.MultipartBody.Part part = parts.get(i);
            Headers headers = part.headers();

            RequestBody requestBody = part.body();

            sink.write(DASHES);
            sink.write(boundary);
            sink.write(CRLF);

            if (headers != null) {
                for (int j = 0, partSize = headers.size(); j < partSize; j++) {
                    sink.writeUtf8(headers.name(j))
                            .write(COLON_SPACE)
                            .writeUtf8(headers.value(j))
                            .write(CRLF);
                }
            }

            // A part body with a null content type gets no Content-Type line, and contentLength
            // skips that line in the same way.
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                sink.writeUtf8("Content-Type: ")
                        .writeUtf8(contentType.toString())
                        .write(CRLF);
            }

            sink.write(CRLF);

            requestBody.writeTo(sink);

            sink.write(CRLF);
        }

        sink.write(DASHES);
        sink.write(boundary);
        sink.write(DASHES);
        sink.write(CRLF);
    }

}
