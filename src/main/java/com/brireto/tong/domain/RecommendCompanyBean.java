/*
 * Response envelope whose status fields are all Strings; data.info lists entries, each with an id,
 * a name and two type levels.
 */
package com.brireto.tong.domain;

import java.util.List;

public class RecommendCompanyBean {

    public String ret;
    public String seqid;
    public String errcode;
    public String msg;
    public DataBean data;

    public class InfoBean {
        public String id;
        public String name;
        public String firsttype;
        public String secondtype;
    }

    public class DataBean {
        public List<InfoBean> info;
    }
}
