/*
 * Supplies a constant secret-key string through one static getter.
 */
package com.lannera.yangcongtao.utils;

public class SecretKeyUtil {
	public static String getSkey(){
		return "YOUR_SECRET_KEY";
	}
}
