/*
 * Getter and setter holder for seven strings that GetUpdateInfoPresenter copies, one setter per
 * same-named key, from the "cont" object of a reply. The fields are package-private, so code
 * outside the package reaches them only through the accessors.
 */
package com.priverix.zgg.presenter;

public class GetUpdateInfo {
    /**
     * Each field stays null until its setter runs, and getUpdate sets all seven before handing the
     * object on.
     */
    String huodong;
    String dianping;
    String lishi;
    String shoucang;
    String youhuiquan;
    String gouwuche;
    String dingdan;

    public String getHuodong() {
        return huodong;
    }

    public void setHuodong(String huodong) {
        this.huodong = huodong;
    }

    public String getDianping() {
        return dianping;
    }

    public void setDianping(String dianping) {
        this.dianping = dianping;
    }

    public String getLishi() {
        return lishi;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    public String getShoucang() {
        return shoucang;
    }

    public void setShoucang(String shoucang) {
        this.shoucang = shoucang;
    }

    public String getYouhuiquan() {
        return youhuiquan;
    }

    public void setYouhuiquan(String youhuiquan) {
        this.youhuiquan = youhuiquan;
    }

    public String getGouwuche() {
        return gouwuche;
    }

    public void setGouwuche(String gouwuche) {
        this.gouwuche = gouwuche;
    }

    public String getDingdan() {
        return dingdan;
    }

    public void setDingdan(String dingdan) {
        this.dingdan = dingdan;
    }
}
