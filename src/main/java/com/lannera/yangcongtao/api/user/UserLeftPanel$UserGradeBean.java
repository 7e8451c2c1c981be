package com.lannera.yangcongtao.api.user;

/**
 * Grade entry of the left panel reply; grade is kept as a string.
 */
public class UserLeftPanel$UserGradeBean {
  public String grade;
  public String pic;
  public String title;
  final UserLeftPanel owner;
  
  public UserLeftPanel$UserGradeBean(UserLeftPanel panel){
    owner = panel;
  }
}
