/*
 * String-to-string map whose with method puts a pair and returns itself for chaining.
 */
package com.lannera.yangcongtao.network;

import java.util.HashMap;

public class ParamsHashMap extends HashMap<String,String> {

	private static final long serialVersionUID = 8112047472727256876L;

	public ParamsHashMap with(String key,String value){
		put(key,value);
		return this;
	}
}
