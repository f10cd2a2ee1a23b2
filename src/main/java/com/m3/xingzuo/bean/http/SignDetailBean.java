/*
 * Plain data holder for one server-supplied detail row; its public fields carry no checks.
 */
package com.m3.xingzuo.bean.http;

/**
 * One row of a sign's detail list from the server: a title, a text and an image path on the
 * image host.
 */
public class SignDetailBean {
    public String title;
    public String text;
    public String img;
}
