package io.reactivex.a.a;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

/**
 * 调度器生命周期的钩子.
 */
public final class a {
    /*用来持有初始Callable生成钩子*/
    private static volatile Function<Callable<Scheduler>, Scheduler> a_3;
    /*用来组合的持有Scheduler钩子的*/
    private static volatile Function<Scheduler, Scheduler> b;

    /**
     * 调用这个方法来做Scheduler的生成，否则返回已评估调度程序。//如果单升调度程序方法设置了一个钩子，
     * 它使用Callable&lt; Scheduler&gt;作为参数调用钩子。
     * @param defaultValue 生成Scheduler的Callable，不能为null
     * @return 返回可以替换输入的Scheduler
     * @throws NullPointerException 如果defaultValue 是 null
     */
    public static Scheduler a(Callable<Scheduler> defaultValue) {
        if (defaultValue == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile hook is read once into a local so a concurrent change cannot null it
        // between check and use.
        Function<Callable<Scheduler>, Scheduler> f = a_3;
        if (f == null) {
            // Without a hook the Callable is invoked directly. With a hook the Callable is handed
            // over uncalled and the hook decides whether to call it.
            return b(defaultValue);
        }
        return a(f, defaultValue);
    }

    /**
     * 调用此方法以查看在钩子以装饰它之后是否有一个新的实例
     *
     * @param defaultScheduler 原始的非null Scheduler
     * @return 可以替换输入的非null Scheduler
     * @throws NullPointerException 如果defaultScheduler 是null
     */
    public static Scheduler a(Scheduler defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = b;
        // A null hook returns the input unchanged.
        if (f == null) {
            return defaultScheduler;
        }
        return a(f, defaultScheduler);
    }

   /**
     * 调用Scheduler Callable来检索默认
     *
     * @param defaultScheduler 调用的Callable
     * @return 返回 Scheduler
     */
    static Scheduler b(Callable<Scheduler> defaultScheduler) {
        try {
            Scheduler scheduler = defaultScheduler.call();

            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }

            return scheduler;
        } catch (Throwable ex) {
            // Checked exceptions from the Callable are rethrown wrapped in an unchecked exception,
            // so callers need no throws clause.
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * 应用函数到Callable并要求结果Schedule不为null。
     *
     * @param handler 要应用的函数
     * @param go      将传递到函数
     * @return 结果Schedule
     */
    static Scheduler a(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> go) {
        // 原始类型调用，确保选中泛型重载而不是递归调用本方法
        Scheduler schedule = (Scheduler) a((Function) handler, (Object) go);

        // A hook returning null is rejected here instead of leaking a null scheduler to callers.
        if (schedule == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return schedule;
    }

    /**
     * 应用函数到T和返回R值上的。
     *
     * @param handler 要应用的函数
     * @param param   将传递到函数
     * @return 结果Result
     */
    static <T, R> R a(Function<T, R> handler, T param) {
        try {
            // Any failure in the hook is converted the same way as in b, so both paths throw
            // unchecked.
            return handler.apply(param);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
