package com.lannera.yangcongtao.api.order;

import java.io.Serializable;

/**
 * One chosen attribute value, with its id, name and picture.
 */
public class CatOrder$AttrItemBean implements Serializable {
  public String name;
  public int id;
  public String pic;

}
