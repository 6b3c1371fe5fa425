/*
 * Plain holder for two URL strings, fullurl and url, with getters and setters only.
 */
package com.rentalio.mode.bean;

public class UploadResult {

    private String fullurl;
    private String url;

    public String getFullurl() {
        return fullurl;
    }

    public void setFullurl(String fullurl) {
        this.fullurl = fullurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
