package cc.zenbefen.provisioning.utils;

import gi.a0_2;
import gi.e0_2;
import gi.w_2;
import gi.z_2;

import java.util.List;

import ui.f_2;
import ui.g_2;
import ui.i_2;

/**
 * Body holding a single file part. It computes its own length by laying out the same framing as
 * i() without copying the file bytes.
 */
class MultipartBody extends e0_2 {

    private static final byte[] COLON_SPACE = {':', ' '};
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHES = {'-', '-'};

    private final i_2 boundary;
    private final a0_2 body;

    public MultipartBody(String boundary, String name, String filename, e0_2 fileBody) {
        this.boundary = i_2.d(boundary);
        this.body = new a0_2.a_2(boundary)
                .b(name, filename, fileBody)
                .e();
    }

    /**
     * Must follow i() step for step. The only difference is that each payload is counted with
     * requestBody.a() here instead of being written. Change both loops together, or the returned
     * length stops matching the bytes written.
     */
    @Override
    public long a() {
        long contentLength = 0L;
        // headers and delimiters are written to a scratch buffer only to measure their size
        final f_2 buffer = new f_2();

        final List<a0_2.c_2> parts = body.l();
        for (int i = 0, size = parts.size(); i < size; i++) {
            a0_2.c_2 part = parts.get(i);
            w_2 headers = part.b();

            e0_2 requestBody = part.a();

            buffer.o0(DASHES);
            buffer.z0(boundary);
            buffer.o0(CRLF);

            if (headers != null) {
                for (int j = 0, partSize = headers.size(); j < partSize; j++) {
                    buffer.N(headers.b(j))
                            .o0(COLON_SPACE)
                            .N(headers.e(j))
                            .o0(CRLF);
                }
            }

            z_2 contentType = requestBody.b();
            if (contentType != null) {
                buffer.N("Content-Type: ")
                        .N(contentType.toString())
                        .o0(CRLF);
            }

            buffer.o0(CRLF);

            // The payload size is added directly rather than written into the buffer, so the file
            // is never copied just to measure it.
            contentLength += requestBody.a();

            buffer.o0(CRLF);
        }

        buffer.o0(DASHES);
        buffer.z0(boundary);
        buffer.o0(DASHES);
        buffer.o0(CRLF);

        // The buffer now holds every boundary, header line and CRLF of all parts, plus the closing
        // delimiter.
        contentLength += buffer.d0();

        buffer.d();

        return contentLength;
    }

    @Override
    public z_2 b() {
        return body.b();
    }

    @Override
    public void i(g_2 sink) {
        final List<a0_2.c_2> parts = body.l();
        for (int i = 0, size = parts.size(); i < size; i++) {
            a0_2.c_2 part = parts.get(i);
            w_2 headers = part.b();

            e0_2 requestBody = part.a();

            sink.o0(DASHES);
            sink.z0(boundary);
            sink.o0(CRLF);

            if (headers != null) {
                for (int j = 0, partSize = headers.size(); j < partSize; j++) {
                    sink.N(headers.b(j))
                            .o0(COLON_SPACE)
                            .N(headers.e(j))
                            .o0(CRLF);
                }
            }

            z_2 contentType = requestBody.b();
            if (contentType != null) {
                sink.N("Content-Type: ")
                        .N(contentType.toString())
                        .o0(CRLF);
            }

            sink.o0(CRLF);

            requestBody.i(sink);

            sink.o0(CRLF);
        }

        // The closing delimiter is the boundary followed by two extra dashes, then CRLF.
        sink.o0(DASHES);
        sink.z0(boundary);
        sink.o0(DASHES);
        sink.o0(CRLF);
    }

}
