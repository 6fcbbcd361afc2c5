package com.tellenix.enumerate;

/**
 * The kinds of do-topic records kept per user.
 */
public enum DoTopicInfoSerializeType {
    /**
     * 抽题模式
     */
    EXTRACT
}
