package com.daltedex.gamesdk.bean;

/**
 * One order for the H5 cashier: the paying account, the order number, the product and the pay
 * type (0 Alipay H5, 6 WeChat H5).
 */
public class JPayInfo {
    private String accountName;
    private String orderSN;
    private int payType;
    private String productName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
