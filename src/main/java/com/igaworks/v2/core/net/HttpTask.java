package com.igaworks.v2.core.net;

public class HttpTask {

    /** What JsonHttpsConnection.send returns: the HTTP status code and the response body. */
    public static class Response {
        /**
         * This is -1, with body "", when nothing was sent, as for method 0.
         */
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
