/*
 * Plain holder with a getter and setter per field. Every field is a String, including time, so
 * nothing here parses or orders the records.
 */
package com.priverix.zgg.ui.order.info;

/**
 * 一条物流跟踪记录。nu（运单号）、com（快递公司）和 express_picurl（公司图标）每条相同，
 * context 和 time 是该条的内容与时间。
 */
public class ExpressInfo {
    private String nu;
    private String com;
    private String express_picurl;
    private String context;
    private String time;

    public String getNu() { return nu; }
    public void setNu(String nu) { this.nu = nu; }

    public String getCom() { return com; }
    public void setCom(String com) { this.com = com; }

    public String getExpress_picurl() { return express_picurl; }
    public void setExpress_picurl(String express_picurl) { this.express_picurl = express_picurl; }

    /**
     * context is the record's text, not an Android Context.
     */
    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
