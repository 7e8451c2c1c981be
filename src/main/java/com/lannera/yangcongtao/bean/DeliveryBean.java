/*
 * Serializable entry holding a long time, a title and a status.
 */
package com.lannera.yangcongtao.bean;

import java.io.Serializable;

public class DeliveryBean implements Serializable {
    public long time;
    public String title;
    public String status;
}
