package cn.jalrivia.mvc.simple.consts;

/**
 * Defines status codes.
 */
public class SimpleStatusCode {

    /**
     * HTTP-related codes, given both as ints and as the matching String codes with Chinese
     * descriptions.
     */
    public static final class HTTP {

        /**
         * Numeric codes that reuse standard HTTP status values, so they can also be set directly
         * as response statuses.
         */
        public static final class STATUS_CODE {
            /**
             * Success status code.
             */
            public static final int SUCCESS = 200;
            /**
             * Server exception status code.
             */
            public static final int ERR = 500;
            /**
             * Server timeout status code.
             */
            public static final int ERR_TIMEOUT = 504;
            /**
             * Data illegal status code.
             */
            public static final int ERR_DATA = 400;
            /**
             * Signature verification failed status code.
             */
            public static final int ERR_AUTH = 401;
            /**
             * Resource does not exist status code.
             */
            public static final int ERR_NOT_FOUND = 404;
            /**
             * HTTP request not allowed status code.
             */
            public static final int ERR_METHOD = 405;
            /**
             * HTTP request timeout status code.
             */
            public static final int ERR_TIMEOUT_REQ = 408;
            /**
             * The data parameter length is incorrect.
             */
            public static final int ERR_LENGTH = 411;
        }

        /**
         * Success status code.
         */
        public static final String SUCCESS_CODE = STATUS_CODE.SUCCESS + "";
        /**
         * Success status description.
         */
        public static final String SUCCESS_DESC = "成功";
        /**
         * Server exception status code.
         */
        public static final String ERR_CODE = STATUS_CODE.ERR + "";
        /**
         * Server exception status description.
         */
        public static final String ERR_DESC = "系统内部异常";
        /**
         * Data illegal status code.
         */
        public static final String ERR_DATA_CODE = STATUS_CODE.ERR_DATA + "";
        /**
         * Data illegal status description.
         */
        public static final String ERR_DATA_DESC = "数据输入不合法";
        /**
         * Signature verification failed status code.
         */
        public static final String ERR_AUTH_CODE = STATUS_CODE.ERR_AUTH + "";
        /**
         * Signature verification failed status description.
         */
        public static final String ERR_AUTH_DESC = "数据签名校验失败";
        /**
         * MD5 signature verification failed status code.
         */
        public static final String ERR_MD5_CODE = STATUS_CODE.ERR_AUTH + "";
        /**
         * MD5 signature verification failed status description.
         */
        public static final String ERR_MD5_DESC = "MD5签名校验失败";
        /**
         * The data parameter length is incorrect.
         */
        public static final String ERR_LENGTH_CODE = STATUS_CODE.ERR_LENGTH + "";
        /**
         * The data parameter length is incorrect.
         */
        public static final String ERR_LENGTH_DESC = "数据参数长度不正确";
        /**
         * Incoming null data exception status code.
         */
        public static final String ERR_NULL_CODE = STATUS_CODE.ERR_LENGTH + "";
        /**
         * Incoming null data exception status description.
         */
        public static final String ERR_NULL_DESC = "数据参数不为空";
        /**
         * HTTP request not allowed status code.
         */
        public static final String ERR_METHOD_CODE = STATUS_CODE.ERR_METHOD + "";
        /**
         * HTTP request not allowed status description.
         */
        public static final String ERR_METHOD_DESC = "请求方式不允许";
        /**
         * Resource does not exist status code.
         */
        public static final String ERR_NOT_FOUND_CODE = STATUS_CODE.ERR_NOT_FOUND + "";
        /**
         * Resource does not exist status description.
         */
        public static final String ERR_NOT_FOUND_DESC = "请求的资源不存在";
        /**
         * Request timeout status code.
         */
        public static final String ERR_TIMEOUT_REQ_CODE = STATUS_CODE.ERR_TIMEOUT_REQ + "";
        /**
         * Request timeout status description.
         */
        public static final String ERR_TIMEOUT_REQ_DESC = "请求超时";

        /**
         * Server timeout status code.
         */
        public static final String ERR_TIMEOUT_CODE = STATUS_CODE.ERR_TIMEOUT + "";
        /**
         * Server timeout status description.
         */
        public static final String ERR_TIMEOUT_DESC = "服务器响应超时";
    }
}
