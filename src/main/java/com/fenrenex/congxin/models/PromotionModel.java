/*
 * Holds one promotion item as six fields, five strings and a nested ToolsModel, each read and
 * written directly with no formatting. There is no toString override, so printing it shows only
 * the class name and hash code from Object.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class PromotionModel implements Serializable {
    /**
     * The int literal 1 widens to the long 1L, the same fixed serialization version the other
     * models use.
     */
    private static final long serialVersionUID = 1;
    private String Contents;
    private String CreateDate;
    private ToolsModel DealUser;
    private String FilesUrl;
    private String ShelvesDate;
    private String Title;

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContents() {
        return this.Contents;
    }

    public void setContents(String contents) {
        this.Contents = contents;
    }

    public String getShelvesDate() {
        return this.ShelvesDate;
    }

    public void setShelvesDate(String shelvesDate) {
        this.ShelvesDate = shelvesDate;
    }

    public ToolsModel getDealUser() {
        return this.DealUser;
    }

    public void setDealUser(ToolsModel dealUser) {
        this.DealUser = dealUser;
    }

    public String getFilesUrl() {
        return this.FilesUrl;
    }

    public void setFilesUrl(String filesUrl) {
        this.FilesUrl = filesUrl;
    }

    public String getCreateDate() {
        return this.CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }
}
