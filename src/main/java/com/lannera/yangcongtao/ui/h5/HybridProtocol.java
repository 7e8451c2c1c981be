/*
 * Declares a public class in the h5 package that has no members.
 */
package com.lannera.yangcongtao.ui.h5;

public class HybridProtocol {
}
