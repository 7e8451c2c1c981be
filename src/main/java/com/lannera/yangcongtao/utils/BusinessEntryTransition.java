/*
 * Declares an empty public class with no fields or methods.
 */
package com.lannera.yangcongtao.utils;

public class BusinessEntryTransition {

}
