/*
 * Sends Request objects through Apache HttpClient and turns each reply into a JSONObject that
 * enqueueResult converts to the caller's Response type. enqueue hands the work to a fixed thread
 * pool, while execute runs on the calling thread. execute checks the URL, attaches params and
 * consults a static cache, then builds the method-specific request, adds headers and, for POST or
 * PUT, a form or multipart body. It parses a 200 reply, unpacking gzip or deflate first, and turns
 * network and parse failures into JSON objects with err_msg and err_code. The pool, cache,
 * connection params and client are static, so every instance shares them.
 */
package com.umeng.comm.core.nets.dispatcher;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 请求分发器，负责将数据请求通过HTTP协议发送并将请求的结果作为{@link JSONObject}对象返回
 * 
 */
public class HttpDispatcher extends BaseDispatcher {
    private static final String TAG = HttpDispatcher.class.getName();
    // HTTP连接的超时时间
    public static final int CONNECT_TIMEOUT = 120 * 1000;
    // Socket的超时时间
    public static final int SO_TIMEOUT = 120 * 1000;

    // 线程池
    private static ExecutorService threadPool = Executors.newFixedThreadPool(Runtime
            .getRuntime().availableProcessors());
    // 请求结果缓存
    private static Map<String, Response> responseCache = new ConcurrentHashMap<String, Response>();

    // HTTP请求连接参数
    private static HttpParams httpParams = new BasicHttpParams();
    /**
     * One client is shared by every request on every pool thread. AndroidHttpClient is built on a
     * thread-safe connection manager, which is what lets the pool threads share it.
     */
    private static HttpClient httpClient = AndroidHttpClient.newInstance("android");

    /**
     * 使用线程池发送请求
     * 
     * @param request
     *            http请求
     */
    @Override
    public <T extends Response> void enqueue(Request<T> request) {
        // The pool has one thread per available processor, for example 4 on a four-core device;
        // further requests wait in the pool's queue. The value returned by execute is not used
        // here.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    /**
     * 通过HTTP协议发送数据请求，该方式是同步执行的，请确保在子线程中执行。
     * 
     * @param request
     * @return <T extends Response> 结果对象
     */
    @Override
    public <T extends Response> T execute(Request<T> request) {
        Response response = null;
        // A null request still produces a result: errorResponse builds the invalid-request message
        // with code -1.
        if (request == null) {
            Log.e(TAG, "### The Http request is null.");
            response = errorResponse(request);
        } else {
            String url = request.getBaseUrl();
            // An empty URL, or the literal text "null", is rejected before any network work, with
            // the same -1 error as a null request.
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                // 添加参数
                request.attachParams();

                // 检查缓存中是否有结果
                String cacheKey = request.getCacheKey();
                // A cache hit returns the stored Response with no network call. Only requests that
                // opt in through shouldCache read from or write to the cache.
                if (request.shouldCache() && responseCache.containsKey(cacheKey)) {
                    response = responseCache.get(cacheKey);
                } else {
                    // sendRequest yields parsed JSON, an error object, or null for a non-200 or
                    // empty reply. enqueueResult receives whichever one comes back.
                    response = enqueueResult(request, sendRequest(request));
                    // 添加内容结果到回复到缓存
                    if (request.shouldCache() && response != null && response.errCode == 0) {
                        // Only a non-null response with errCode 0 is stored, so failures are
                        // always retried on the next call.
                        responseCache.put(cacheKey, response);
                    }
                }
            } else {
                Log.e("", " =====>  无效的网络请求的地址: url = " + url);
                response = errorResponse(request);
            }
        }

        // Unchecked cast; the object's real type comes from enqueueResult for this request.
        return (T) response;
    }

    private <T extends Response> T errorResponse(Request<T> request) {
        return (T) enqueueResult(request,
                createErrorObject(ResFinder.getString("umeng_comm_invalid_req"), -1));
    }

    /**
     * 发送http请求
     * 
     * @param request
     * @return
     */
    protected JSONObject sendRequest(Request<?> request) {
        // -101 covers both a refused connection and any other exception; only connect or socket
        // timeouts get -102. For example, a read timeout returns {"err_msg": <time-out text>,
        // "err_code": -102}.
        String errMsg = "";
        int errCode = -101;
        logRequest(request);
        try {
            return executeRequest(request);
        } catch (HttpHostConnectException e) {
            Log.e(TAG, "无法连接到服务器,请检查您的网络~");
            errMsg = ResFinder.getString("umeng_comm_http_conn_failed");
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            Log.e(TAG, "服务器连接超时,请检查您的网络~");
            errMsg = ResFinder.getString("umeng_comm_http_time_out");
            errCode = -102;
        } catch (Exception e) {
            errMsg = ResFinder.getString("umeng_comm_http_req_failed");
            e.printStackTrace();
        }

        // Reached only when executeRequest threw; its normal result, including null, is returned
        // directly from the try block.
        JSONObject response = createErrorObject(errMsg, errCode);
        return response;
    }

