package com.lannera.yangcongtao.api.order;

/**
 * One category entry in GroupOrderList replies, with id and num.
 */
public class GroupOrderList$CatBean {
  public int id;
  public int num;

}
