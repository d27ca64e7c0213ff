/*
 * Static helpers that send an HTTP POST or GET with Apache HttpClient and return the response body
 * as a string. Each call builds its own client with 20-second timeouts. The result is null unless
 * the status is 200 and the body is read. Exceptions from building, sending or reading the request
 * are passed to AndroidExceptionUtils.change2HttpException. The GET overload that takes a cache
 * file also writes the body into that file, but only when the file already exists, and reports
 * write failures as AndroidCacheException.
 */
package com.pelvitec.android.core.utils;

import android.content.Context;

import com.pelvitec.android.core.exceptions.AndroidCacheException;
import com.pelvitec.android.core.exceptions.AndroidExceptionUtils;
import com.pelvitec.android.core.exceptions.AndroidHttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP工具
 */
public class AndroidHttpUtils {

    /**
     * The default socket buffer size to use when creating sockets
     **/
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;

    /**
     * 以POST方式获取数据，返回数据为字符串
     *
     * @param url     url
     * @param content 内容
     * @return String
     */
    public static String getJsonByPost(String url, String content) throws AndroidHttpException {
        // Stays null unless the status is 200 and the body is read successfully.
        String mJsonContent = null;

        HttpPost httpRequest = new HttpPost(url);
        HttpEntity mHttpEntity = null;
        try {
            // The body is sent with a text/plain content type and UTF-8 charset.
            mHttpEntity = new StringEntity(content, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure goes the same way as the network errors below, into
            // change2HttpException.
            AndroidExceptionUtils.change2HttpException(e);
        }
        httpRequest.setEntity(mHttpEntity);
        // A new client per call, with the same timeouts as the GET methods.
        final HttpParams params = new BasicHttpParams();
        // Both timeouts are in milliseconds: 20 * 1000 = 20000, which allows 20 seconds to connect
        // and 20 seconds of read inactivity.
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpClient httpClient = new DefaultHttpClient(params);
        try {
            // 发出请求并获得返回流
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // Only status 200 is read. A 204 or 500 response, for example, leaves the result null
            // and the body unread.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Without an explicit charset, EntityUtils uses the charset declared by the
                // response, or ISO-8859-1 when none is declared, while both GET methods fall back
                // to UTF-8.
                mJsonContent = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            AndroidExceptionUtils.change2HttpException(e);
        } catch (IOException e) {
            e.printStackTrace();
            AndroidExceptionUtils.change2HttpException(e);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidExceptionUtils.change2HttpException(e);
        } finally {
            // Shutting down the manager closes this per-call client's connections whether the
            // request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return mJsonContent;
    }

    /**
     * 以Get方式获取数据，返回数据为字符串
     *
     * @param url       URL
     * @param cacheFile 存储的文件
     * @return String
     */
    public static String getJsonByGet(Context context, String url, File cacheFile) throws AndroidHttpException, AndroidCacheException {
        // As in the POST method, the body is returned and cached only for status 200.
        String jsonContent = null;

        URI mUri = null;
        try {
            // The URL is parsed before any request is made, so a malformed URL reaches
            // change2HttpException as a URISyntaxException.
            mUri = new URI(url);
        } catch (URISyntaxException uriE) {
            AndroidExceptionUtils.change2HttpException(uriE);
        }
        HttpGet httpRequest = new HttpGet(mUri);
        HttpEntity mHttpEntity = null;

        // 设置请求属性
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        // Nagle's algorithm is turned off and the socket buffer is set to 8 * 1024 = 8192 bytes;
        // the POST method sets neither.
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, DEFAULT_SOCKET_BUFFER_SIZE);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpResponse httpResponse = null;
        try {
            // Sending happens in its own try block, so request failures are mapped apart from
            // failures while reading the body.
            httpResponse = httpClient.execute(httpRequest);
        } catch (ClientProtocolException e) {
            AndroidExceptionUtils.change2HttpException(e);
        } catch (IOException e) {
            AndroidExceptionUtils.change2HttpException(e);
        } catch (Exception e) {
            AndroidExceptionUtils.change2HttpException(e);
        }

        try {
            // If execute failed, the status is not 200, or the response has no entity, null is
            // returned and the cache file is left untouched.
            mHttpEntity = httpResponse == null ? null : httpResponse.getEntity();
            if (mHttpEntity == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return jsonContent;
            }
            // The charset is taken from the response Content-Type. A type such as application/json
            // with no charset is decoded as UTF-8.
            String tempCharset = EntityUtils.getContentCharSet(mHttpEntity);
            String charset = tempCharset == null ? HTTP.UTF_8 : tempCharset;
            try {
                jsonContent = EntityUtils.toString(mHttpEntity, charset);
            } catch (ParseException e) {
                AndroidExceptionUtils.change2HttpException(e);
            } catch (IOException e) {
                AndroidExceptionUtils.change2HttpException(e);
            } catch (Exception e) {
                AndroidExceptionUtils.change2HttpException(e);
            }
            // 缓存文件
            if (cacheFile != null && cacheFile.exists()) {
                // toInputStream without a charset encodes the string with the platform default
                // charset before it is copied to the file.
                InputStream inputStream = IOUtils.toInputStream(jsonContent);
                FileOutputStream output = null;
                try {
                    // openOutputStream writes from the start of the file, so the cache holds only
                    // the latest body.
                    output = FileUtils.openOutputStream(cacheFile);
                    IOUtils.copy(inputStream, output);
                } catch (IOException e) {
                    // Cache write failures come out as AndroidCacheException rather than HTTP
                    // errors, so callers can tell the two apart.
                    throw new AndroidCacheException(e);
                } catch (Exception e) {
                    throw new AndroidCacheException(e);
                } finally {
                    // Both streams are closed even if the copy throws; closeQuietly ignores close
                    // errors.
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(output);
                }
            }
        } finally {
            if (httpRequest != null) {
                // Aborting in finally releases the request's connection on every exit, including
                // the early return for a non-200 response.
                httpRequest.abort();
            }
        }
        return jsonContent;
    }

    /**
     * 以Get方式获取数据，返回数据为字符串
     *
     * @param url URL
     * @return String
     */
    public static String getJsonByGet(String url) throws AndroidHttpException, AndroidCacheException {
        // Same request settings, charset fallback and null result as the overload above, but no
        // body is written to a cache file.
        String jsonContent = null;

        URI mUri = null;
        try {
            mUri = new URI(url);
        } catch (URISyntaxException uriE) {
            AndroidExceptionUtils.change2HttpException(uriE);
        }
        HttpGet httpRequest = new HttpGet(mUri);
        HttpEntity mHttpEntity = null;

        // 设置请求属性
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, DEFAULT_SOCKET_BUFFER_SIZE);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpRequest);
        } catch (ClientProtocolException e) {
            AndroidExceptionUtils.change2HttpException(e);
        } catch (IOException e) {
            AndroidExceptionUtils.change2HttpException(e);
        } catch (Exception e) {
            AndroidExceptionUtils.change2HttpException(e);
        }

        try {
            mHttpEntity = httpResponse == null ? null : httpResponse.getEntity();
            if (mHttpEntity == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return jsonContent;
            }
            String tempCharset = EntityUtils.getContentCharSet(mHttpEntity);
            String charset = tempCharset == null ? HTTP.UTF_8 : tempCharset;
            try {
                jsonContent = EntityUtils.toString(mHttpEntity, charset);
            } catch (ParseException e) {
                AndroidExceptionUtils.change2HttpException(e);
            } catch (IOException e) {
                AndroidExceptionUtils.change2HttpException(e);
            } catch (Exception e) {
                AndroidExceptionUtils.change2HttpException(e);
            }
        } finally {
            if (httpRequest != null) {
                httpRequest.abort();
            }
        }
        return jsonContent;
    }

}
