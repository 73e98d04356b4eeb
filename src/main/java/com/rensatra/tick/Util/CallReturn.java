package com.rensatra.tick.Util;

public interface CallReturn {
	/**
	 * After getting the result of an HttpCall
	 * 
	 * @param result
	 */
	String onCallCompleted(String result);
}
