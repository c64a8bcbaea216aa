package kr.co.valreto.android.orangefilev2.common;

public class ValueHolder {
	public String value1 = null;
	public String value2 = null;
	public String value3 = null;
	
	/**
	 * Fields start as empty strings rather than null, so callers can compare or concatenate them
	 * without null checks.
	 */
	public ValueHolder(){
		value1 = "";
		value2 = "";
		value3 = "";
	}
}
