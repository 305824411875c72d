/*
 * Stand-in for Umeng's analytics and online configuration, a service that can't be had here. The
 * online parameters come from the properties file that the system property umeng.online.config
 * names (none when it is unset or unreadable); the session calls are only logged.
 */
package com.umeng.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class a_2
{
	private static Properties params = new Properties();
	private static com.umeng.a.b.a listener = null;

	/** Fetches the online parameters, then tells the registered listener on the main looper. */
	public static void c(Context context)
	{
		Log.d("a_2", "c");
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Properties fetched = new Properties();
				String file = System.getProperty("umeng.online.config");
				if (file != null)
				{
					try (Reader in = new FileReader(file))
					{
						fetched.load(in);
					}
					catch (IOException e)
					{
						fetched.clear();
					}
				}
				params = fetched;
				if (listener != null)
				{
					listener.a();
				}
			}
		});
	}

	public static void a(com.umeng.a.b.a l)
	{
		Log.d("a_2", "a");
		listener = l;
	}

	/** An online parameter, "" when there is none. */
	public static String a(Context context, String name)
	{
		Log.d("a_2", "a " + name);
		return params.getProperty(name, "");
	}

	/** The session pauses. */
	public static void a(Context context)
	{
		Log.d("a_2", "a");
	}

	/** The session resumes. */
	public static void b(Context context)
	{
		Log.d("a_2", "b");
	}
}
