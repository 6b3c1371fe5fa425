/*
 * Models one emoji group as a name and a list of IconUrlBean entries, each wrapping a single URL
 * string. getIconUrl on the group returns that list, not a string, and it is null until set.
 */
package com.rentalio.mode.bean;

import java.util.List;

/**
 * Description:一组表情（名称和图标地址列表）
 */
public class EmojiInfo {
    private String name;
    private List<IconUrlBean> iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<IconUrlBean> getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(List<IconUrlBean> iconUrl) {
        this.iconUrl = iconUrl;
    }

    public static class IconUrlBean {
        private String iconUrl;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
