/*
 * Process-wide static boolean flags, each false until its setter runs and reset when the process
 * restarts. Only the first and second flags have getters.
 */
package com.obdera.tv.common;

public class AppFlags {
	private static boolean firstFlag;
	private static boolean secondFlag;
	private static boolean thirdFlag;
	private static boolean fourthFlag;
	private static boolean fifthFlag;
	public static void setThirdFlag(boolean flag){
		thirdFlag = flag;
	}
	public static boolean isFirstFlag() {
		return firstFlag;
	}
	public static void setFifthFlag(boolean fifthFlag) {
		AppFlags.fifthFlag = fifthFlag;
	}
	public static boolean isSecondFlag() {
		return secondFlag;
	}
	public static void setFirstFlag(boolean flag){
		firstFlag = flag;
	}
	public static void setSecondFlag(boolean flag){
		secondFlag = flag;
	}
	public static void setFourthFlag(boolean flag){
		fourthFlag = flag;
	}
	
}
