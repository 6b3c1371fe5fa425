/*
 * Logs each request's parameters and response code, and parses every response body into
 * ApiResponse with fastjson, whatever type was requested.
 */
package com.rentalio.component.http;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
        LogUtil.d("request info:" + request.getParams().toString());
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtil.d("response code:" + request.getResponseCode());
    }

    @Override
    public Object parse(Type resultType, Class<?> clazz, String result) {
        LogUtil.d("result: " + result);
        // resultType and clazz are not used, so every reply is read as the same code, msg and data
        // envelope.
        return JSON.parseObject(result, ApiResponse.class);
    }
}
