/*
 * An RxJava observer that renders each emitted item's text as HTML in AppWebActivity's WebView. A
 * null item or a stream error shows a load-failed toast. The activity field must be assigned
 * before any item arrives, since both paths use it.
 */
package com.ai.carcorder.mvp;

import com.ai.carcorder.util.ToastUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class WebLoadObserver implements Observer {

    AppWebActivity activity;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        if (o != null) {
            Logger.d(o.toString());
            // A null base URL loads the text as standalone UTF-8 HTML.
            activity.mWebView.loadDataWithBaseURL(null, o.toString(),
                    "text/html", "UTF-8", null);
        } else {
            // A null item takes the same toast path as a stream error.
            onError(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show(activity.getAppContext(), "加载失败");
    }

    @Override
    public void onComplete() {

    }
}
