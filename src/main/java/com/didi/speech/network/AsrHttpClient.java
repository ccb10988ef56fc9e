/*
 * Runs one streaming speech-recognition session over HTTP. A net.start event opens a server
 * session with a multipart POST, each dec.data event uploads one audio chunk the same way, and the
 * upload responses decide when to notify the delegate that the session started and when to begin
 * polling with GET requests. Poll responses are turned into partial and final result events.
 * Uploads run on a shared pool and polls on a single shared thread. The volatile sessionActive
 * flag, cleared by cancel or error, stops new requests, and failures converge on net.error events
 * sent to the delegate.
 */
package com.didi.speech.network;

import static com.didi.speech.asr.AsrMessageUtil.formatMessage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.didi.speech.asr.AsrLogger;
import com.didi.speech.asr.AsrMessageUtil.ErrorMessages;
import com.didi.speech.config.remote.RemoteToggle;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;
import com.didi.speechmic.EventManagerMessagePool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class AsrHttpClient implements EventManager {
    /**
     * Multipart delimiter written around each request body; the Content-type header announces this
     * same value, so the two must stay equal.
     */
    public final String boundary = "DD**ASR**LIB";
    public String serverUrl;
    public long lastResponseTime = 0;
    /**
     * Read from the pool threads to stop new uploads and polls once a cancel or error has arrived;
     * it is set again only by net.start.
     */
    public volatile boolean sessionActive = false;
    public String sessionId = "";

    /**
     * Static, so these queues and the executors below are shared by every instance, and clearing
     * them on cancel or error drops pending work of all clients.
     */
    public static final LinkedBlockingQueue<Runnable> uploadQueue = new LinkedBlockingQueue<Runnable>(30);
    public static final LinkedBlockingQueue<Runnable> pollQueue = new LinkedBlockingQueue<Runnable>(10);

    /**
     * Three to five upload threads with a 30-slot queue; when the queue and all threads are full,
     * CallerRunsPolicy runs the upload on the submitting thread, which blocks that caller for the
     * request.
     */
    public static final ExecutorService uploadExecutor = new ThreadPoolExecutor(
            3, 5, 0, TimeUnit.MILLISECONDS,
            uploadQueue, new ThreadPoolExecutor.CallerRunsPolicy()
    );
    /**
     * One poll thread, so polls run one at a time in order; when its 10 queued tasks are full,
     * DiscardOldestPolicy drops the oldest waiting poll.
     */
    public static final ExecutorService pollExecutor = new ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS,
            pollQueue, new ThreadPoolExecutor.DiscardOldestPolicy()
    );
    /**
     * Sole receiver of results and errors; EventManagerMessagePool offers are addressed to it.
     */
    public EventManager delegate;

    /**
     * Counts uploaded audio chunks within a session; reset to 0 by net.start.
     */
    public AtomicInteger sendIndex = new AtomicInteger(0);
    public boolean isLast = false;
    public long audioStartTime = 0 ;
    /**
     * One object reused for every partial and final result, so each event carries the same
     * instance with origin_result overwritten.
     */
    public JSONObject resultJson = new JSONObject();
    /**
     * Listeners are ignored; output goes only to the delegate set through setDelegate.
     */
    @Override
    public void setListener(EventListener listener) {
    }

    public void setDelegate(EventManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void removeListener(EventListener listener) {

    }

    @Override
    public void dispatchEvent(String eventName, String eventParams, byte[] data, int offset, int length) {
        try {
            JSONObject params = eventParams == null ? new JSONObject() : new JSONObject(eventParams);
            handleEvent(eventName, params, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> errorParams = new HashMap<>();
            errorParams.put("error", e.getMessage());
            EventManagerMessagePool.offer(delegate, "net.error",
                    new JSONObject(errorParams), null, 0, 0);
        }
    }

    public void handleEvent(String eventName, JSONObject params, byte[] data, int offset, int length)
            throws Exception {
        switch (eventName) {
            // Resets the session before the create request, because postMultipart does nothing
            // unless sessionActive is true; the create request sends the JSON text body, not the
            // audio.
            case "net.start": {
                sessionId = "";
                sessionActive = true;
                sendIndex.set(0);
                serverUrl = params.getString("url");
                postMultipart(
                        buildCreateParams(params),
                        buildCreateBody(params),
                        "create-session",
                        "text/json",
                        params,
                        data);
                break;
            }
            case "dec.data": {
                sendAudio(data, params);
                break;
            }
            case "dec.cancel": {
                sessionActive = false;
                if (uploadQueue != null) {
                    uploadQueue.clear();
                }
                if (pollQueue != null) {
                    pollQueue.clear();
                }
                break;
            }
            // Forwards only the first self-reported error of a session as net.error, since it
            // clears sessionActive and later errors then find it false.
            case "dec.self-error": {
                if(sessionActive) {
                    EventManagerMessagePool.offer(delegate, "net.error",
                            params, data, offset, length);
                    sessionActive=false;
                }
                break;
            }
            // Unlike dec.cancel, this clears only the poll queue, but uploads that are still
            // queued will skip their request because postMultipart rechecks nothing after
            // submission only for new calls.
            case "net.error": {
                AsrLogger.logInfo("mic is error");
                sessionActive = false;
                if (pollQueue != null) {
                    pollQueue.clear();
                }
                break;
            }
            default:
        }
    }

    /**
     * Numbers the chunk and queues its upload; chunks arriving after cancel or error are dropped
     * silently.
     */
    public final void sendAudio(byte[] data, JSONObject params) throws Exception {
        if (!sessionActive) {
            return;
        }

        // The counter still reads 1 just before the second chunk is numbered, so this timestamps
        // that moment.
        if (sendIndex.get() == 1) {
            audioStartTime = SystemClock.elapsedRealtime();
        }
        // Example: with chunks one to three and the third marked last, the indexes sent are 1, 2
        // and -3.
        isLast = params.getBoolean("last");
        // 最后一包的 idx 为负数
        params.put("idx", sendIndex.addAndGet(1) * (isLast ? -1 : 1));
        postMultipart(
                buildAudioParams(params),
                "",
                "asr_audio",
                "audio/pcm",
                params,
                data);
    }

    /**
     * 发送请求
     */
    public void postMultipart(
            final String query,
            final String text,
            final String formName,
            final String contentType,
            final JSONObject params,
            final byte[] audio) {
        // Skips the request when the session has ended; the check runs on the calling thread
        // before queuing, not again when the task starts.
        if (!sessionActive) {
            return;
        }
        // The task runs later on an upload thread, so serverUrl is read then and may belong to a
        // newer session if net.start came in between.
        uploadExecutor.submit(new Runnable() {

            @Override
            public void run() {

                HttpURLConnection con = null;
                DataOutputStream outputStream = null;
                InputStream is = null;
                try {
                    URL url = new URL(serverUrl.trim() + "?" + query);
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setDefaultUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(8000);
                    con.setReadTimeout(8000);
                    con.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);
                    // Body layout: opening boundary, part headers, blank line, payload, CRLF,
                    // closing boundary with trailing dashes.
                    String strBoundary = "--" + boundary + "\r\n";
                    String strTail = "--" + boundary + "--\r\n";
                    byte[] boundaryBytes = strBoundary.getBytes();
                    byte[] endBoundaryBytes = strTail.getBytes();
                    outputStream = new DataOutputStream(con.getOutputStream());
                    outputStream.write(boundaryBytes);
                    outputStream.writeBytes("Content-Disposition: form-data; " + "name=" + formName + "\r\n");
                    outputStream.writeBytes("Content-Type:" + contentType + " \r\n");
                    outputStream.writeBytes("\r\n");
                    // An empty text selects the audio bytes as payload; this is how sendAudio,
                    // which passes "", differs from the create request.
                    if (TextUtils.isEmpty(text)) {
                        outputStream.write(audio);
                    } else {
                        outputStream.write(text.getBytes("utf-8"));
                    }
                    outputStream.writeBytes("\r\n");
                    outputStream.write(endBoundaryBytes);
                    // Reading the response code sends the buffered body; only HTTP 200 is parsed,
                    // and both create and audio replies go to onCreateResponse with the request's
                    // params.
                    final int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = new BufferedInputStream(con.getInputStream());
                        byte[] respBytes = readAll(is);
                        String resp = new String(respBytes, "utf-8");
                        AsrHttpClient.this.onCreateResponse(resp, params);
                    } else {
                        // Non-200 answers become a generic Exception and are reported like any
                        // network failure.
                        throw new Exception(con.getResponseCode() + con.getResponseMessage());
                    }
                } catch (final SocketTimeoutException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final ConnectException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final ProtocolException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final MalformedURLException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final IOException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final Exception e) {
                    e.printStackTrace();
                    handleException(e);
                } finally {
                    // The connection is disconnected before the streams are closed, and close
                    // failures are ignored.
                    if (con != null) {
                        con.disconnect();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }

                }
            }

        });
    }

    /**
     * 读取字节
     */
    public final byte[] readAll(InputStream is) {
        // Drains the stream to its end into memory.
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(os);
        byte[] tmpbuf = new byte[1024 * 8];
        int ret = 0;
        byte[] resultBytes = null;
        try {
            // Stops when read returns -1 at end of stream; a zero-byte read also ends the loop.
            while ((ret = bis.read(tmpbuf)) > 0) {
                bos.write(tmpbuf, 0, ret);
            }
            bos.flush();
            resultBytes = os.toByteArray();
            return resultBytes;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException; a null result makes the caller's String constructor
        // throw, which sends the failure to handleException.
        return null;
    }

    /**
     * Handles replies to both the create request and audio uploads; the reply's idx, not the
     * request, decides what happens, and any error becomes net.error for the delegate.
     */
    public final boolean onCreateResponse(String result, JSONObject params) {
        AsrLogger.logInfo("response==" + result + "---idx==" + sendIndex);
        try {
            JSONObject jsonResult = null;
            try {
                jsonResult = new JSONObject(result);
            } catch (JSONException e) {
                throw new Exception(formatMessage(4,
                        ErrorMessages.ERROR_SERVER_JSON_PARSE + result),
                        e
                );
            }
            JSONObject paramAsr = jsonResult.getJSONObject("asr_param");
            String sid = paramAsr.getString("sid");
            int errNo = paramAsr.getInt("err_no");
            // A missing idx reads as 0, which is treated as a create reply.
            int index = paramAsr.optInt("idx");
            params.put("sid", sid);

            if (errNo == 0) {
                // Only successful upload and create replies refresh this time; poll replies do
                // not, so the poll timeout counts from the last good upload.
                lastResponseTime = System.currentTimeMillis();
                switch (Math.abs(index)) {
                    case 0:
                        // A create reply that arrives after a cancel is ignored, so no start event
                        // follows a cancelled session.
                        if (!sessionActive) {
                            break;
                        }
                        sessionActive = true;
                        if (TextUtils.isEmpty(sessionId)) sessionId = sid;
                        EventManagerMessagePool.offer(delegate, "net.start-called", params);
                        break;
                    // Polling starts from the reply to the first audio chunk; later chunks reply
                    // with other indexes and are ignored here.
                    case 1:
                        pollResponse(buildPollParams(params), params);
                        break;
                    default:
                }
            } else {
                onServerError(errNo, paramAsr, params);
            }
        } catch (final Exception e) {
            // Pending messages are dropped before the error is queued, so the delegate gets the
            // error without earlier queued events.
            EventManagerMessagePool.clean();
            e.printStackTrace();
            try {
                params.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            EventManagerMessagePool.offer(delegate, "net.error", params);
        }
        return true;
    }

    /**
     * Stops pending work and reports the server's err_no and error text; a missing error field
     * throws JSONException to the caller's catch.
     */
    public final void onServerError(int errNo, JSONObject params, JSONObject newParams) throws JSONException {
        clearPending();
        final String msg = params.getString("error");
        final Exception mds = new Exception(formatMessage(4,
                errNo + ", " + msg));
        newParams.put("error", mds.getMessage());
        EventManagerMessagePool.offer(delegate, "net.error", newParams);
    }

    /**
     * Synchronized so the timeout check and the submit happen together for concurrent callers.
     */
    public synchronized void pollResponse(final String query, final JSONObject params) {
        if (!sessionActive) {
            return;
        }
       AsrLogger.logInfo("islast=="+isLast+"--midx=="+sendIndex);
        // Example: with the default of 10 seconds, a poll 10001 ms after the last good upload
        // reply reports a timeout and no further poll is queued.
        if((System.currentTimeMillis()-lastResponseTime)>RemoteToggle.getIntParam("Android_asr_param_set_share_toggle",
                "sessionDynamicTimeout",10).intValue()*1000){
            onPollTimeout(params);
            AsrLogger.logInfo("is delayTime--midx=="+sendIndex);
            return;
        }
        // Runs on the single poll thread, so a poll queued from inside a poll reply waits until
        // the current task ends.
        pollExecutor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                try {
                    URL url = new URL(serverUrl.trim() + "?" + query);
                    con = (HttpURLConnection) url.openConnection();
                    // A plain GET with the query string only; no request body is written.
                    con.setDoOutput(false);
                    con.setDoInput(true);
                    con.setRequestMethod("GET");
                    con.setDefaultUseCaches(false);

                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    con.setConnectTimeout(8000);
                    con.setReadTimeout(8000);

                    int rspCode = con.getResponseCode();
                    if (rspCode == HttpURLConnection.HTTP_OK) {
                        is = new BufferedInputStream(con.getInputStream());
                        byte[] bts = readAll(is);
                        String result = new String(bts, "utf-8");
                        AsrHttpClient.this.onPollResponse(result, params);
                    } else {
                        throw new Exception(con.getResponseCode() + con.getResponseMessage());
                    }
                } catch (final SocketTimeoutException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final ProtocolException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final MalformedURLException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final IOException e) {
                    e.printStackTrace();
                    handleException(e);
                } catch (final Exception e) {
                    e.printStackTrace();
                    handleException(e);
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理轮询到的识别结果
     */
    public final boolean onPollResponse(String result, JSONObject params) {
        // Status values decide the next step: 1 waits and polls again, 2 emits a partial result
        // and keeps polling, and 3 emits the final result and stops.
        AsrLogger.logInfo("getResponse=="+result);
        try {
            JSONObject jsonResult = null;
            try {
                jsonResult = new JSONObject(result);
            } catch (JSONException e) {
                throw new Exception(formatMessage(4,
                        ErrorMessages.ERROR_SERVER_JSON_PARSE + result),
                        e
                );
            }
            JSONObject paramsAsr = jsonResult.getJSONObject("asr_param");
            int errNo = paramsAsr.getInt("err_no");
            int status = paramsAsr.optInt("status");
            //存入SID
            params.put("sid", sessionId);
            if (errNo == 0) {
                switch (status) {
                    // The 40 ms sleep runs on the poll thread, holding it before the next poll is
                    // queued.
                    case 1:
                        SystemClock.sleep(40);
                        pollResponse(buildPollParams(params), params);
                        return true;
                    // The next poll is queued before the partial event, so polling continues even
                    // if building the event fails.
                    case 2:
                        pollResponse(buildPollParams(params), params);
                        resultJson.put("origin_result", new JSONObject(result));
                        EventManagerMessagePool.offer(delegate, "asr2v.partial", resultJson);
                        break;
                    // Clearing pending work drops any queued poll, so the finish event is the last
                    // one for the session.
                    case 3:
                        clearPending();
                        resultJson.put("origin_result",new JSONObject(result));
                        EventManagerMessagePool.offer(delegate, "asr2v.finish", resultJson);
                        break;
                    // Any other status ends polling without an event.
                    default:
                        break;
                }
            } else {
                // Server errors during polling go straight to the delegate as net.error.
                onServerError(errNo, paramsAsr, params);
                return true;
            }
        } catch (final Exception e) {
            // Any failure here, including unparsable JSON or a missing error field in
            // onServerError, stops polling and is reported as dec.self-error with its message.
            e.printStackTrace();
            clearPending();
            try {
                params.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            EventManagerMessagePool.offer(this, "dec.self-error", params);
        }
        return true;
    }

    /**
     * Drops queued messages and not-yet-started uploads and polls; tasks already running still
     * finish.
     */
    public final void clearPending() {
        EventManagerMessagePool.clean();
        if (uploadQueue != null) {
            uploadQueue.clear();
        }
        if (pollQueue != null) {
            pollQueue.clear();
        }
    }

    public final String buildCreateParams(JSONObject params) {
        // Example: sample 8000 gives rate 8; 16000, a missing sample (-1) or any other value gives
        // 16.
        int rate = params.optInt("sample", -1)
                == 8000 ? 8 : 16;
        StringBuffer sb = new StringBuffer();
        try {
            // Values go in unencoded; a missing key stops building and returns the string up to
            // that point, ending with the dangling "key=".
            sb.append("pid").append("=").append(params.getString("pid"))
                    .append("&").append("appname")
                    .append("=").append(params.getString("app"))
                    .append("&").append("idx")
                    .append("=").append(params.getString("idx"))
                    .append("&").append("rate")
                    .append("=").append(rate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Builds the create request's JSON text; a missing key stops it early and returns only the
     * fields put before it.
     */
    public final String buildCreateBody(JSONObject params) {
        JSONObject param = new JSONObject();
        try {
            param.put("devid", params.getString("devid"));
            param.put("pfm", params.getString("pfm"));
            param.put("ver", params.getString("ver"));

            String app_param = params.getString("app_param");
            // The literal string "null" is replaced by the string "{}", which is stored as text,
            // not as a nested object.
            if ("null".equals(app_param)) {
                param.put("app_param", "{}");
            } else {
                param.put("app_param", params.getString("app_param"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsrLogger.logInfo("body.toString()=="+param.toString());
        return param.toString();
    }

    /**
     * Builds the upload query, reading the signed idx set by sendAudio and the sid from the same
     * params.
     */
    public final String buildAudioParams(JSONObject params) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("pid").append("=").append(params.getString("pid"))
                    .append("&").append("appname")
                    .append("=").append(params.getString("app"))
                    .append("&").append("idx")
                    .append("=").append(params.getString("idx"))
                    .append("&").append("sid")
                    .append("=").append(params.getString("sid"));
            AsrLogger.logInfo("send data==idx=="+sendIndex+"--islast=="+isLast+"--sid=="+params.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * Builds the poll query from pid, app and the sid that onCreateResponse or onPollResponse put
     * into params.
     */
    public final String buildPollParams(JSONObject params) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("pid").append("=").append(params.getString("pid"))
                    .append("&").append("appname")
                    .append("=").append(params.getString("app"))
                    .append("&").append("sid")
                    .append("=").append(params.getString("sid"));
            AsrLogger.logInfo("get data==idx=="+sendIndex+"--islast=="+isLast+"--sid=="+params.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reports a stalled session to the delegate as a network timeout.
     */
    public final void onPollTimeout(JSONObject newParams) {
        try {
            newParams.put("error", formatMessage(2,
                    ErrorMessages.ERROR_NETWORK_TIMEOUT_END));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManagerMessagePool.offer(delegate, "net.error", newParams);
    }

    /**
     * Stops all pending work and routes the failure back to this client as dec.self-error, so
     * handleEvent passes at most one net.error per session to the delegate.
     */
    public final void handleException(Exception e) {
        clearPending();
        HashMap<String, String> eventParams = new HashMap<>();
        // Only timeout exceptions get the timeout message; every other exception, in both
        // remaining branches, gets the connect message.
        if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            eventParams.put("error",
                    formatMessage(2, ErrorMessages.ERROR_NETWORK_TIMEOUT_END)
            );
        } else if (e instanceof UnknownHostException || e instanceof IOException) {
            eventParams.put("error",
                    formatMessage(2, ErrorMessages.ERROR_NETWORK_CONNECT)
            );
        } else {
            eventParams.put("error",
                    formatMessage(2, ErrorMessages.ERROR_NETWORK_CONNECT)
            );
        }
        // Addressed to this client, not the delegate, so the sessionActive check in handleEvent
        // decides whether the error is forwarded.
        EventManagerMessagePool.offer(this, "dec.self-error",
                new JSONObject(eventParams), null, 0, 0);
    }
}
