/*
 * Wraps Dubbo invocations: it stamps a fresh serial on a leading RpcRequest argument, runs the
 * call, and logs errors plus one summary line. The summary gives elapsed time, interface and
 * method, remote host and port, the group, and the masked, length-capped request and response. It
 * is written in the finally block, so it appears both for normal returns and for thrown errors.
 * toJson and getMatchers only shape values for that line.
 */
package cn.jalrivia.mvc.core.filter;

import cn.jalrivia.core.rpc.RpcRequest;
import cn.jalrivia.util.CurrencyUtil;
import cn.jalrivia.util.JsonUtil;
import cn.jalrivia.util.UidUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dubbo日志拦截器. 用于记录dubbo请求/响应的日志
 * 注意 : 请求/响应以脱敏方式序列化后输出
 */
@SuppressWarnings("rawtypes")
@Activate
public class DubboParamFilter implements Filter {

    private static final Logger logger = LoggerFactory.getLogger(DubboParamFilter.class);

    /**
     * Cap on logged JSON length in characters (5120); toJson cuts anything longer.
     */
    private static final int LIMIT = 5 * 1024;

    @SuppressWarnings("unchecked")
    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) {
        // Captured before the call so the logged time covers setUid and the remote invocation; it
        // is logged in seconds with 6 decimals.
        final long reqStartTime = System.nanoTime();
        Result result = null;
        try {
            setUid(invocation);
            result = invoker.invoke(invocation);
            // instanceof is false for a null exception, so only results that carry an Exception
            // are logged here, and the result is still returned rather than thrown.
            if(result.getException() instanceof Exception){
            	logger.error("Exception: {}, request{}, curr error: {}", invocation.getClass(), invocation.getArguments(), result.getException());
            }
            return result;
        } catch (Throwable e) {
            logger.error("Exception: {}, request{}, curr error: {}, msg:{}", invocation.getClass(), invocation.getArguments(), e.toString(), e.getMessage());
            // Any throwable from the invocation is logged and passed on to the caller.
            throw e;
        } finally {
            // Logging failures are caught separately so they cannot replace the result or the error
            // already being thrown.
            try {
            	// result stays null when invoke threw, so null is passed to toJson for the
            	// response.
            	logger.info("Time elapsed: {}s; interface: {}::{}; host: {}:{}; group: {}; request: {}; response: {}", 
            			CurrencyUtil.duration(reqStartTime), 
            			invocation.getInvoker().getInterface().getName(), invocation.getMethodName(),
            			RpcContext.getContext().getRemoteHost(), RpcContext.getContext().getRemotePort(), 
            			getMatchers(RpcContext.getContext().getUrl().toString(), ".*\\&group=(.*?)\\&.*$", "$1"), 
            			toJson(invocation.getArguments()), toJson(result == null ? null : result.getValue()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 为RpcRequest类型的首个参数设置流水号
    private void setUid(Invocation invocation) {
        try {
            // A null or empty argument array throws here; the catch below swallows that and any
            // other failure, so stamping the serial never stops the call.
            Object obj = invocation.getArguments()[0];
            if(obj instanceof RpcRequest){
                RpcRequest req = (RpcRequest)obj;
                req.setRpcSerial(UidUtil.genUidStr());
            }
        } catch (Throwable e) {}
    }

    private static String toJson(Object obj) {
        try {
            String json = JsonUtil.toJsonWithSensitive(obj);
            // Example: a 6000-character JSON becomes its first 5120 characters followed by "...";
            // a null json is returned as is.
            return (null != json
                    && LIMIT < json.length()
            ) ?
                    json.substring(0, LIMIT) + "..." :
                    json;
        } catch (Throwable e) {
            e.printStackTrace();
            // A serialization failure yields an empty string, so the summary line is still
            // written.
            return "";
        }
    }

    private static String getMatchers(String source, String regex, String replace) {
        // Example: for a URL ending "?a=1&group=orders&version=2", the match spans the whole
        // string and replaceAll reduces it to "orders". When group is the last parameter there is
        // no following '&', so the result is "".
        Matcher matcher = Pattern.compile(regex).matcher(source);
        if (matcher.find()) {
            return matcher.group().replaceAll(regex, replace);
        }
        return "";
    }
}
