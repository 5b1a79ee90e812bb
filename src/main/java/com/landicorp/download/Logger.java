/*
 * Wraps android.util.Log behind a static enabled switch. When it is on, each method forwards to
 * the matching Log call and returns that call's result. When it is off, nothing is logged and 1 is
 * returned.
 */
package com.landicorp.download;

import android.util.Log;

public class Logger {

	/**
	 * Starts true and is not changed anywhere in this class.
	 */
	private static boolean enabled=true;

	 public static int debug(String tag, String msg)
	  {
	    if (enabled){
		    return Log.d(tag, msg);
	    }
	    return 1;
	  }
	 public static int errorWithThrowable(String tag, String msg, Throwable tr)
	  {
	    if (enabled){
		    return Log.e(tag, msg, tr);
	    }
	    return 1;
	  }
	 
	 public static int info(String tag, String msg)
	  {
	    if (enabled){
		    return Log.i(tag, msg);
	    }
	    return 1;
	  }
	 
	 public static int warn(String tag, String msg)
	  {
		    if (enabled){
			    return Log.w(tag, msg);
		    }
		    return 1;
	  }
	 public static int error(String tag, String msg)
	  {
		    if (enabled){
			    return Log.e(tag, msg);
		    }
		    return 1;
	  }
}
