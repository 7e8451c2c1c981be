/*
 * Root of the serializable address hierarchy: id, street address, name, cell, city, province and
 * district.
 */
package com.lannera.yangcongtao.bean.entitymodel;

import java.io.Serializable;

public class AddressBase implements Serializable {
    public String id;
    public String address;
    public String name;
    public String cell;
    public String city;
    public String province;
    public String district;
}
