/*
 * Lists bank names from CardUtil, with its recent dates, through a CardListAdapter. Item taps go
 * to CardSelectItemListener, and tapping the header layout closes the screen.
 */
package com.norvedex.core.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.CardListAdapter;
import com.norvedex.utils.CardUtil;

import java.util.List;

public class CreditCardSelectActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView cardListLv;
	private LinearLayout selectLl;
	private CardListAdapter cardAdapter;
	List<String> cardList;
	private CardUtil cardListProvider;
	/**
	 * Static, so its value is shared by every instance of this screen and outlives the one that
	 * set it.
	 */
	static String selectedCard;
	
	@Override
	public void onBackPressed() {	
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.selectcart_ll:
				finish();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_selectcard);
		cardListLv = (ListView) findViewById(R.id.selectcart_lv);
		selectLl = (LinearLayout) findViewById(R.id.selectcart_ll);
		selectLl.setOnClickListener(this);
		cardListProvider = new CardUtil();
		// Bank names and recent dates come from the same CardUtil instance and reach the adapter
		// as two separate lists.
		cardList = cardListProvider.getBankNames();
		cardAdapter = new CardListAdapter(this,cardList,cardListProvider.getRecentDates());
		cardListLv.setAdapter(cardAdapter);
		cardListLv.setOnItemClickListener(new CardSelectItemListener(this));
	}
}
