/*
 * Callbacks for an HTTP request. Each one receives the requestCode, so a single implementer can
 * tell its requests apart across the success, error, failure and finish cases.
 */
package cn.com.daltator.om.module.base.interf;

import cn.com.daltator.om.api.model.ResultBase;

/**
 * description：HTTP请求返回结果处理
 */
public interface IHttpResponse {

    void onSuccessResponse(int requestCode, String json, final ResultBase result);

    void onSuccessException(int requestCode, Throwable e);

    void onErrorResponse(int requestCode, final ResultBase result);

    void onFailureResponse(int requestCode, int statusCode, Throwable error);

    void onFinishResponse(int requestCode);
}
