/*
 * Public-field data holder for one article: title, image, author, detail and share links, and
 * collection, share and hit counts.
 */
package com.lannera.yangcongtao.bean;

public class ArticleBean {
	public int id;
	public String title;
	public String pic;
	public String avatar_url;
	public String author_name;
	public String detail_content;
	public String detail_url;
	public int is_collected;
	public int collect_count;
	public String share_url;
	public int share_count;
	public int hits;
	public String article_url;
}
