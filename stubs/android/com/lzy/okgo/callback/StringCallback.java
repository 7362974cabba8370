/* Stand-in for OkGo's StringCallback (not served): called on the main thread with the answer as text. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** A transport failure or a non-2xx answer; the body is the answer's text, or null. */
    public void onError(Response<String> response) {
    }
}
