package com.prilaren.indie.util.http.resposeBean;

/**
 * Failure payload handed to HttpUtil.HttpCallback.onFailure. Callers only learn that the request
 * failed; the cause is logged by HttpUtil.
 */
public class ResponseBean {
}
