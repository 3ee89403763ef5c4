/*
 * Response envelope with String status fields; data.info lists entries of an id and first- and
 * second-level types.
 */
package com.brireto.tong.domain;

import java.util.List;

public class UserIndustryInfo {

    public String ret;
    public String seqid;
    public String errcode;
    public String msg;
    public DataBean data;

    public class InfoBean {
        public String id;
        public String firsttype;
        public String secondtype;
    }

    public class DataBean {
        public List<InfoBean> info;
    }
}
