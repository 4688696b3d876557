/*
 * Returns the first non-loopback IPv4 address across all network interfaces, in the order the
 * platform lists them.
 */
package com.teltalio.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class ApplicationUtil {

	/** 本机的 IPv4 地址，没有时为空串 */
	public static String GetNetIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped, and the first match wins.
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when no interface qualifies or listing them fails.
		return "";
	}
}
