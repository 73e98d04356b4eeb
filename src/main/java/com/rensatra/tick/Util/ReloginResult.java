package com.rensatra.tick.Util;

public interface ReloginResult {
	/**
	 * After getting Relogin Result
	 * 
	 * @param result
	 */
	void reloginResult(String result);
}
