/*
 * Turns the collected url, parameters and files into an OkHttp Request and wraps it in a
 * RequestCall. The post flag, fixed at construction by OkHttpUtils.get or post, and whether any
 * file was given choose one of three bodies: query string, form-encoded body or multipart form.
 * The setters only store references, so they can be called in any order before build, and each
 * call of build makes a new RequestCall.
 */
package com.lanlevan.module.net.core.okhttp.builder;

import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.lanlevan.module.net.core.okhttp.utils.Exceptions;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects url, parameters and files of one request. GET puts the parameters in the query
 * string; POST sends them form-encoded, or as multipart/form-data when files are given.
 * Parameters whose value is null are left out.
 */
public class OkHttpRequestBuilder {

    private final boolean post;
    private String url;
    private Map<String, String> params;
    private Map<String, File> files;

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public OkHttpRequestBuilder files(Map<String, File> files) {
        this.files = files;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        Request.Builder builder = new Request.Builder();
        if (!post) {
            // HttpUrl.get parses the url and throws IllegalArgumentException when it is not a
            // valid http or https URL; addQueryParameter percent-encodes each name and value, so a
            // value "a b" for key q becomes ?q=a%20b.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            builder.url(url).post(form.build());
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            // Each file becomes one part named by its map key, with the file's own name as
            // filename and application/octet-stream as its type whatever the content.
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                multipart.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            builder.url(url).post(multipart.build());
        }
        return new RequestCall(builder.build());
    }
}
