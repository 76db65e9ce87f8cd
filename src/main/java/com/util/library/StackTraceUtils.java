/*
 * Renders a throwable's full stack trace, causes included, into a String through a PrintWriter
 * over a StringWriter; null input or a failure while printing yields "Unknown error!".
 */
package com.util.library;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtils {
	/**
	 * 获取堆栈跟踪信息
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "Unknown error!";
		}
		PrintWriter pw = null;
		try {
			StringWriter writer = new StringWriter();
			pw = new PrintWriter(writer);
			tr.printStackTrace(pw);
			return writer.toString();
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				e.printStackTrace();
			}
		} finally {
			IoUtils.closeQuietly(pw);
		}
		return "Unknown error!";
	}
}
