/*
 * Holds a result whose data is a plain string, alongside a Config of string settings and a Links
 * group of string entries. Config, Rule and Links are inner classes, not static, so each instance
 * belongs to an enclosing ServiceTimeResult. No constructor fills any field, so every getter
 * returns null until its setter runs or a deserializer fills the value.
 */
package com.quanozo.wyrq.bean.result;

import com.quanozo.wyrq.bean.model.Result;

public class ServiceTimeResult extends Result {
    /**
     * config and links start null; reading a nested value has to check them first, since
     * getConfig().getWechat() on a fresh instance throws NullPointerException.
     */
    private Config config;
    /**
     * data is a String here, unlike CommonInfo whose data is a nested object, so the whole payload
     * is held as one text value.
     */
    private String data;
    private Links links;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Being a non-static inner class, Config can only be created through an outer instance, as in
     * result.new Config().
     */
    public class Config {
        /**
         * Each setting is a String with no parsing or checks, so a value such as a type or a link
         * is handed back exactly as it was set.
         */
        private String wechat;
        private String alipay;
        private String kfqq;
        private String share_type;
        private String down_link;
        private String down_link_uc;
        private String reg_type;
        private String reg_link;
        private String tips_img;
        private String tips_content;

        /**
         * The accessors only read and write the fields; no setter rejects null or empty strings.
         */
        public String getTips_content() {
            return tips_content;
        }

        public void setTips_content(String tips_content) {
            this.tips_content = tips_content;
        }

        public String getTips_img() {
            return tips_img;
        }

        public void setTips_img(String tips_img) {
            this.tips_img = tips_img;
        }

        public String getKfqq() {
            return kfqq;
        }

        public void setKfqq(String kfqq) {
            this.kfqq = kfqq;
        }

        public String getReg_type() {
            return reg_type;
        }

        public void setReg_type(String reg_type) {
            this.reg_type = reg_type;
        }

        public String getReg_link() {
            return reg_link;
        }

        public void setReg_link(String reg_link) {
            this.reg_link = reg_link;
        }

        public String getShare_type() {
            return share_type;
        }

        public void setShare_type(String share_type) {
            this.share_type = share_type;
        }

        public String getDown_link() {
            return down_link;
        }

        public void setDown_link(String down_link) {
            this.down_link = down_link;
        }

        public String getDown_link_uc() {
            return down_link_uc;
        }

        public void setDown_link_uc(String down_link_uc) {
            this.down_link_uc = down_link_uc;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }
    }

    /**
     * Rule has the same four string fields as CommonInfo.DataResult.RuleListResult, but as an
     * inner class it needs an enclosing ServiceTimeResult, so the two types are not
     * interchangeable.
     */
    public class Rule {
        private String id;
        private String pay_money_min;
        private String pay_money_max;
        private String give_percent;

        /**
         * Percent and both money bounds stay strings; to use them in arithmetic a value such as
         * "10" must first be parsed to the number 10.
         */
        public String getGive_percent() {
            return give_percent;
        }

        public void setGive_percent(String give_percent) {
            this.give_percent = give_percent;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPay_money_max() {
            return pay_money_max;
        }

        public void setPay_money_max(String pay_money_max) {
            this.pay_money_max = pay_money_max;
        }

        public String getPay_money_min() {
            return pay_money_min;
        }

        public void setPay_money_min(String pay_money_min) {
            this.pay_money_min = pay_money_min;
        }
    }

    /**
     * Links groups eight string entries read by name; like Config it is an inner class and starts
     * with every field null.
     */
    public class Links {
        private String bond_link;
        private String screenshots_link;
        private String about;
        private String faq;
        private String inviterules;
        private String moneyway;
        private String help;
        private String agreement;

        /**
         * Getters return the stored reference unchanged, so an unset entry comes back as null
         * rather than as an empty string.
         */
        public String getBond_link() {
            return bond_link;
        }

        public void setBond_link(String bond_link) {
            this.bond_link = bond_link;
        }

        public String getScreenshots_link() {
            return screenshots_link;
        }

        public void setScreenshots_link(String screenshots_link) {
            this.screenshots_link = screenshots_link;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getFaq() {
            return faq;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public String getInviterules() {
            return inviterules;
        }

        public void setInviterules(String inviterules) {
            this.inviterules = inviterules;
        }

        public String getMoneyway() {
            return moneyway;
        }

        public void setMoneyway(String moneyway) {
            this.moneyway = moneyway;
        }

        public String getHelp() {
            return help;
        }

        public void setHelp(String help) {
            this.help = help;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }
    }
}
