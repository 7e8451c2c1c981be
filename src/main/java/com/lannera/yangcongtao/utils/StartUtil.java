package com.lannera.yangcongtao.utils;

/**
 * Declares an empty class with no fields or methods.
 */
public class StartUtil {
}
