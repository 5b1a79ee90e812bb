package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the EMV continue: the verification step (DF72), the method (DF73) and an offline PIN
 * (DF74, ASCII) when there is one.
 */
public class ContinueTradeParam {
	private String offlinePassword;
	private CardHolderStep step;
	private AuthMethod way;

	public void setOfflinePassword(String offlinePassword) {
		this.offlinePassword = offlinePassword;
	}

	public void setStep(CardHolderStep step) {
		this.step = step;
	}

	public void setWay(AuthMethod way) {
		this.way = way;
	}

	public List<TlvItem> toTlvList() {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (step != null) {
			tlvList.add(new TlvItem("DF72", new byte[] { (byte) step.ordinal() }));
		}
		if (way != null) {
			tlvList.add(new TlvItem("DF73", new byte[] { (byte) way.ordinal() }));
		}
		if (offlinePassword != null) {
			tlvList.add(new TlvItem("DF74", offlinePassword.getBytes()));
		}
		return tlvList;
	}
}
