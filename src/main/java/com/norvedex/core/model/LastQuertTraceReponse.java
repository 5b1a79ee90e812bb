/*
 * Models a response as plain data: a nested Details record whose nineteen fields are all strings,
 * and a separate failure message string. No logic runs here beyond field access and the text that
 * Details.toString builds. Callers fill the object through setters and read it back through
 * getters, and both parts stay null until set. Nothing checks that a failure message and details
 * exclude each other, so a reader has to decide which one to look at.
 */
package com.norvedex.core.model;

/**
 * 上一笔交易查询
 * 
 */
public class LastQuertTraceReponse extends BaseResponse {

    /**
     * Null until setDetails is called; the getter hands back this same reference, so edits made
     * through it change this response.
     */
    private Details details;
    /**
     * Free text kept as given; it has no default, so getFailMesg returns null rather than an empty
     * string until it is set.
     */
    private String failMesg;

    public Details getDetails() {
        return details;
    }

    public String getFailMesg() {
        return failMesg;

    }


    /**
     * Stores the caller's object itself, not a copy, and accepts null, which clears the details
     * again.
     */
    public void setDetails(Details details) {
        this.details = details;
    }

    public void setFailMesg(String failMesg) {
        this.failMesg = failMesg;
    }

    /**
     * Static nested class, so a Details can be built and filled on its own, without an outer
     * instance, before being attached with setDetails.
     */
    public static class Details {
        /**
         * Every value is kept as the text received. Amount, date, time and state are not parsed or
         * checked here. The fields are package-private, so code in com.norvedex.core.model can fill
         * them without the setters.
         */
        String amount;
        String transType;
        String transDate;
        String transTime;
        String sysTraceNum;
        String pan;
        String bankName;
        String mchtCd;
        String termCd;
        String transNo;
        String partno;
        String authno;
        String acqInsIdCd;
        String dateExpr;
        String transState;
        String inpan;
        String serviceCode;
        String openQuash;
        String openRevoke;

        public String getAcqInsIdCd() {
            return acqInsIdCd;
        }

        public String getAmount() {
            return amount;
        }

        public String getAuthno() {
            return authno;
        }

        public String getBankName() {
            return bankName;
        }

        public String getDateExpr() {
            return dateExpr;
        }

        public String getInpan() {
            return inpan;
        }

        public String getMchtCd() {
            return mchtCd;
        }

        public String getOpenQuash() {
            return openQuash;
        }


        public String getOpenRevoke() {
            return openRevoke;
        }


        public String getPan() {
            return pan;
        }

        public String getPartno() {
            return partno;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getSysTraceNum() {
            return sysTraceNum;
        }

        public String getTermCd() {
            return termCd;
        }

        public String getTransDate() {
            return transDate;
        }

        public String getTransNo() {
            return transNo;
        }

        public String getTransState() {
            return transState;
        }

        public String getTransTime() {
            return transTime;
        }

        public String getTransType() {
            return transType;
        }

        public void setAcqInsIdCd(String acqInsIdCd) {
            this.acqInsIdCd = acqInsIdCd;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAuthno(String authno) {
            this.authno = authno;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setDateExpr(String dateExpr) {
            this.dateExpr = dateExpr;
        }

        public void setInpan(String inpan) {
            this.inpan = inpan;
        }

        public void setMchtCd(String mchtCd) {
            this.mchtCd = mchtCd;
        }

        public void setOpenQuash(String openQuash) {
            this.openQuash = openQuash;
        }

        public void setOpenRevoke(String openRevoke) {
            this.openRevoke = openRevoke;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }

        public void setPartno(String partno) {
            this.partno = partno;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setSysTraceNum(String sysTraceNum) {
            this.sysTraceNum = sysTraceNum;
        }

        public void setTermCd(String termCd) {
            this.termCd = termCd;
        }

        public void setTransDate(String transDate) {
            this.transDate = transDate;
        }

        public void setTransNo(String transNo) {
            this.transNo = transNo;
        }

        public void setTransState(String transState) {
            this.transState = transState;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        /**
         * Joins all nineteen fields into one line, in an order that differs from the declaration
         * order, starting with transDate and transTime. An unset field prints as the word null, so
         * a Details with only amount set to 100 yields "Details [transDate=null, transTime=null,
         * pan=null, amount=100, ...]". The pan and inpan values appear exactly as stored, so any
         * log that prints this object holds them in full.
         */
        public String toString() {
            return "Details [transDate=" + transDate + ", transTime=" + transTime + ", pan=" + pan + ", amount=" + amount + ", sysTraceNum=" + sysTraceNum + ", bankName=" + bankName + ", mchtCd=" + mchtCd + ", termCd=" + termCd + ", transType=" + transType + ", transNo=" + transNo + ", partno=" + partno + ", authno=" + authno + ", acqInsIdCd=" + acqInsIdCd + ", dateExpr=" + dateExpr + ", transState=" + transState + ", inpan=" + inpan + ", serviceCode=" + serviceCode + ", openQuash=" + openQuash + ", openRevoke=" + openRevoke + "]";
        }
    }
}
