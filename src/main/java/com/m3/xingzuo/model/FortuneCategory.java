/*
 * Fortune categories with numeric codes and Chinese labels; codes run 0–11 without 7 and 9 and
 * differ from declaration order, so use getCode, not ordinal.
 */
package com.m3.xingzuo.model;

public enum FortuneCategory {

    CaiYun(0, "综合运"), TaoHua(2, "桃花运"), GuiRen(1, "贵人运"), ChuXing(6, "出行运"),
    QingXu(10, "情绪"), ShiYe(8, "事业运"), PaiYun(4, "牌运"), JianKang(5, "健康"), FuMu(11, "父母运"), ZiNv(3, "子女运");

    private int code;
    private String label = "";

    private FortuneCategory(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
