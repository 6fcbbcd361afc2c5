package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * STAND-IN for the CC (bokecc) SDK's ReplayQAMsg (not served here): a question and answer of a
 * record. The replay data here holds none.
 */
public class ReplayQAMsg {
}
