/*
 * Category row in a list that mixes two item kinds through MultiItemEntity. A category reports
 * TYPE_CATEGORY and each nested ProductBean reports TYPE_PRODUCT, so a multi-type adapter can pick
 * a layout per row.
 */
package com.tellenix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目分类: a named group of products, as the server lists them.
 */
public class ProductCategory implements MultiItemEntity {

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_PRODUCT = 2;

    private String categoryName;
    /**
     * Starts as an empty list, so a new category has no products rather than a null list.
     */
    private List<ProductBean> products = new ArrayList<>();

    public ProductCategory(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    @Override
    public int getItemType() {
        return TYPE_CATEGORY;
    }

    public static class ProductBean implements MultiItemEntity {
        /**
         * ProductBean has only getters. Until its fields are filled, the strings are null and
         * isHot is false.
         */
        private String productType;
        private String sampleName;
        private boolean isHot;

        public String getProductType() {
            return productType;
        }

        public String getSampleName() {
            return sampleName;
        }

        public boolean isIsHot() {
            return isHot;
        }

        @Override
        public int getItemType() {
            return TYPE_PRODUCT;
        }
    }
}
