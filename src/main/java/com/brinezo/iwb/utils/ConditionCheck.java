/*
 * Holds a single public, mutable static Boolean flag, initially true.
 */
package com.brinezo.iwb.utils;

public class ConditionCheck {

	public static Boolean myStaticField = true;

}
