package com.tellenix.shell_basic.bean;

import com.google.gson.Gson;

/**
 * 题库VIP的价格: the price of the product's topic library, with its discount in percent (0: none).
 */
public class TopicPriceBean {

    private PriceBean price;

    public static TopicPriceBean objectFromData(String str) {
        return new Gson().fromJson(str, TopicPriceBean.class);
    }

    public PriceBean getPrice() {
        return price;
    }

    public static class PriceBean {
        private String id;
        private double price;
        private int discount;

        public String getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public int getDiscount() {
            return discount;
        }
    }
}
