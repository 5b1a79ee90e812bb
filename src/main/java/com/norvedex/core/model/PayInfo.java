/*
 * Mutable holder for payment order fields, every one a String that starts as null. One constructor
 * fills ten of the nineteen fields in a single call; the other nine, such as trans_amt, batch_no
 * and trans_datetime, are filled only through setters. No field is parsed or checked, so empty or
 * malformed text passes through unchanged, and getters return null for any field never set.
 */
package com.norvedex.core.model;

/**
 * 返回的支付订单的信息
 */
public class PayInfo implements Cloneable {
    /**
     * Because the class implements Cloneable, Object.clone copies these references field by field;
     * as every field is an immutable String, a copy and its source share no state that can change.
     */
    private String mcht_name = null;
    private String branch_nm = null;
    private String branch_cd = null;

    private String card_no = null;
    private String bank_code = null;
    private String ins_id_cd = null;

    private String trans_code = null;
    private String trans_datetime = null;
    private String exp_date = null;

    private String batch_no = null;
    private String term_ssn = null;
    private String reference = null;

    private String auth_resp = null;
    private String trans_amt = null;
    private String currcy_code = null;

    private String orderType = null;//订单支付方式
    private String order_no = null; //订单编号
    private String merchant_id = null;// 商户号
    private String terminal_id = null;// 终端号
    /**
     * Leaves all nineteen fields null, to be filled one at a time through the setters.
     */
    public PayInfo() {
    }

    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments: the order is
     * merchant_id, terminal_id, orderType, order_no, currcy_code, card_no, bank_code, ins_id_cd,
     * reference, exp_date. mcht_name, branch_nm, branch_cd, trans_code, trans_datetime, batch_no,
     * term_ssn, auth_resp and trans_amt stay null.
     */
    public PayInfo(String merchant_id, String terminal_id, String orderType, String order_no, String currcy_code,
            String card_no, String bank_code, String ins_id_cd, String reference, String exp_date) {
        // Calls the Object constructor, which the compiler would also insert without this line.
        super();
        this.merchant_id = merchant_id;
        this.terminal_id = terminal_id;
        this.orderType = orderType;
        this.order_no = order_no;
        this.currcy_code = currcy_code;
        this.card_no = card_no;
        this.bank_code = bank_code;
        this.ins_id_cd = ins_id_cd;
        this.reference = reference;
        this.exp_date = exp_date;
    }

    public String getAuth_resp() {
        return auth_resp;
    }
    public String getBank_code() {
        return bank_code;
    }
    public String getBatch_no() {
        return batch_no;
    }
    public String getBranch_cd() {
        return branch_cd;
    }
    public String getBranch_nm() {
        return branch_nm;
    }
    public String getCard_no() {
        return card_no;
    }
    public String getCurrcy_code() {
        return currcy_code;
    }
    public String getExp_date() {
        return exp_date;
    }
    public String getIns_id_cd() {
        return ins_id_cd;
    }
    public String getMcht_name() {
        return mcht_name;
    }
    public String getMerchant_id() {
        return merchant_id;
    }
    public String getOrderType() {
        return orderType;
    }
    public String getOrder_no() {
        return order_no;
    }
    public String getReference() {
        return reference;
    }
    public String getTerm_ssn() {
        return term_ssn;
    }
    public String getTerminal_id() {
        return terminal_id;
    }
    public String getTrans_amt() {
        return trans_amt;
    }
    public String getTrans_code() {
        return trans_code;
    }

    public String getTrans_datetime() {
        return trans_datetime;
    }
    public void setAuth_resp(String auth_resp) {
        this.auth_resp = auth_resp;
    }
    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }
    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }
    public void setBranch_cd(String branch_cd) {
        this.branch_cd = branch_cd;
    }
    public void setBranch_nm(String branch_nm) {
        this.branch_nm = branch_nm;
    }
    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }
    public void setCurrcy_code(String currcy_code) {
        this.currcy_code = currcy_code;
    }
    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }
    public void setIns_id_cd(String ins_id_cd) {
        this.ins_id_cd = ins_id_cd;
    }
    public void setMcht_name(String mcht_name) {
        this.mcht_name = mcht_name;
    }
    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
    public void setReference(String reference) {
        this.reference = reference;
    }
    public void setTerm_ssn(String term_ssn) {
        this.term_ssn = term_ssn;
    }
    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }
    public void setTrans_amt(String trans_amt) {
        this.trans_amt = trans_amt;
    }
    public void setTrans_code(String trans_code) {
        this.trans_code = trans_code;
    }
    /**
     * Stores the date and time as one string; no format is imposed or checked.
     */
    public void setTrans_datetime(String trans_datetime) {
        this.trans_datetime = trans_datetime;
    }
}
