// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// what the game buys; price in yuan.
package com.dcproxy.framework.bean;

public class DcPayParam {
    private final String productId, productName, productDesc;
    private final float price;
    private String orderID;

    public DcPayParam(String productId, String productName, String productDesc, float price) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public float getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
