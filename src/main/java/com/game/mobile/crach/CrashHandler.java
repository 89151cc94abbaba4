/*
 * Puts an uncaught-exception handler in front of whichever default handler was installed when it
 * was constructed: it saves the throwable first, then passes it on.
 */
package com.game.mobile.crach;

/**
 * 全局未捕获异常处理：先保存异常信息（下次启动上报），再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while saving is swallowed, so the earlier handler still receives the crash.
        try {
            ErrorLogTool.saveThrowableMessage(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
