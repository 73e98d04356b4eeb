/*
 * Single-method callback that HomeActivity implements to reopen the login screen and finish
 * itself.
 */
package com.rensatra.tick.Util;

public interface Logout {
	void logout();
}
