/*
 * Holds one product id in a public field and nothing else.
 */
package com.jalnefen.mengtu.bean;

public class HistorySaveBean {
    public String productID;
}