    /**
     * 创建一个错误消息
     * 
     * @param errMsg
     * @return
     */
    private JSONObject createErrorObject(String errMsg, int resultCode) {
        // Builds the error shape that the rest of the dispatcher relies on: a string under err_msg
        // and an integer under err_code.
        JSONObject response = new JSONObject();
        try {
            response.put("err_msg", errMsg);
            response.put("err_code", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 发送请求并解析返回结果
     * 
     * @param request
     * @return
     * @throws IOException
     */
    private JSONObject executeRequest(Request<?> request) throws ClientProtocolException,
            IOException, JSONException {
        // Order matters: the method object must exist before headers and body can go on it, and
        // the body step is a no-op for GET and DELETE.
        HttpRequestBase requestBase = createHttpRequest(request);
        addHeaders(requestBase, request.getHeaders());
        attachBody(request, requestBase);
        HttpResponse httpResponse = httpClient.execute(requestBase);
        // May return null for a non-200 status or an empty body; enqueueResult gets that null.
        // The entity is consumed in any case, so the pooled connection is released.
        try {
            return parseResponse(httpResponse);
        } finally {
            if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        }
    }

    /**
     * 根据请求类型创建出request
     * 
     * @param request
     * @return
     */
    protected HttpRequestBase createHttpRequest(Request<?> request) {
        HttpRequestBase ret = null;
        // Each branch passes the full URL from generateUrl, so GET and DELETE must carry their
        // data there, since neither gets a body.
        switch (request.getHttpMethod()) {
            case GET:
                ret = new HttpGet(request.generateUrl());
                break;
            case POST:
                ret = new HttpPost(request.generateUrl());
                break;
            case PUT:
                ret = new HttpPut(request.generateUrl());
                break;
            case DELETE:
                ret = new HttpDelete(request.generateUrl());
                break;
        }
        // 设置超时
        ret.setParams(buildHttpParams());
        // Every request receives the same static HttpParams instance, reset to identical values on
        // each call.
        return ret;
    }

    /**
     * 初始化http的超时和版本号
     * 
     * @return
     */
    private static HttpParams buildHttpParams() {
        // 120 * 1000 ms = 120000 ms, so both the connect and the read wait up to two minutes.
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        // Stale checking is off, so pooled connections are reused without a liveness probe before
        // each request.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // With Expect: 100-continue, entity requests send the headers first and wait for the
        // server's go-ahead before sending the body.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);

        return httpParams;
    }

    /**
     * 为请求添加请求内容
     * 
     * @param request
     * @param ret
     * @throws UnsupportedEncodingException
     */
    protected void attachBody(Request<?> request, HttpRequestBase ret)
            throws UnsupportedEncodingException {

        // The cast holds because hasBody is true only for POST and PUT, which createHttpRequest
        // builds as HttpPost and HttpPut, both entity-enclosing.
        if (hasBody(request)) {
            // 放入请求参数
            HttpEntityEnclosingRequestBase base = (HttpEntityEnclosingRequestBase) ret;
            setRequestEntity(base, request);
        }
    }

    /**
     * 返回的http的状态码是否为正常
     * 
     * @param response
     * @return
     */
    private boolean isStatusOk(HttpResponse response) {
        Log.d("friend", "status code:" + response.getStatusLine().getStatusCode());
        // Only exactly 200 counts; a 201 or 204 makes parseResponse return null.
        return response.getStatusLine().getStatusCode() == 200;
    }

    /**
     * 取出response
     * 
     * @param response
     * @return
     * @throws IOException
     * @throws org.json.JSONException
     */
    protected JSONObject parseResponse(HttpResponse response) throws IOException, JSONException {
        JSONObject mTransactions = null;
        if (isStatusOk(response)) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                // The Content-Encoding check matches gzip or deflate case-insensitively, so "GZIP"
                // also works. Any other encoding is read as raw text.
                Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
                if (isGzip(contentEncodingHeader)) {
                    Log.i(TAG, "  Use GZIPInputStream get data....");
                    is = new GZIPInputStream(is);
                } else if (isDeflate(contentEncodingHeader)) {
                    Log.i(TAG, "  Use InflaterInputStream get data....");
                    is = new InflaterInputStream(is);
                }

                String content = NetworkUtils.convertStreamToString(is);
                Log.d("friend", "NetworkFlinger response:" + content);
                // An empty body gives null. Text that is not valid JSON throws a JSONException,
                // which sendRequest's generic catch turns into a -101 request-failed error.
                if (!TextUtils.isEmpty(content)) {
                    mTransactions = new JSONObject(content);
                }
            }
        }
        return mTransactions;
    }

    /**
     * 是否是gzip
     * 
     * @param contentEncodingHeader
     * @return
     */
    private boolean isGzip(Header contentEncodingHeader) {
        return contentEncodingHeader != null
                && contentEncodingHeader.getValue().equalsIgnoreCase("gzip");
    }

    /**
     * 是否为Deflate
     * 
     * @param contentEncodingHeader
     * @return
     */
    private boolean isDeflate(Header contentEncodingHeader) {
        return contentEncodingHeader != null
                && contentEncodingHeader.getValue().equalsIgnoreCase("deflate");
    }

    /**
     * 添加list类型的参数
     * 
     * @param entity
     *            请求实体
     * @param list
     *            列表参数
     * @throws UnsupportedEncodingException
     */
    private void addListPart(MultipartEntity entity, String key, List<String> list)
            throws UnsupportedEncodingException {
        // Each list element becomes its own UTF-8 part under the same name. For example, key "ids"
        // with ["1","2"] adds two parts named "ids".
        for (String string : list) {
            StringBody body = new StringBody(string, Charset.forName("UTF-8"));
            entity.addPart(key, body);
        }
    }

    /**
     * 请求参数中包含multipart参数
     * 
     * @param request
     */
    private boolean hasMultipartParams(Request<?> request) {
        // Multipart is chosen as soon as any body param or any file param exists; otherwise the
        // form encoding is used.
        return request.getParams().getBodyParams().size() > 0
                || request.getParams().getFileParams().size() > 0;
    }

    /**
     * 设置请求实体，包括multipart类型和普通参数类型
     * 
     * @param entity
     * @param request
     */
    private void setRequestEntity(HttpEntityEnclosingRequestBase entity, Request<?> request)
            throws UnsupportedEncodingException {
        // If toJson returns null, the form field "content" is an empty string. This JSON is only
        // sent on the non-multipart branch.
        String requestParams = "";
        if (request.toJson() != null) {
            requestParams = request.toJson().toString();
        }

        Map<String, Object> bodyParams = request.getParams().getBodyParams();
        if (hasMultipartParams(request)) {// 采用multi-part的方式
            MultipartEntity multiEntity = new MultipartEntity();
            addBodyParts(multiEntity, bodyParams);
            addFileParts(multiEntity, request.getParams().getFileParams());
            entity.setEntity(multiEntity);
        } else {// 普通的方式
            List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
            // The whole JSON goes in one field. For example, {"a":1} is sent as
            // content=%7B%22a%22%3A1%7D.
            nvps.add(new BasicNameValuePair("content", requestParams));
            entity.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        }
    }

    /**
     * 添加请求Body参数
     * 
     * @param multiEntity
     * @param bodyParams
     * @throws UnsupportedEncodingException
     */
    private void addBodyParts(MultipartEntity multiEntity, Map<String, Object> bodyParams)
            throws UnsupportedEncodingException {
        for (String key : bodyParams.keySet()) {
            Object value = bodyParams.get(key);

            // Any List value is sent as repeated parts through addListPart.
            if (isList(value)) {
                Log.e(TAG, "### 同名参数列表 :" + value);
                // 如果是List类型
                addListPart(multiEntity, key, (List<String>) value);
            } else {
                // Non-list values are sent as their toString text in the platform default charset,
                // while list elements use UTF-8.
                multiEntity.addPart(key,
                        new StringBody(bodyParams.get(key).toString(), Charset.defaultCharset()));
            }

        }
    }

    private void addFileParts(MultipartEntity multiEntity, List<RequestParams.FilePair> fileParams) {
        // 文件类型
        for (RequestParams.FilePair pair : fileParams) {
            // Files with null or zero-length data are skipped and add no part.
            if (pair.mBinaryData == null || pair.mBinaryData.length < 1) {
                continue;
            }
            String fileName = pair.mFileName;
            if (TextUtils.isEmpty(fileName)) {
                // A missing name is replaced by the current time in milliseconds as a decimal
                // string.
                fileName = System.currentTimeMillis() + "";
            }
            ByteArrayBody fileBody = new ByteArrayBody(pair.mBinaryData, fileName);
            multiEntity.addPart(pair.mParamName, fileBody);
        }
    }

    /**
     * 添加请求头
     * 
     * @param httpMessage
     */
    private void addHeaders(AbstractHttpMessage httpMessage, Map<String, String> headers) {
        // addHeader appends, so a caller header with the same name as these two is added as a
        // second header rather than replacing them.
        httpMessage.addHeader("Accept-Encoding", "gzip");
        httpMessage.addHeader("Keep-Alive", "true");
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                httpMessage.addHeader(key, headers.get(key));
            }
        }
    }

    private boolean isList(Object value) {
        return value instanceof List;
    }

    /**
     * 是否为非空字符串
     * 
     * @param param
     * @return
     */
    protected boolean isNotEmpty(String param) {
        return !TextUtils.isEmpty(param);
    }

    /**
     * 是否有请求内容
     * 
     * @param req
     * @return
     */
    private boolean hasBody(Request<?> req) {
        // Only POST and PUT get an entity; GET and DELETE are sent without one.
        return (req.getHttpMethod() == Request.HttpType.POST || req.getHttpMethod() == Request.HttpType.PUT);
    }

    /**
     * 请求时打印Log信息
     * 
     * @param request
     */
    protected void logRequest(Request<?> request) {
        // The log line includes body params and headers at debug level.
        Log.d(TAG, "### HTTP请求 : url = " + request.getBaseUrl() + ", 请求方法 : "
                + request.getHttpMethod().toString() + ", params : "
                + request.getParams().getBodyParams() + ", headers = " + request.getHeaders());
    }
}
