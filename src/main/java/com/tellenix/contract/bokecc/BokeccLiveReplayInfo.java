package com.tellenix.contract.bokecc;

/**
 * Replays of a CC live room.
 */
public class BokeccLiveReplayInfo {

    /**
     * One replay record: the CC record id and the live it was recorded from.
     */
    public static class RecordsBean {
        private String id;
        private String liveId;

        public String getId() {
            return id;
        }

        public String getLiveId() {
            return liveId;
        }
    }
}
