/*
 * Static HTTP helpers built on three clients: Apache DefaultHttpClient for form and query requests
 * and cookie handling, OkHttp (directly and through the project's OkHttp builders) for synchronous
 * or callback requests, and HttpURLConnection for multipart uploads and download connections.
 * Parameters arrive as a list of BasicNameValuePair, and each helper sends them either as a
 * url-encoded form body or as a query string, depending on the method argument and whether the
 * list is empty. Upload progress, errors and results go to an OnUploadListener. getCookieMap
 * output can be passed straight to setHttpRequestCookie to replay cookies on a later request.
 * Picasso image loading runs inside an AsyncTask and hands the bitmap to a callback.
 */
package com.dortetor.mainsupport.core.net;

import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.dortetor.mainsupport.core.net.okhttp.OkHttp;
import com.dortetor.mainsupport.core.net.okhttp.builder.GetBuilder;
import com.dortetor.mainsupport.core.net.okhttp.builder.PostFormBuilder;
import com.dortetor.mainsupport.core.net.okhttp.callback.Callback;
import com.dortetor.mainsupport.core.net.okhttp.request.RequestCall;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetAccess {

    /**
     * 3 minutes (180000 ms). getHttpClient uses it for the connect, socket-read and
     * connection-manager timeouts.
     */
    public static final int HTTP_TIMEOUT = 3 * 60 * 1000;
    /**
     * 10 seconds. It is not final, so a change made at runtime applies to every later
     * requestConnection call, which reads it as the connect timeout.
     */
    public static int DEFAULT_HTTP_TIMEOUT = 10 * 1000;

    /**
     * Fully qualified class names of the two timeout exceptions, kept as plain strings for
     * comparing against an exception's class name.
     */
    public static final String TIME_OUT = SocketTimeoutException.class.getName();
    public static final String CONNECT_TIME_OUT = ConnectTimeoutException.class.getName();

    /**
     * Log tag for every Log.e call here. The upload response is logged under "upload" instead.
     */
    private static String tag = NetAccess.class.getSimpleName();

    /**
     * 文件，表单HTTP上传的回调接口
     *
     */
    public interface OnUploadListener {
        /**
         * Status codes for listeners. Failed is 2 and success is 3, so the numbers do not follow
         * event order.
         */
        int UPLOADING = 1;
        int UPLOAD_SUCCESS = 3;
        int UPLOAD_FAILED = 2;

        /**
         * uploadFile calls this with two values: the bytes written so far across all files, then
         * the length of the file currently being sent.
         */
        void onUploading(Object... doSomething);

        /**
         * During one uploadFile call this can fire more than once: once for each file whose stream
         * fails, and again if the whole request fails.
         */
        void onUploadError(Exception e);

        /**
         * Receives the response body decoded as UTF-8, and only when the status is 200.
         */
        void onUploadComplete(String result);
    }


    public static final String POST = "POST";
    public static final String GET = "GET";

    private static final String TAG = "NetAccess";

    /**
     * Creates a new client on every call rather than sharing one, so the three timeouts below
     * apply only to the client returned.
     */
    public static DefaultHttpClient getHttpClient() {

        DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), HTTP_TIMEOUT);

        HttpConnectionParams.setSoTimeout(httpClient.getParams(), HTTP_TIMEOUT);

        ConnManagerParams.setTimeout(httpClient.getParams(), HTTP_TIMEOUT);

        return httpClient;
    }

    /**
     * Request failures are only logged, never thrown. When execution or body reading fails, the
     * method returns an empty string, the same value an empty response body gives, and the
     * returned Object is always a String.
     */
    public static Object base64UploadFile(String actionUrl, List<BasicNameValuePair> data, OnUploadListener listener) {
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(actionUrl);
        String result = "";
        HttpResponse response = null;
        httpPost.addHeader("charset", HTTP.UTF_8);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // With a null or empty list the POST goes out with no entity. Encoding is attempted only
        // on this branch, which is why only it catches UnsupportedEncodingException.
        if (data != null && data.size() > 0) {
            try {
                UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(data, "UTF-8");
                httpPost.setEntity(urlEntity);
                response = client.execute(httpPost);
            } catch (UnsupportedEncodingException e) {
                Log.e(tag, e.toString());
            } catch (ClientProtocolException e) {
                Log.e(tag, e.toString());
            } catch (IOException e) {
                Log.e(tag, e.toString());
            } catch (RuntimeException e){
                Log.e(tag, e.toString());
            }
        } else {
            try {
                response = client.execute(httpPost);
            } catch (ClientProtocolException e) {
                Log.e(tag, e.toString());
            } catch (IOException e) {
                Log.e(tag, e.toString());
            }
        }
        // response stays null when the execute call above threw, which leaves result as "".
        if (response != null) {
            try {
                result = EntityUtils.toString(response.getEntity());
                response.removeHeaders("operator");
            } catch (ParseException e) {
                Log.e(tag, e.toString());
            } catch (IOException e) {
                Log.e(tag, e.toString());
            }
        }

        return result;
    }

    /**
     * Base64.DEFAULT wraps the output with line breaks every 76 characters. When the string is
     * posted as a form value, those breaks are percent-encoded along with the rest.
     */
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 上传文件和表单数据（支持多文件）
     *
     */
    public static String uploadFile(String actionUrl, List<BasicNameValuePair> data, FormFile[] files, OnUploadListener listener) {

        // Declared outside the try so the finally block can close the stream and disconnect even
        // when setup fails partway.
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        try {
            // progress counter runs across all files
            int count = 0;
            // 29 dashes followed by the 32 hex digits of a random UUID with its hyphens removed.
            // Each request gets a new boundary, so file contents are unlikely to contain it.
            String BOUNDARY = "-----------------------------" + UUID.randomUUID().toString().replace("-", "");
            String MULTIPART_FORM_DATA = "multipart/form-data";
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(POST);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", HTTP.UTF_8);
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
            // Each text field becomes its own part. For example, ("a","1") gives --BOUNDARY, CRLF,
            // Content-Disposition: form-data; name="a", a blank line, then 1 and a closing CRLF.
            StringBuilder sb = new StringBuilder();
            if (data != null) {
                for (BasicNameValuePair item : data) {
                    sb.append("--");
                    sb.append(BOUNDARY);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"").append(item.getName()).append("\"\r\n\r\n");
                    sb.append(item.getValue());
                    sb.append("\r\n");
                }
            }
            outStream = new DataOutputStream(conn.getOutputStream());
            // getBytes() with no argument uses the platform default charset for the field names
            // and values.
            outStream.write(sb.toString().getBytes());

            // files must be non-null. A null array throws here, after the output stream is open,
            // and is handled by the outer catch like any other failure.
            for (FormFile file : files) {
                StringBuilder fileSplit = new StringBuilder();
                fileSplit.append("--");
                fileSplit.append(BOUNDARY);
                fileSplit.append("\r\n");
                fileSplit.append("Content-Disposition: form-data;name=\"")
                        .append(file.getName())
                        .append("\";filename=\"")
                        .append(file.getFileName())
                        .append("\"\r\n");
                fileSplit.append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");
                outStream.write(fileSplit.toString().getBytes());

                InputStream is = null;
                BufferedInputStream bis = null;
                try {
                    is = file.getInputStream();
                    bis = new BufferedInputStream(is);
                    int len = 0;
                    // Copies one byte at a time and calls the listener once per byte. count is
                    // never reset between files, so with two 100-byte files the second one reports
                    // 101 to 200 against a length of 100.
                    while (-1 != (len = bis.read())) {
                        count++;
                        outStream.write(len);
                        if (listener != null)
                            listener.onUploading(count, file.getFile().length());
                    }
                    outStream.write("\r\n".getBytes());
                } catch (Exception xx) {
                    if (listener != null)
                        listener.onUploadError(xx);
                } finally {
                    // An IOException thrown while closing escapes this inner block and reaches the
                    // outer catch, which ends the whole upload.
                    if (is != null)
                        is.close();
                    if (bis != null)
                        bis.close();
                }
            }
            // The closing delimiter adds two trailing dashes after the boundary to mark the end of
            // the multipart body.
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            outStream.write(end_data);
            outStream.flush();
            // The request is completed here, and the call blocks until the server answers.
            int responseCode = conn.getResponseCode();
            // Only exactly 200 counts as success. Any other code, 201 included, throws and is then
            // caught by the outer catch below.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int a = 0;
                // The bytes are collected and then decoded as UTF-8.
                while (-1 != (a = is.read())) {
                    buffer.write(a);
                }
                String result = buffer.toString("UTF-8");
                if (listener != null)
                    listener.onUploadComplete(result);
                Log.w("upload", result);
                return result;
            } else {
                throw new RuntimeException("请求url失败");
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onUploadError(e);
            throw new RuntimeException(e);
        } finally {
            // Closing the stream is best effort. disconnect still runs even if closing failed.
            if (outStream != null)
                try {
                    outStream.close();
                } catch (IOException e) {
                    //ignore
                }
            if (conn != null)
                conn.disconnect();
        }
    }


    /**
     * data must be non-null. "POST" sends a form body only when data is non-empty. Any other
     * method becomes GET with a query string url-encoded as UTF-8. For example
     * ("a","1"),("b","2") gives Url?a=1&b=2, with the trailing "&" cut off.
     */
    public static String request(HttpClient client, String Url, List<BasicNameValuePair> data, String method) throws IOException {
        HttpUriRequest request;
        if (POST.equals(method)) {
            HttpPost httpPost = new HttpPost(Url);
            if (data.size() > 0) {
                UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
                httpPost.setEntity(urlEntity);
            }
            request = httpPost;
        } else {
            if (data.size() > 0) {
                Url += "?";
                for (BasicNameValuePair item : data) {
                    // URLEncoder encodes a space as '+' and reserved characters as %XX, so names
                    // and values cannot break the query syntax.
                    Url += URLEncoder.encode(item.getName(), HTTP.UTF_8) + "=" + URLEncoder.encode(item.getValue(), HTTP.UTF_8) + "&";
                }
                Url = Url.substring(0, Url.length() - 1);
            }
            request = new HttpGet(Url);
        }
        // Prints the final URL to standard output. On GET this includes the encoded parameters.
        System.out.println("url:" + Url);
        // The status code is not checked, so an error page's body comes back as the result just
        // like a success.
        HttpResponse response = client.execute(request);//throws ClientProtocolException, IOException
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");

        return result;

    }


    /**
     * The method is chosen by data alone: non-empty data sends a UTF-8 form POST, and null or
     * empty data sends a GET with no query string.
     */
    public static String request(HttpClient client, String Url, List<BasicNameValuePair> data, Header... headers) throws IOException {
        HttpUriRequest request;
        if (data != null && data.size() > 0) {
            HttpPost httpPost = new HttpPost(Url);
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
            httpPost.setEntity(urlEntity);
            request = httpPost;
        } else {
            request = new HttpGet(Url);
            request.setHeader("Content-type", "UTF-8");
        }
        // setHeader replaces an earlier header with the same name, ignoring case. A passed
        // "Content-Type" therefore overrides the value set for GET above.
        if (headers != null && headers.length > 0) {
            for (Header header : headers) {
                request.setHeader(header);
            }
        }
        HttpResponse response = client.execute(request);//throws ClientProtocolException, IOException
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }


    /**
     * Splits each Set-Cookie value on ';', then each piece on '='. Attributes therefore become
     * entries too: "sid=abc; Path=/" gives sid→abc and Path→/. A later header overwrites an
     * earlier key of the same name, and "t=a=b" stores t→a.
     */
    public static HashMap getCookieMap(HttpResponse httpResponse) {

        Header[] cookies = httpResponse.getHeaders("Set-Cookie");
        String cookieString = cookies.toString();

        HashMap cookieMap = new HashMap();
        for (int i = 0; i < cookies.length; i++) {
            String[] cookievalues = cookies[i].getValue().split(";");
            for (int j = 0; j < cookievalues.length; j++) {
                String[] keyPair = cookievalues[j].split("=");
                String key = keyPair[0].trim();
                String value = "";
                if (keyPair.length > 1) {
                    value = keyPair[1].trim();
                }
                cookieMap.put(key, value);
            }
        }

        return cookieMap;
    }

    /**
     * Joins the raw header values with no separator. For example, "a=1; Path=/" and "b=2" give
     * "a=1; Path=/b=2".
     */
    public static String getCookieString(HttpResponse httpResponse) {

        Header[] cookies = httpResponse.getHeaders("Set-Cookie");
        String cookieString = cookies.toString();

        String cookieStr = "";
        for (int i = 0; i < cookies.length; i++) {
            cookieStr += cookies[i].getValue();
        }

        return cookieStr;
    }

    /**
     * Builds one "k=v;k=v" header from the map, dropping the last ';'. An empty map yields an
     * empty header. Pair order follows the map's iteration order, which is unspecified for a
     * HashMap.
     */
    public static void setHttpRequestCookie(HttpRequest httpRequest, HashMap cookieMap) {

        StringBuffer cookies = new StringBuffer("");
        String key;
        String value;
        Set cookieSet = cookieMap.entrySet();
        Iterator cookieIterator = cookieSet.iterator();
        while (cookieIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) cookieIterator.next();
            key = entry.getKey().toString();
            value = String.valueOf(entry.getValue());
            cookies.append(key).append("=").append(value).append(";");
        }
        httpRequest.setHeader("cookie", cookies.substring(0, Math.max(0, cookies.length() - 1)));

    }

    /**
     * Non-empty data is sent as a POST form. Otherwise a GET goes to Url exactly as given. Any
     * status outside 2xx becomes an IOException carrying the status message.
     */
    @Deprecated
    public static String requestByOkHttp(OkHttpClient client, String Url, List<BasicNameValuePair> data) throws IOException {
        okhttp3.Request.Builder response = new okhttp3.Request.Builder();
        response.url(Url);
        if (data != null && data.size() > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (BasicNameValuePair item : data) {
                body.add(item.getName(), item.getValue());
            }
            response.post(body.build());
        } else if (data != null && data.size() > 0) {
            Url += "?";
            for (BasicNameValuePair item : data) {
                Url += item.getName() + "=" + item.getValue() + "&";
            }
            Url = Url.substring(0, Url.length() - 1);
        }
        response.url(Url);
        okhttp3.Request request = response.build();
        Response Response = client.newCall(request).execute();
        if (!Response.isSuccessful()) {
            throw new IOException(Response.message());
        }
        return Response.body().string();

    }

    /**
     * null data is treated as an empty list. "POST" always sends a form body, even an empty one.
     * Any other method becomes a GET with a UTF-8-encoded query, but only when data is non-empty.
     */
    @Deprecated
    public static String requestByOkHttp(OkHttpClient client, String Url, List<BasicNameValuePair> data, String method, Header... headers) throws IOException {
        okhttp3.Request.Builder response = new okhttp3.Request.Builder();
        data = data == null ? new ArrayList<BasicNameValuePair>() : data;
        if (POST.equals(method)) {
            FormBody.Builder body = new FormBody.Builder();
            for (BasicNameValuePair item : data) {
                body.add(item.getName(), item.getValue());
            }
            response.post(body.build());
        } else if (data.size() > 0) {
            Url += "?";
            for (BasicNameValuePair item : data) {
                Url += URLEncoder.encode(item.getName(), HTTP.UTF_8) + "=" + URLEncoder.encode(item.getValue(), HTTP.UTF_8) + "&";
            }
            Url = Url.substring(0, Url.length() - 1);
        }
        if (headers != null && headers.length > 0) {
            for (Header header : headers) {
                // addHeader keeps duplicates, so passing two headers with the same name sends
                // both.
                response.addHeader(header.getName(), header.getValue());
            }
        }
        response.url(Url);
        // Prints the method and final URL to standard output before the call runs.
        System.out.println("OKHttp--METHOD:" + method + "==>url:" + Url);
        okhttp3.Request request = response.build();
        Response Response = client.newCall(request).execute();
        if (!Response.isSuccessful()) {
            Log.e(tag, Response.toString());
            throw new IOException(Response.message());
        }
        return Response.body().string();

    }


    /**
     * Same as the overload below with an empty header array.
     */
    public static String requestByOkHttp(String url, List<BasicNameValuePair> data, String method, final Callback callback) throws IOException, SocketTimeoutException {
        return requestByOkHttp(url, data, method, callback, new Header[]{});
    }

    /**
     * Builds through the project's OkHttp builders: "POST" gives a form request and any other
     * method a GET, with headers added first and then the parameters. With a null callback the
     * call runs synchronously on the calling thread and returns the body, and a non-success status
     * throws an IOException with the status message.
     */
    public static String requestByOkHttp(String Url, List<BasicNameValuePair> data, String method, final Callback callback, Header... headers) throws IOException, SocketTimeoutException {
        RequestCall re;
        if (POST.equals(method)) {
            PostFormBuilder postFormBuilder = OkHttp.post().url(Url);
            if (headers != null && headers.length > 0) {
                for (Header head : headers) {
                    postFormBuilder.addHeader(head.getName(), head.getValue());
                }
            }
            if (data != null && data.size() > 0) {
                for (BasicNameValuePair item : data) {
                    postFormBuilder.addParams(item.getName(), item.getValue());
                }
            }
            re = postFormBuilder.build();
        } else {
            GetBuilder getBuilder = OkHttp.get().url(Url);
            if (headers != null && headers.length > 0) {
                for (Header head : headers) {
                    getBuilder.addHeader(head.getName(), head.getValue());
                }
            }
            if (data != null && data.size() > 0) {
                for (BasicNameValuePair item : data) {
                    getBuilder.addParams(item.getName(), item.getValue());
                }
            }
            re = getBuilder.build();
        }
        if (callback == null) {
            Response Response = null;
            try {
                Response = re.execute();
                if (!Response.isSuccessful()) {
                    Log.e(tag, Response.toString());
                    throw new IOException(Response.message());
                }
                return Response.body().string();
            } catch (SocketTimeoutException ex) {
                throw ex;
            }

        } else {
            // The response goes to the callback. The empty string returned here is not the
            // response body.
            re.execute(callback);
            return "";
        }

    }

    /**
     * 基于HttpURLConnection下载
     *
     */
    public static HttpURLConnection requestConnection(String url, List<BasicNameValuePair> data) throws IOException {
        // Only creates and configures the connection; nothing is sent yet. data only picks the
        // method: null gives GET, and any list, even an empty one, gives POST. Its pairs are not
        // sent by this method. Only the connect timeout is set here.
        URL downloadUrl = new URL(url);
        HttpURLConnection con = (HttpURLConnection) downloadUrl.openConnection();
        con.setConnectTimeout(DEFAULT_HTTP_TIMEOUT);
        if (data == null) {
            con.setRequestMethod("GET");
        } else {
            con.setRequestMethod("POST");
        }
        return con;
    }

    /**
     * Uses the last URL path segment, URL-decoded, so "a%20b.png" becomes "a b.png". When that
     * segment is empty, as for a URL ending in '/', the header fields are scanned for
     * content-disposition instead. Failing that, the name is a random UUID plus ".tmp".
     */
    public static String getFileName(HttpURLConnection conn, String imageUrl) throws UnsupportedEncodingException {
        String filename = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        // 获取文件名
        if (filename == null || "".equals(filename.trim())) { // 如果获取不到文件名称
            for (int i = 0; ; i++) {
                // Header index 0 is the status line. The loop ends at the first index with no
                // field.
                String mine = conn.getHeaderField(i);
                if (mine == null)
                    break;
                if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                    // Matches against a lowercased copy and keeps everything after "filename=",
                    // quotes included. For example, attachment; filename="A.txt" yields "a.txt"
                    // with its quotes.
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
                    if (m.find())
                        return filename = m.group(1);
                }
            }
            filename = UUID.randomUUID() + ".tmp";// 默认取一个文件名
        } else {
            filename = URLDecoder.decode(filename, "utf-8");// 解码，防止中文乱码
        }
        return filename;
    }

    /**
     * request.get() blocks, so it runs in the AsyncTask's background method, and the result is
     * delivered from onPostExecute. callback must be non-null, and it receives null when loading
     * throws an IOException.
     */
    public static void getImageByPicasso(Picasso picasso, String url, final com.dortetor.mainsupport.core.Callback callback) {
        final RequestCreator request = picasso.load(url);
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = request.get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.call(bitmap);
            }
        });
    }
}
