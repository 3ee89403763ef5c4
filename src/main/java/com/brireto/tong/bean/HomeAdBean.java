/*
 * Holds one response: status code, sequence id, error code and message, with data listing entries
 * of id, image, link and three type levels.
 */
package com.brireto.tong.bean;

/**
 * @Package com.brireto.tong.bean
 * @Description: 首页图片bean
 */

public class HomeAdBean {

    public int ret;
    public long seqid;
    public int errcode;
    public String msg;
    public HomeDataBean data;

    public class HomeAddInfo {
        public String id;
        public String image;
        public String url;
        public String firsttype;
        public String secondtype;
        public String thirdtype;
    }

    public class HomeDataBean {
        public HomeAddInfo[] info;
    }
}
