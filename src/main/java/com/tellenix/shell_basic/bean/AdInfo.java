package com.tellenix.shell_basic.bean;

import com.tellenix.contract.widget.banner.ESBanner;

import java.util.List;

/**
 * 题库页的Banner广告: the ads of the product; each image path is relative to basepath.
 */
public class AdInfo {

    public String basepath;
    public List<AdItem> list;

    public static class AdItem implements ESBanner.BannerItemData {
        public String adpic;
        public String adurl;

        @Override
        public String getImageUrl() {
            return adpic;
        }

        @Override
        public String getLinkUrl() {
            return adurl;
        }
    }
}
