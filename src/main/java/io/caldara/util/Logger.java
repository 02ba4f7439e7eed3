/*
 * Wraps android.util.Log behind a static switch that starts off, so nothing prints until
 * setEnabled(true). The info, error, warn and debug families each take either a message with a
 * throwable or a format string with arguments, with an explicit tag or the shared default tag.
 * Every path ends in printFormatted or printThrowable, which map the level to the matching Log
 * method. Each public logging method swallows any Throwable, so logging cannot disturb the caller.
 * logWithCaller also prints where it was called from.
 */
package io.caldara.util;

import android.util.Log;

/**
 * 日志辅助类
 *
 */
public class Logger
{
	/**
	 * Default tag for overloads that take none; setTag changes it for all later calls.
	 */
	private static String tag = "lzy";
	/**
	 * Off by default, and every logging method checks it first.
	 */
	private static boolean enabled=false;

	/**
	 * 日志开关
	 * 
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled)
	{
		Logger.enabled=enabled;
	}

	public static void setTag(String tag)
	{
		Logger.tag=tag;
	}

	/**
	 * 收集调用此日志方法的方法来自哪个类的哪个方法，调用时间（毫秒），以及调用日志的线程ID
	 * 
	 * @param str
	 */
	private static void logCaller(String str)
	{
		if (enabled)
		{
			try
			{
				StackTraceElement[] elements = Thread.currentThread().getStackTrace();

				// The fixed index assumes logCaller is reached only from logWithCaller; adding or
				// removing a frame in between shifts which method is reported.
				final int curIndex=4;

				// A stack too short for the index skips the caller line silently.
				if (elements.length > curIndex)
				{
					StackTraceElement e = elements[curIndex];
					// Passing new Object[0] selects the tag-plus-format overload, so str becomes
					// the tag and the built line is used as the format string. That line is logged
					// at INFO whatever level logWithCaller received.
					info(str,
							String.format("Time:[ %d ] Thread:[ %d ] Method:( %s ) FileName:[ %s ] Line:( %d )", System.currentTimeMillis(),
									Thread.currentThread().getId(), e.getMethodName(), e.getFileName(), e.getLineNumber()),
							new Object[0]);
				}
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * info打印异常
	 * 
	 * @param throwable
	 */
	public static void info(String tag, String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.INFO, tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * info打印格式化字符串
	 * 
	 * @param format
	 * @param args
	 */
	public static void info(String tag, String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.INFO, tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * info打印异常
	 * 
	 * @param throwable
	 */
	public static void info(String str, Throwable throwable)
	{
		// A call like info("msg", e) binds here rather than to the varargs format overload,
		// because Java tries matches without varargs first.
		if (enabled)
		{
			try
			{
				printThrowable(Log.INFO, Logger.tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * info打印异常
	 * 
	 * @param throwable
	 */
	public static void info(Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				// An empty message goes with the stack trace when no text is given.
				printThrowable(Log.INFO, Logger.tag, "", throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * info打印格式化字符串
	 * 
	 * @param format
	 * @param args
	 */
	public static void info(String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.INFO, Logger.tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * error打印异常
	 * 
	 * @param throwable
	 */
	public static void error(String tag, String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.ERROR, tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * 打印格式化字符串，使用指定的标签
	 * 
	 * @param tag
	 * @param format
	 * @param args
	 */
	public static void error(String tag, String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.ERROR, tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * error打印异常
	 * 
	 * @param throwable
	 */
	public static void error(String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.ERROR, Logger.tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * error打印异常
	 * 
	 * @param throwable
	 */
	public static void error(Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.ERROR, Logger.tag, "", throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * error打印格式化字符串
	 * 
	 * @param format
	 * @param args
	 */
	public static void error(String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.ERROR, Logger.tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * warn打印异常
	 * 
	 * @param throwable
	 */
	public static void warn(String tag, String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.WARN, tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * 打印格式化字符串，使用指定的标签
	 * 
	 * @param tag
	 * @param format
	 * @param args
	 */
	public static void warn(String tag, String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.WARN, tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * warn打印异常
	 * 
	 * @param throwable
	 */
	public static void warn(String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.WARN, Logger.tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * warn打印异常
	 * 
	 * @param throwable
	 */
	public static void warn(Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.WARN, Logger.tag, "", throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * warn打印格式化字符串
	 * 
	 * @param format
	 * @param args
	 */
	public static void warn(String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.WARN, Logger.tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * debug打印异常
	 * 
	 * @param throwable
	 */
	public static void debug(String tag, String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.DEBUG, tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * 打印格式化字符串，使用指定的标签
	 * 
	 * @param tag
	 * @param format
	 * @param args
	 */
	public static void debug(String tag, String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.DEBUG, tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * debug打印异常
	 * 
	 * @param throwable
	 */
	public static void debug(String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.DEBUG, Logger.tag, str, throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * debug打印异常
	 * 
	 * @param throwable
	 */
	public static void debug(Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				printThrowable(Log.DEBUG, Logger.tag, "", throwable);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * debug打印格式化字符串
	 * 
	 * @param format
	 * @param args
	 */
	public static void debug(String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				printFormatted(Log.DEBUG, Logger.tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * 打印格式化方法名，线程id，调用类名等，以及格式化字符串
	 * 
	 * @param level
	 * @param format
	 * @param args
	 */
	public static void logWithCaller(int level, String tag, String format, Object... args)
	{
		if (enabled)
		{
			try
			{
				// Prints the caller line first, then the message, as two separate log entries.
				logCaller(tag);
				printFormatted(level, tag, format, args);
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * 打印格式化字符串
	 * 
	 * @param level
	 *            指定级别，参考Log类的定义[VERBOSE=2,DEBUG=3,INFO=4,WARN=5,ERROR=6]
	 * @param format
	 * @param args
	 */
	public static void printFormatted(int level, String tag, String format, Object... args)
	{
		// Checked again because this public method can be called directly.
		if (!enabled)
			return;

		try
		{
			// A format error such as too few arguments throws and is swallowed, so that message is
			// dropped. Example: Log.WARN, "code %d", 404 prints Log.w(tag, "code 404").
			String msg = String.format(format, args);

			switch (level)
			{
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			// Any other level, including Log.VERBOSE and Log.ASSERT, prints at verbose.
			default:
				Log.v(tag, msg);
				break;
			}
		}
		catch (Throwable t)
		{}
	}

	/**
	 * 打印日志级别，时间，线程ID等信息，以及异常信息
	 * 
	 * @param level
	 * @param throwable
	 */
	public static void logWithCaller(int level, String tag, String str, Throwable throwable)
	{
		if (enabled)
		{
			try
			{
				logCaller(tag);
				printThrowable(level, tag, str, throwable);
			}
			catch (Exception e)
			{}
		}
	}

	/**
	 * 打印异常信息
	 * 
	 * @param level
	 *            指定级别，参考Log类的定义[VERBOSE=2,DEBUG=3,INFO=4,WARN=5,ERROR=6]
	 * @param throwable
	 */
	public static void printThrowable(int level, String tag, String str, Throwable throwable)
	{
		if (!enabled)
			return;

		try
		{
			// Uses the same level mapping as printFormatted, and Log prints str followed by the
			// throwable's stack trace.
			switch (level)
			{
			case Log.DEBUG:
				Log.d(tag, str, throwable);
				break;
			case Log.INFO:
				Log.i(tag, str, throwable);
				break;
			case Log.WARN:
				Log.w(tag, str, throwable);
				break;
			case Log.ERROR:
				Log.e(tag, str, throwable);
				break;
			default:
				Log.v(tag, str, throwable);
				break;
			}
		}
		catch (Throwable t)
		{}
	}
}
