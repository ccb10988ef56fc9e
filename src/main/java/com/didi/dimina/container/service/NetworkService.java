/*
 * Declares the network contract. The plain get, post and generic request methods take a URL and a
 * JSONObject. The model methods take NetworkTaskModel objects that carry a URL, timeout and
 * headers. Every call reports back through an ITaskCallback rather than a return value, and the
 * ToModel variants add an explicit host argument.
 */
package com.didi.dimina.container.service;

import androidx.annotation.StringDef;

import java.util.Map;

import org.json.JSONObject;

public interface NetworkService {

    void get(String url, String requestId, final JSONObject jsonObject, final ITaskCallback task);

    void post(String url, String requestId, final JSONObject jsonObject, final ITaskCallback task);

    void sendRequest(String url, String method, final JSONObject jsonObject, final ITaskCallback task);

    void sendRequestModel(NetworkTaskModel.Request request, final ITaskCallback callback);

    void uploadFile(final NetworkTaskModel.Upload uploadTaskModel, final ITaskCallback task);

    void downloadFileModel(final NetworkTaskModel.Download dModel, final ITaskCallback task);

    void sendRequestToModel(String host, NetworkTaskModel.Request request, final ITaskCallback callback);

    void uploadFileToModel(String host, final NetworkTaskModel.Upload uploadTaskModel, final ITaskCallback task);

    void downloadFileToModel(String host, final NetworkTaskModel.Download dModel, final ITaskCallback task);

    /**
     * This is an abstract class rather than an interface so that onStart and onProgress can
     * default to doing nothing. Subclasses need to supply only onSuccess and onFailure.
     */
    abstract class ITaskCallback {
        public abstract void onSuccess(final JSONObject resp);

        public abstract void onFailure(Exception e);

        public void onStart(){

        }

        public void onProgress(long bytesWritten,float progress){

        }
    }

    class NetworkTaskModel{
        public String url;
        public long timeout = 0;
        public Map<String, String> headers;

        public static class Request extends NetworkTaskModel{
            public static final String POST = "POST";
            public static final String GET = "GET";
            public static final String PUT = "PUT";
            public static final String JSON = "json";
            public static final String TEXT = "text";
            /**
             * The method defaults to GET. The StringDef annotations below restrict method to GET,
             * POST or PUT and dataType to json or text, but only as a lint check, not at runtime.
             */
            @METHOD
            public String method = GET;
            public Map<String,Object> params;
            @DataType
            public String dataType = JSON;
            public Object data;
            @StringDef({GET, POST, PUT})
            public @interface  METHOD {
            }
            @StringDef({JSON, TEXT})
            public @interface  DataType {
            }
        }

        /**
         * Adds a local file path, a file name, a form name and extra form fields to the url,
         * timeout and headers inherited from NetworkTaskModel.
         */
        public static class Upload extends NetworkTaskModel{
            public String filePath;
            public String fileName;
            public String formName;
            public Map<String, Object> formFields;
        }

        public static class Download extends NetworkTaskModel{
            public String filePath;
        }
    }
}
