/*
 * Wraps an arbitrary payload with a CourseItemType so a multi-type list adapter can pick a layout
 * per row; the row type reported by getItemType is the constant's ordinal.
 */
package com.sytatia.shell3.course;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.apache.commons.lang3.Validate;

public class CourseItemDataWrapper implements MultiItemEntity{

    enum CourseItemType implements MultiItemEntity {
        BOOK("图书"),
        RELATE_COURSE("相关课程"),
        COURSE_UPDATE("课程升级"),
        DIVIDER("分割线"),
        MY_COURSE("我的课程"),
        COURSE_INTRODUCE("课程介绍"),
        LUCY_BUY("幸运购课");

        final String categoryName;

        CourseItemType(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        /**
         * Ordinal-based, so reordering or inserting constants changes the type number of every
         * later constant.
         */
        @Override
        public int getItemType() {
            return ordinal();
        }
    }

    private final CourseItemType itemType;

    private final Object data;

    /**
     * A null type is rejected by Validate.notNull with a NullPointerException; data may be null.
     */
    public CourseItemDataWrapper(CourseItemType itemType, Object data) {
        //检测参数
        Validate.notNull(itemType);

        this.itemType = itemType;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType.getItemType();
    }
}
