/*
 * Sends HTTP GET or POST requests off the calling thread and reports the outcome to a
 * NetworkListener. Each public send method fills a fresh HttpAsyncTask with headers, a form body
 * or a JSON body, then starts it with the URL and method as its two parameters. Before running,
 * the task starts a 10-second timer on the main looper. doInBackground performs the request, reads
 * the body into a string and records the HttpResponse, and onPostExecute picks didFinished or
 * didFailed by whether a response was recorded. An empty URL sends nothing and calls no listener
 * method.
 */
package com.calsatra.log.core;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class Network {
    /**
     * Callbacks arrive on the main thread, from onPostExecute or the timeout timer; didFinished
     * gets the response object plus its body text, didFailed gets whatever text was read, usually
     * an empty string.
     */
    public interface NetworkListener {
        void didFinished(HttpResponse response, String responseString);

        void didFailed(String responseString);
    }

    /**
     * GET with no headers; the task's form body stays null and its JSON body stays empty, so
     * nothing is attached.
     */
    public static void sendAsyncRequest(String _url, NetworkListener _listener) {
        if (_url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + _url);
            HttpAsyncTask _task = new HttpAsyncTask();
            _task.mListener = _listener;
            HttpAsyncTask.execute(_task, _url, "GET");
        }
    }

    /**
     * Only "POST" sends the form body; "GET" drops it, and any other method sends no request and
     * ends in didFailed with an empty string.
     */
    public static void sendAsyncRequest(String _url, String _method, List<NameValuePair> _body, NetworkListener _listener) {
        if (_url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + _url);
            HttpAsyncTask _task = new HttpAsyncTask();
            _task.mBody = _body;
            _task.mHeader = null;
            _task.mListener = _listener;

            HttpAsyncTask.execute(_task, _url, _method);
        }
    }

    /**
     * The string goes out as a UTF-8 StringEntity only when the method is "POST" and the string is
     * non-empty; mBody is nulled so the form branch yields to this one.
     */
    public static void sendAsyncRequestJSON(String _url, String _method, String _body, NetworkListener _listener) {
        if (_url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + _url);
            HttpAsyncTask _task = new HttpAsyncTask();
            _task.mBody = null;
            _task.mHeader = null;
            _task.mBodyJson = _body;
            _task.mListener = _listener;

            HttpAsyncTask.execute(_task, _url, _method);
        }
    }

    /**
     * Each header pair is added to the request before the form body is set.
     */
    public static void sendAsyncRequest(String _url, List<NameValuePair> _header, List<NameValuePair> _body, NetworkListener _listener) {
        // post 호출하는 메소드
        if (_url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + _url);
            HttpAsyncTask _task = new HttpAsyncTask();
            _task.mBody = _body;
            _task.mHeader = _header;
            _task.mListener = _listener;

            HttpAsyncTask.execute(_task, _url, "POST");
        }
    }

    public static void sendAsyncRequest(String _url, List<NameValuePair> _header, NetworkListener _listener) {
        if (_url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + _url);
            HttpAsyncTask _task = new HttpAsyncTask();
            _task.mBody = null;
            _task.mHeader = _header;
            _task.mListener = _listener;
            HttpAsyncTask.execute(_task, _url, "GET");
        }
    }

    public static void sendAsyncRequest(String _url, String _method, List<NameValuePair> _header, List<NameValuePair> _body, NetworkListener _listener) {
        if (_url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + _url);
            HttpAsyncTask _task = new HttpAsyncTask();
            _task.mBody = _body;
            _task.mHeader = _header;
            _task.mListener = _listener;

            HttpAsyncTask.execute(_task, _url, _method);
        }
    }

    /**
     * One task per request; the caller fills the public fields before execute, and they are then
     * read on the background thread and again on the main thread.
     */
    private static class HttpAsyncTask extends AsyncTask<String, String, String> {
        private String TAG = "HttpAsyncTask";
        private final String DEFAULT_CHARSET = "UTF-8";
        private final int NETWORK_TIMEOUT_MILLISEC = 10000;
        public RequestParams mParams = null;
        public List<NameValuePair> mHeader = null;
        public List<NameValuePair> mBody = null;
        /**
         * Starts empty rather than null, so requestHttp can call length() on it when no JSON body
         * was given.
         */
        public String mBodyJson = "";
        /**
         * Set only when a response arrives without an exception; onPostExecute treats it as the
         * success flag.
         */
        public HttpResponse mHttpResponse = null;
        public NetworkListener mListener = null;

        @Override
        protected void onPreExecute() {
            final HttpAsyncTask task = this;

            // setup timer
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting with zero delay to the main looper creates and starts the CountDownTimer on
            // the main thread, so onFinish runs there too.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Interval equals the total, so only onFinish does work, 10000 ms after start.
                    CountDownTimer timer = new CountDownTimer(NETWORK_TIMEOUT_MILLISEC, NETWORK_TIMEOUT_MILLISEC) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // If the task already finished, its status is no longer RUNNING and
                            // the timer does nothing. cancel(false) does not interrupt the request
                            // thread; a cancelled AsyncTask calls onCancelled instead of
                            // onPostExecute, so the listener hears only this didFailed.
                            if (task.getStatus() == Status.RUNNING) {
                                task.cancel(false);
                                GPLog.pushLog("[onPreExecute] network connection was timeout.");
                                if (mListener != null) {
                                    mListener.didFailed("");
                                }
                            }
                        }
                    };
                    timer.start();
                }
            }, 0);
        }

        @Override
        protected void onPostExecute(String result) {
            GPLog.pushLog("[onPostExecute] result : " + result);

            // Any recorded response counts as success whatever its HTTP status, since no status
            // code is checked here; the listener must inspect it.
            if (mHttpResponse != null) {
                if (mListener != null) {
                    mListener.didFinished(mHttpResponse, result);
                }
            } else {
                if (mListener != null) {
                    mListener.didFailed(result);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the method, in the order every send method passes
            // them to execute.
            GPLog.pushLog("params[0] : " + params[0] + " params[1] : " + params[1]);
            return requestHttp(params[0], params[1]);
        }

        private String requestHttp(String _url, String _method) {
            String response = "";
            try {
                // Connecting and each read are limited to 10 s too, so a stalled server does not
                // hold the request thread after the timer in onPreExecute has reported failure.
                HttpClient httpclient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), NETWORK_TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpclient.getParams(), NETWORK_TIMEOUT_MILLISEC);

                HttpResponse httpResponse = null;
                // Methods are compared exactly, so "get" or "PUT" take neither branch, leaving
                // httpResponse null and the returned text empty.
                if ("GET".equals(_method)) {
                    HttpGet httpGet = new HttpGet(_url);

                    if (mHeader != null) {
                        for (NameValuePair _pair : mHeader) {
                            httpGet.addHeader(_pair.getName(), _pair.getValue());
                        }
                    }

                    httpResponse = httpclient.execute(httpGet);
                } else if ("POST".equals(_method)) {
                    HttpPost httpPost = new HttpPost(_url);

                    if (mHeader != null) {
                        for (NameValuePair _pair : mHeader) {
                            httpPost.addHeader(_pair.getName(), _pair.getValue());
                        }
                    }

                    // A form list wins over mBodyJson; the JSON string is sent only when no form
                    // list is set.
                    if (mBody != null) {
                        UrlEncodedFormEntity _body = new UrlEncodedFormEntity(mBody, DEFAULT_CHARSET);
                        httpPost.setEntity(_body);
                    }else{
                        if(mBodyJson.length() > 0){
                            StringEntity _body = new StringEntity(mBodyJson, DEFAULT_CHARSET);
                            httpPost.setEntity(_body);
                        }
                    }
                    httpResponse = httpclient.execute(httpPost);
                }

                // A response without an entity throws on getEntity().getContent(), and the catch
                // below then reports the call as a failure.
                if (httpResponse != null) {
                    // receive response as inputStream
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    // convert inputstream to string

                    if (inputStream != null) {
                        response = convertInputStreamToString(inputStream);
                    } else {
                        // Placeholder text when the entity yields no stream; it still counts as
                        // success because mHttpResponse is set below.
                        response = "Did not work!";
                    }

                    if (mParams != null && null != mParams.getHeaders()) {
                        ArrayList<NameValuePair> reqHdrs = new ArrayList<NameValuePair>();
                        for (Map.Entry<String, String> e : mParams.getHeaders().entrySet()) {
                            reqHdrs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                        }

                        if (!reqHdrs.isEmpty()) {
                            for (NameValuePair pair : reqHdrs) {
                                ((HttpMessage) httpclient).addHeader(pair.getName(), pair.getValue());
                            }
                        }
                    }

                    // Set after the body has been read, so onPostExecute reports success only once
                    // a body string exists.
                    mHttpResponse = httpResponse;

                } else {
                    response = "";
                }
                // Releases the client's connections; this is skipped when an exception jumps to
                // the catch.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                // Any failure, including a connect or read timeout from the settings above, leaves
                // mHttpResponse null, so onPostExecute calls didFailed with the text gathered so
                // far, usually empty.
                GPLog.pushLog(e.getLocalizedMessage());
                mHttpResponse = null;

            }

            return response;
        }

        /**
         * Joins lines with their terminators dropped, so a body of "a\nb" comes back as "ab";
         * bytes are decoded with the platform default charset, not DEFAULT_CHARSET.
         */
        private String convertInputStreamToString(InputStream inputStream)
                throws IOException {
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null)
                result += line;

            // Closing the raw stream also ends the readers wrapped around it.
            inputStream.close();
            return result;

        }

        /**
         * Passes a null parameter array; HttpAsyncTask itself is always started through the form
         * below with a URL and method.
         */
        public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task) {
            execute(task, (P[]) null);
        }


        @SuppressLint("NewApi")
        public static <P,T extends AsyncTask<P, ?, ?>> void execute(T task, P... params) {
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor, so the thread pool is used to let several requests run at once; older
            // versions take the plain execute path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            else
                task.execute(params);
        }
    }
}
