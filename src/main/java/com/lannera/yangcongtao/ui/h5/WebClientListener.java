/*
 * Callback with one method, onSuccess, that receives an int status value.
 */
package com.lannera.yangcongtao.ui.h5;

public interface WebClientListener {
    public void onSuccess(int status);
}
