/*
 * getBody assembles the whole body in memory: one part per getParams entry, then one per
 * getByteData entry, each opened by the boundary line, then a closing boundary. getBodyContentType
 * announces the same boundary in the header. Subclasses supply the parts by overriding those two
 * methods. Every answer is handed unchanged to the listener, with cache data parsed from its
 * headers.
 */
package com.crm.tigris.newlife.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request whose body is multipart/form-data: the text parts from getParams() and the file parts from
 * getByteData(). Callers that send something else override getBody(). The answer is the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Made once per request from the clock, so the header and the body always use the same string.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /** The file parts, by field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts are written.
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // For a param a = 1 this writes the boundary line, Content-Disposition:
                    // form-data; name="a", an empty line, then 1; keys and values go in as they
                    // are, encoded as UTF-8.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    DataPart file = part.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.type + "\r\n\r\n");
                    body.write(file.content);
                    write(body, "\r\n");
                }
            }
            // The boundary followed by two dashes marks the end of the last part, as
            // multipart/form-data requires.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is passed on as one.
            throw new AuthFailureError(e.getMessage());
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** A file part: its name, bytes and MIME type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
