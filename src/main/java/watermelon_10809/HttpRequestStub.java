/*
 * Runs HTTP requests for remote callers and reports each answer back asynchronously.
 * handleAsyncRequest reads the URL, method, body and headers from the bundle and appends the OAID
 * parameter. It then builds an OkHttp request and enqueues it on one lazily created client. The
 * binder call returns an empty bundle at once. The answer reaches the caller later through
 * CallbackDispatcher, keyed by the call's arg and carrying the request's mark so the caller can
 * match it.
 */
package watermelon_10809;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.utils.OaidUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestStub extends RequestWrapper.RequestWrapperStub {

    private OkHttpClient client;

    /**
     * One dispatcher per stub, so its cache of callback binders is shared by every request this
     * stub serves.
     */
    private CallbackDispatcher callbackDispatcher;

    public HttpRequestStub() {
        callbackDispatcher = new CallbackDispatcher();
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) throws RemoteException {
        // An empty or unknown method gets an empty bundle, never null; both async request methods
        // take the same path.
        if (!TextUtils.isEmpty(method)) {
            BundleUtils.setClassLoader(bundle);
            switch (method) {
                case "METHOD_ASYNC_FORCE_CACHE_REQUEST":
                case "METHOD_ASYNC_REQUEST":
                    return handleAsyncRequest(arg, bundle);
            }
        }
        return new Bundle();
    }

    public Bundle handleAsyncRequest(String callbackTag, Bundle bundle) {
        // Without a callback tag there is nowhere to send the answer, so no request is made and
        // the empty bundle is all the caller gets.
        if (!TextUtils.isEmpty(callbackTag) && bundle != null) {
            int requestMethod = bundle.getInt("KEY_REQUEST_METHOD");
            String postDataKey = bundle.getString("KEY_REQUEST_POST_BODY_DATA_KEY");
            String url = bundle.getString("KEY_REQUEST_URL");
            int requestTag = bundle.getInt("KEY_REQUEST_TAG");
            long mark = bundle.getLong("key_mark");
            String[] filterKeys = bundle.getStringArray("KEY_FILTER_CACHE_KEYS");
            String[] headerExt = bundle.getStringArray("KEY_HEADER_EXT");
            String realUrl = appendOaid(url, bundle);
            Request request;
            // Only 1 selects POST. Every other value gives GET, including 0, which getInt returns
            // when the key is absent.
            if (1 == requestMethod) {
                // post
                request = buildPostRequest(realUrl, headerExt, postDataKey);
            } else {

                request = buildGetRequest(realUrl, headerExt);
            }
            enqueue(request, callbackTag, mark);
        }

        return new Bundle();
    }

    private Request buildGetRequest(String url, String[] header) {
        Map<String, String> headers = parseHeaders(header);
        return new Request.Builder().url(url).get().headers(toHeaders(headers)).build();
    }

    private Request buildPostRequest(String url, String[] header, String body) {
        // The body string is sent exactly as given, labelled as form-urlencoded data; nothing here
        // encodes it.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
        Map<String, String> headers = parseHeaders(header);
        return new Request.Builder().url(url).post(requestBody).headers(toHeaders(headers)).build();
    }

    private void enqueue(final Request request, final String callbackTag, final long mark) {
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported with type 2, success false and the exception
                // message as the result text, with the same mark as a success would carry.
                Bundle errorBundle = createResultBundle(mark);
                errorBundle.putInt("key_response_type", 2);
                errorBundle.putBoolean("key_success", false);
                errorBundle.putString("key_result", e.getMessage());
                callbackDispatcher.dispatchCallback(callbackTag, errorBundle);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response that arrives counts as success, whatever its HTTP status, and the
                // whole body is read into one string.
                String result = response.body().string();
                Bundle successBundle = createResultBundle(mark);
                successBundle.putInt("key_response_type", 0);
                successBundle.putBoolean("key_success", true);
                successBundle.putString("key_result", result);
                callbackDispatcher.dispatchCallback(callbackTag, successBundle);
            }
        });
    }

    private String appendOaid(final String url, Bundle bundle) {
        String newUrl = url;
        if (bundle == null) {
            return newUrl;
        }
        // only queue type 0 gets the oaid parameter
        int queueType = bundle.getInt("KEY_QUEUE_TYPE", 0);
        if (!TextUtils.isEmpty(url)
                && queueType == 0) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("&oaid=") && !TextUtils.isEmpty(OaidUtils.getOaid())) {
                newUrl = sb.append("&").append("oaid=").append(OaidUtils.getOaid()).toString();
            }
        }

        return newUrl;
    }

    private Bundle createResultBundle(long mark) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_mark", mark);
        return bundle;
    }

    //key+ ":"+value as array
    private Map<String, String> parseHeaders(String[] array) {
        Map<String, String> headers = new HashMap<>();
        if (array != null && array.length > 0) {
            for (String header : array) {
                if (header.contains(":")) {
                    // Limit 2 splits only at the first colon: "Accept:text/html:q" gives name
                    // "Accept" and value "text/html:q", and "Foo:" gives an empty value. A later
                    // entry with the same name replaces an earlier one.
                    String[] headerArray = header.split(":", 2);
                    if (headerArray != null && headerArray.length > 1) {
                        headers.put(headerArray[0], headerArray[1]);
                    }
                }
            }
        }
        return headers;
    }

    private Headers toHeaders(final Map<String, String> headMap) {
        Headers.Builder builder = new Headers.Builder();
        if (headMap != null && !headMap.isEmpty()) {
            Iterator iterator = headMap.keySet().iterator();

            while (iterator.hasNext()) {
                String name = iterator.next().toString();
                builder.add(name, headMap.get(name));
            }
        }
        return builder.build();
    }

    private OkHttpClient getClient() {
        // Created on first use and reused for every later request from this stub.
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

}
