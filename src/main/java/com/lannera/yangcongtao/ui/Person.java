/*
 * Holds a name and an optional pinYinName; the one-argument constructor leaves pinYinName null
 * until setPinYinName is called.
 */
package com.lannera.yangcongtao.ui;

public class Person {
	
	private String name;
    private String pinYinName;
    
	public Person(String name) {
		super();
		this.name = name;
	}
	
	public Person(String name, String pinYinName) {
		super();
		this.name = name;
		this.pinYinName = pinYinName;
	}
	public String getName() {
		return name;
	}
	public String getPinYinName() {
		return pinYinName;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}
    
}
