/*
 * Describes a single-item order: the type, id, name, price and mail-address flag are fixed in the
 * constructor. The privilege getters report no discount, and the buy limit is fixed at 1. Only the
 * data JSONObject can change, and getData returns that same object, so fields put into it stay
 * with this order.
 */
package com.tellenix.shell_basic.bean;

import org.json.JSONObject;

/**
 * What the order page needs to place an order: one item at its price, no privilege.
 */
public class OrderDoorBell {

    private final OrderType orderType;
    private final String id;
    private final String productName;
    private final double price;
    private final boolean needUserMailAddress;
    private final JSONObject data = new JSONObject();

    public OrderDoorBell(OrderType orderType, String id, String productName, double price, boolean needUserMailAddress) {
        this.orderType = orderType;
        this.id = id;
        this.productName = productName;
        this.price = price;
        this.needUserMailAddress = needUserMailAddress;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Always equals price, so a price of 30.0 shows a privilege price of 30.0 with no saving.
     */
    public double getPrivilegePrice() {
        return price;
    }

    public String getPrivilegeDesc() {
        return "";
    }

    public int getBuyCountLimit() {
        return 1;
    }

    public boolean isNeedUserMailAddress() {
        return needUserMailAddress;
    }

    public JSONObject getData() {
        return data;
    }
}
