/*
 * Mutable holder for one order's fields, from customer and hospital through sample, invoice and
 * query codes to salesman, order number and amount, all kept as strings with plain getters and
 * setters and no checks.
 */
package com.norvedex.core.model;

/**
 * Declares Cloneable without overriding clone; since every field is a String, a field-by-field
 * copy from Object.clone would share no mutable state.
 */
public class AnHuiProData implements Cloneable{
	
    //用户姓名
    private String custom_name = null;

    //医院
    private String hospital_name = null;

    //订单描述
    private String order_desc;

    //样本寄件码
    private String sample_codes = null;

    //收件号码
    private String invoiceNum = null;

    //查询码
    private String quary_no = null;

    //业务员姓名
    private String sales_man_name = null;

    //订单号
    private String order_no = null;

    //订单总金额
    private String order_amount;

	public String getCustom_name() {
		return custom_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getInvoiceNum() {
		return invoiceNum;
	}

	/**
	 * The amount is kept as the raw string, so no parsing, rounding or currency handling happens
	 * here, and it is null until set.
	 */
	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_desc() {
		return order_desc;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getQuary_no() {
		return quary_no;
	}

	public String getSales_man_name() {
		return sales_man_name;
	}

	public String getSample_codes() {
		return sample_codes;
	}

	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public void setOrder_desc(String order_desc) {
		this.order_desc = order_desc;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setQuary_no(String quary_no) {
		this.quary_no = quary_no;
	}

	/**
	 * Writes the same sales_man_name field as setSales_man_name below, so either setter works and
	 * the last call wins.
	 */
	public void setSales_mam_name(String sales_man_name) {
		this.sales_man_name = sales_man_name;
	}
	
	public void setSales_man_name(String sales_man_name) {
		this.sales_man_name = sales_man_name;
	}

	public void setSample_codes(String sample_codes) {
		this.sample_codes = sample_codes;
	}
}
