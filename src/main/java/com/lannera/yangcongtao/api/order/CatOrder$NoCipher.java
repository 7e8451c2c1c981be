package com.lannera.yangcongtao.api.order;

/** 无忧卡. */
public class CatOrder$NoCipher {
  /**
   * status_text is the wording that goes with this status code.
   */
  public int status;
  public String status_text;

}
