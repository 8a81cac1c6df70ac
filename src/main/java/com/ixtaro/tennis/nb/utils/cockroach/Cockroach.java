package com.ixtaro.tennis.nb.utils.cockroach;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程出了未捕获的异常时不让程序崩溃: 主线程的消息改由这里的 Looper.loop() 来分发, 异常交给
 * ExceptionHandler 后继续循环; 其他线程的未捕获异常也交给 ExceptionHandler
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static ExceptionHandler sExceptionHandler;
    private static boolean sInstalled = false;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;

        // Threads without a handler of their own, the main thread included, end up here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                sExceptionHandler.handlerException(t, e);
            }
        });

        if (sInstalled) {
            return;
        }
        sInstalled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only a Looper.loop() below this message can be taken over. Where the queue is
                // pumped message by message by its host (Robolectric's paused looper), a nested
                // loop would wait on the empty queue for good, so the host keeps the queue and
                // hands main-thread exceptions to the uncaught handler set above.
                if (!isDispatchedByLoop()) {
                    return;
                }
                while (true) {
                    try {
                        Looper.loop();
                    } catch (QuitCockroachException e) {
                        return;
                    } catch (Throwable e) {
                        sExceptionHandler.handlerException(Looper.getMainLooper().getThread(), e);
                    }
                }
            }
        });
    }

    private static boolean isDispatchedByLoop() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if ("android.os.Looper".equals(element.getClassName()) && "loop".equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
