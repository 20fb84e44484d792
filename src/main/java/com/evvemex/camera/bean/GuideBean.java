/*
 * Mutable entry for a guide or function picker. It holds a function id and display name, normal
 * and selected icons as resource ids or URLs, a selected flag and a statistic string. There is no
 * equals override, so beans compare by identity.
 */
package com.evvemex.camera.bean;

import com.evvemex.base.framework.BaseEntity;

public class GuideBean extends BaseEntity {

    private int functionId;
    private String name;
    private int icon;
    private boolean select;
    private int selectIcon;
    private String statisticValue;
    private String iconUrl;
    private String selectIconUrl;

    /**
     * Leaves ints at 0, strings at null and select at false, for callers that fill the fields
     * through setters.
     */
    public GuideBean() {
    }

    /**
     * Sets only the resource-id icons, so iconUrl and selectIconUrl stay null until their setters
     * are called.
     */
    public GuideBean(int functionId, String name, int icon, boolean select, int selectIcon, String statisticValue) {
        this.functionId = functionId;
        this.name = name;
        this.icon = icon;
        this.select = select;
        this.selectIcon = selectIcon;
        this.statisticValue = statisticValue;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * The bean only stores both icons and this flag; choosing which icon to show is left to the
     * caller.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public String getStatisticValue() {
        return statisticValue;
    }

    public void setStatisticValue(String statisticValue) {
        this.statisticValue = statisticValue;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelectIconUrl() {
        return selectIconUrl;
    }

    public void setSelectIconUrl(String selectIconUrl) {
        this.selectIconUrl = selectIconUrl;
    }
}
