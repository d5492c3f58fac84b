/*
 * Base RxJava observer for Retrofit calls that return ComResponseBody. It keeps its Disposable in
 * CarApplication's shared CompositeDisposable and can show a loading dialog from the moment it is
 * built. On the first response or error it disposes itself, removes the Disposable, dismisses the
 * dialog and turns the result into an onSuccess or onFailure call.
 */
package com.ai.carcorder.net;

import android.app.Activity;
import android.text.TextUtils;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.ComResponseBody;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.LoadingDialog;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class ResponseObserver<T> implements Observer {
    /**
     * The boxed errcode is compared with equals, so only exactly 200 counts as success;
     * RequestHelper uses this constant too.
     */
    public static final Integer successCode = 200;
    private Disposable disposable;
    private WeakReference<Activity> activityRef;
    private boolean showLoading = false;

    private LoadingDialog loadingDialog;

    /**
     * With showLoading set, the dialog appears as soon as the observer is built, before any
     * subscription.
     */
    public ResponseObserver(Activity context, boolean showLoading) {
        this.activityRef = new WeakReference<>(context);
        this.showLoading = showLoading;
        if (showLoading) {
            loadingDialog = LoadingDialog.getInstance(activityRef.get(), false);
            loadingDialog.show();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable stays in the shared container until a response or an error removes it.
        CarApplication.getInstance().compositeDisposable.add(d);
        this.disposable = d;
    }

    @Override
    public void onNext(Object o) {
        handleResponse((ComResponseBody) o);
    }

    public void handleResponse(ComResponseBody<T> response) {
        // Disposing on the first onNext means at most one response is handled by each observer.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            CarApplication.getInstance().compositeDisposable.remove(disposable);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null body gives a 400 system error. Errcode 200 calls onSuccess with the data. Another
        // code with a message passes that code and message on. Another code without a message, or
        // a null code, gives a 400 system error.
        try {
            if (response == null) {
                onFailure(400, AppUtils.getString(activityRef.get(), R.string.net_system_error));
            } else {
                Integer respCode = response.getErrcode();
                if (successCode.equals(respCode)) {
                    onSuccess(response.getData());
                } else if (respCode != null && !successCode.equals(respCode)) {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        onFailure(respCode, response.getMessage());
                    } else {
                        onFailure(400, AppUtils.getString(activityRef.get(), R.string.net_system_error));
                    }
                } else {
                    onFailure(400, AppUtils.getString(activityRef.get(), R.string.net_system_error));
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by onSuccess or onFailure are caught and reported as 10000 with
            // net_exception, so a subclass's onFailure may run after its onSuccess.
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                Logger.d(e.getMessage());
            }
            onFailure(10000, AppUtils.getString(activityRef.get(), R.string.net_exception));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            CarApplication.getInstance().compositeDisposable.remove(disposable);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            Logger.d(e.getMessage());
        }
        // Transport errors use code 500, distinct from the 400 used for bad server replies and the
        // 10000 used for handler exceptions.
        onFailure(500, AppUtils.getString(activityRef.get(), R.string.net_exception));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, String msg);
}
