/*
 * Returns the server host and port for a type. Type 0 stores the fixed values and returns them.
 * Any other type returns whatever the static fields last held, which is null and 0 before any type
 * 0 call.
 */
package com.garrotor.api;

public class YD8Server {

	private static String WQServerName = "203.0.113.10";
	private static int WQServerPort = 16666;

	private static String serverName;
	private static int serverPort;

	public static String getServerName(int YDType) {
		if (YDType == 0) {
			serverName = WQServerName;
		}
		return serverName;
	}

	public static int getServerPort(int YDType) {
		if (YDType == 0) {
			serverPort = WQServerPort;
		}
		return serverPort;
	}

}
