/*
 * Serializable list of winners, each entry giving the user's icon URL, name, winning time and
 * event name, all read through getters only.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 幸运购中奖名单
 */
public class LuckUserList extends God {

    /**
     * Has no initial value, so the getter returns null until the field is filled.
     */
    private List<LuckUserBean> luckUserBeen;

    public List<LuckUserBean> getLuckUserBeen() {
        return luckUserBeen;
    }

    public static class LuckUserBean extends God {
        private String userIconUrl;
        private String username;
        /**
         * 中奖时间, in ms
         */
        private long getTime;
        private String event_name;

        public String getUserIconUrl() {
            return userIconUrl;
        }

        public String getUsername() {
            return username;
        }

        public long getGetTime() {
            return getTime;
        }

        public String getEvent_name() {
            return event_name;
        }
    }
}
