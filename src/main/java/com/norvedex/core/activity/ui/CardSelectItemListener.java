package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped bank is kept as the selected card and the repayment form opens for it.
 */
class CardSelectItemListener implements AdapterView.OnItemClickListener {
	final CreditCardSelectActivity activity;

	CardSelectItemListener(CreditCardSelectActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CreditCardSelectActivity.selectedCard = activity.cardList.get(position);
		Intent intent = new Intent(activity, CreditCardPaymentActivity.class);
		intent.putExtra("bank_name", CreditCardSelectActivity.selectedCard);
		activity.startActivity(intent);
		activity.finish();
	}
}
