package com.tellenix.shell_basic.bean;

/**
 * What an order buys; the order page gets its ordinal.
 */
public enum OrderType {
    TopicLib, AccurateTopic
}
