/*
 * Holds one user's profile: ids, token, avatar, counters, contact, grade and its rules, gender,
 * birth date and preference lists. It also holds a nested AddressBean and flags for birth-date
 * permission, nickname and completeness.
 */
package com.lannera.yangcongtao.bean;

import com.lannera.yangcongtao.api.user.UserInfo;
import com.lannera.yangcongtao.api.user.UserInfo.gradleInfoBean;
import com.lannera.yangcongtao.api.user.UserInfoNew.UserInfoItem;

import java.util.ArrayList;

public class UserBean {
    public String uid;
    public String user_name;
    public int push_id;
    public String token;
    public String user_avatar;
    public String care_count;
    public String share_count;
    public String fans_count;
    public String desc;
    public String cell;
    /**
     * Uses the gradleInfoBean type nested in UserInfo.
     */
    public gradleInfoBean grade;
    public String gender;
    /**
     * Stored as a long, not as text.
     */
    public long birth_date;
    /**
     * This list and favor_keywords use UserInfoItem from UserInfoNew, while favor_keywords_text
     * holds plain strings.
     */
    public ArrayList<UserInfoItem> skin_types;
    public ArrayList<UserInfoItem> favor_keywords;
    public ArrayList<String> favor_keywords_text;

    /**
     * Uses the flat AddressBean, not the AddressBase hierarchy.
     */
    public AddressBean addr;
    public ArrayList<UserInfo.GradleRules> grade_rule;

    public int allow_birthdate;
    public String allow_birthdate_text;

    public int nick_is_set;
    public String info_complete;
}
