/*
 * Constant holders grouped in nested classes: charset names, HTTP method names, content-type
 * strings and header names. The charset-qualified content types are built from the base types at
 * class initialisation, so changing a base type or CHARSET.UTF8 changes them too.
 */
package cn.jalrivia.mvc.simple.consts;

/**
 * Shared constants for charsets, request headers, content types and HTTP methods.
 */
public class SimpleConsts {

    public static final class CHARSET {
        public static final String UTF8 = "UTF-8";
        public static final String GBK = "GBK";
        // tomcat default
        public static final String ISO_8859_1 = "ISO-8859-1";
        /**
         * Alias for ISO-8859-1, so code can name the charset it expects from the servlet container
         * without repeating the literal.
         */
        public static final String TOMCAT = ISO_8859_1;
    }

    public static final class REQUEST {

        /**
         * Names match the standard HTTP verbs, so name() yields the method string, for example
         * "POST".
         */
        public enum METHOD {
            GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
        }

        public static final class CONTENT_TYPE {
            public static final String JSON = "application/json";
            public static final String PLAIN = "text/plain";
            public static final String HTML = "text/html";
            public static final String FILE = "application/x-msdownload";
            public static final String WAV = "audio/x-wav";
            public static final String GIF = "image/gif";
            public static final String PNG = "image/png";
            public static final String JPG = "image/jpeg";

            /**
             * Each suffixed type is the base type plus ";charset=UTF-8", so JSON_UTF8 becomes
             * "application/json;charset=UTF-8".
             */
            public static final String JSON_UTF8 = JSON + ";charset=" + CHARSET.UTF8;
            public static final String PLAIN_UTF8 = PLAIN + ";charset=" + CHARSET.UTF8;
            public static final String HTML_UTF8 = HTML + ";charset=" + CHARSET.UTF8;
            public static final String GIF_UTF8 = GIF + ";charset=" + CHARSET.UTF8;
        }

        public static final class HEADER {
            public static final String XHR_OBJECT_NAME_JQUERY = "XMLHttpRequest";

            public static final String REQUEST_WITH_JQUERY = "x-requested-with";
            public static final String ACCEPT = "accept";

            /**
             * The value is "contentType", not the standard "Content-Type" header name.
             */
            public static final String CONTENT_TYPE = "contentType";
            public static final String CONTENT_DISPOSITION = "Content-Disposition";
            public static final String CACHE_CONTROL = "Cache-Control";
        }
    }
}
