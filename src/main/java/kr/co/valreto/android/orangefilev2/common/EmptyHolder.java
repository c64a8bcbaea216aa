/*
 * Declares a class with no fields whose public constructor does nothing.
 */
package kr.co.valreto.android.orangefilev2.common;

class EmptyHolder {

	public EmptyHolder(){}
	
}
