/*
 * Process-wide state kept in public static fields with no locking. It holds the credentials and
 * session values set at login, the received messages, the current context and a set of flags. The
 * values last as long as the process, which is why AppTest resets them before each test.
 */
package com.rensatra.tick.Util;

import android.content.Context;

import com.rensatra.tick.Beans.MessageBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Logs {
	public static String Username = "";
	public static String Password = "";
	public static String UserCode = "";
	public static String FeedSessionID = "";
	public static String DeviceUserAgent = "android";
	public static int Identifier;
	public static String CheckPriceLimit = "";
	public static String CustomErrorMessage = "";
	public static Date LoginDateTime;
	public static String LoginTime = "";
	/**
	 * Written as MM/dd/yyyy by LoginActivity after a successful login.
	 */
	public static String firstLoginDate = "";
	public static String LastMessage = "";
	/**
	 * Kept alongside messageList. In AppTest a repeated message is stored once in each, and the
	 * list keeps the order the messages arrived in.
	 */
	public static Map<String, MessageBean> messageMap = new HashMap<String, MessageBean>();
	public static List<MessageBean> messageList = new ArrayList<MessageBean>();
	public static Context globalContext;
	/**
	 * AppTest shows that at 5, a session end brings up the expired dialog instead of an automatic
	 * re-login.
	 */
	public static int reLoginAttemptsCount = 0;
	public static boolean isLogoutSecondWindow = false;
	public static boolean isAlertDialogToShow = true;
	public static boolean isReLoginInProgress = false;
	public static boolean isLoggedOutFromServer = false;
	public static boolean isPingPongToCall = false;
}
