/*
 * Holds server, IP and port strings; the constructor sets each to empty, not null.
 */
package kr.co.valreto.android.orangefilev2.common;

public class ValueHolder {
	public String server = null;
	public String serverIp = null;
	public String serverPort = null;
	
	public ValueHolder(){
		server = "";
		serverIp = "";
		serverPort = "";
	}
}
