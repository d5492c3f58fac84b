package io.reactivex.a.b;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

public final class a {

    /**
     * Computed once at class initialization through the init hook.
     */
    private static final Scheduler a_3 =
        io.reactivex.a.a.a.a(new Callable<Scheduler>() {
            @Override
            public Scheduler call() throws Exception {
                return a_2.a;
            }
        });

    public static Scheduler a() {
        // The per-call hook is applied on every call, so it can replace the cached scheduler each
        // time.
        return io.reactivex.a.a.a.a(a_3);
    }

    /**
     * The holder class defers creating the main-looper scheduler until the Callable is first
     * invoked.
     */
    private static final class a_2 {
        static final Scheduler a = AndroidSchedulers.from(Looper.getMainLooper());
    }
}
