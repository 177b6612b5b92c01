/*
 * The project's stand-in for the outside library class BackgroundExecutor: runs a task on a new
 * background thread.
 */
package com.brabevel.yyviewsdklibrary.Dialog.util;

public class BackgroundExecutor {

    public static void execute(Runnable runnable) {
        new Thread(runnable, "BackgroundExecutor").start();
    }
}
