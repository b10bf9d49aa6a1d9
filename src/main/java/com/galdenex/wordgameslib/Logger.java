/*
 * Every method has an empty body, so calls log nothing and their arguments are thrown away.
 */
package com.galdenex.wordgameslib;

import org.json.JSONObject;

public class Logger {

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable t) {
    }

    public static void println(String msg) {
    }

    public static void d(String tag, String msg, JSONObject jObj) {
    }

    public static void d(String tag, String msg, String[] array) {
    }

}
