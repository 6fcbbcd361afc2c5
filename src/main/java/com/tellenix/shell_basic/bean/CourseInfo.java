package com.tellenix.shell_basic.bean;

import com.tellenix.contract.communicate.ICourseDataManager;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;

/**
 * 课程页数据: the course groups (vips) of the product, each with its price and chapters.
 */
public class CourseInfo {

    private List<VipsBean> vips;

    public List<VipsBean> getVips() {
        return vips;
    }

    /**
     * True when there is no course group to show.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(vips);
    }

    public static class VipsBean {

        private String name;
        private PriceBean price;
        private List<CatalogsBean> catalogs;

        /**
         * The group's newest video record among its chapters; filled in locally.
         */
        public transient ICourseDataManager.IVideoRecorderInfo videoRecorderInfo;

        public String getName() {
            return name;
        }

        public PriceBean getPrice() {
            return price;
        }

        public List<CatalogsBean> getCatalogs() {
            return catalogs;
        }

        public static class PriceBean {
            private int id;

            public int getId() {
                return id;
            }
        }

        public static class CatalogsBean {

            private int parentId;
            private String name;
            private String priceId;

            /**
             * The chapter's newest video record; filled in locally.
             */
            public transient ICourseDataManager.IVideoRecorderInfo videoRecorderInfo;

            public int getParentId() {
                return parentId;
            }

            public String getName() {
                return name;
            }

            public String getPriceId() {
                return priceId;
            }

            public void setPriceId(String priceId) {
                this.priceId = priceId;
            }
        }
    }
}
