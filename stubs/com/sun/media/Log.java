/*
 * Stand-in for the platform's logger com.sun.media.Log, which FMJ lacks:
 * writes each message to standard error.
 */
package com.sun.media;

public class Log {

    public static Log create() {
	return new Log();
    }

    public void log(int level, String msg) {
	System.err.println(msg);
    }
}
