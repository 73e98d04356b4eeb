/*
 * Mutable static settings read across the app: the server base URL, the ping-pong timer bounds in
 * milliseconds, and a debug flag.
 */
package com.rensatra.tick.Util;

public class AppConfig {
	public static String serverURL = "http://localhost:8080/";
	public static long pingPongMaximumTimer = 5000;
	public static long pingPongMinimumTimer = 1000;
	public static boolean isDebug = false;
}
