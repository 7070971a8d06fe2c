package com.jalnefen.mengtu.bean;

/**
 * One chat row. personType 1 is 兔姐 and 2 the user; type is the row type (1 text, 2 link).
 * code is the Tuling reply code.
 */
public class TujieBean {
    /**
     * date is public as well as having accessors; the tests read it directly and seed history with
     * increasing dates.
     */
    public long date;
    private int personType;
    private int type;
    /**
     * A row not built from a reply keeps code 0, which getTulingBackType maps to text.
     */
    private int code;
    private String text;
    private String url;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
