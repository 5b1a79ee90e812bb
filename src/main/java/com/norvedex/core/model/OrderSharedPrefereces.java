/*
 * Keeps five text values in a private SharedPreferences file, one key for each value. A single
 * editor taken in the constructor serves every setter and clearData, and each setter commits right
 * away, so the value is written before the setter returns.
 */
package com.norvedex.core.model;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderSharedPrefereces
{
  private static final String ALLINPAY = "ALLINPAY_ORDER";
  private SharedPreferences.Editor editor;
  private SharedPreferences sp;

  public OrderSharedPrefereces(Context paramContext)
  {
    // The file name is a literal equal to the constant above, so changing the constant alone would
    // not move the data.
    this.sp = paramContext.getSharedPreferences("ALLINPAY_ORDER", Context.MODE_PRIVATE);
    // commit on this shared editor writes to disk synchronously on the calling thread.
    this.editor = this.sp.edit();
  }

  public void clearData()
  {
    // Removes every key in this file, after which each getter returns its "" default.
    this.editor.clear().commit();
  }

  public String getCustom_name()
  {
    // Each getter returns "" rather than null when its key has never been stored.
    return this.sp.getString("custom_name", "");
  }

  public String getHospital_name()
  {
    return this.sp.getString("hospital_name", "");
  }

  public String getSales_man_name()
  {
    return this.sp.getString("sales_man_name", "");
  }

  public String getSample_codes()
  {
    return this.sp.getString("sample_codes", "");
  }

  public String getinvoiceNum()
  {
    return this.sp.getString("invoiceNum", "");
  }

  public void setCustom_name(String paramString)
  {
    this.editor.putString("custom_name", paramString);
    this.editor.commit();
  }

  public void setHospital_name(String paramString)
  {
    this.editor.putString("hospital_name", paramString);
    this.editor.commit();
  }

  public void setInvoiceNum(String paramString)
  {
    this.editor.putString("invoiceNum", paramString);
    this.editor.commit();
  }

  public void setSales_man_name(String paramString)
  {
    this.editor.putString("sales_man_name", paramString);
    this.editor.commit();
  }

  public void setSample_codes(String paramString)
  {
    this.editor.putString("sample_codes", paramString);
    this.editor.commit();
  }
}
