package com.lannera.yangcongtao.api.order;

import java.io.Serializable;

/**
 * One product attribute; items holds a single entry, not a list.
 */
public class CatOrder$AttrBean implements Serializable {
  public int attr_id;
  public CatOrder$AttrItemBean items;
  public String name;

}
