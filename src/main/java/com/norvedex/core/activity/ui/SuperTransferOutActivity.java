/*
 * Collects the payer's card, ID, name, phone and amount for an outgoing transfer, then passes them
 * on in one of two modes. onCreate picks the mode: if the intent has no "action" TransactionData,
 * the screen runs as a personal transfer; otherwise it runs in corporate mode. Tapping the
 * progress bar stores a new SuperTransferTrade2 in AipGlobalParams.mCurrentTrade and starts
 * GetPanStateActivity for result 3, and the returned card number fills panText. Submit checks the
 * fields, then either fills that shared trade and opens ReaderStateActivity, or writes the details
 * into the received map and opens SuperTransferActivity.
 */
package com.norvedex.core.activity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.PersonIdAdapter;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.PersonID;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.QuotaParser;
import com.norvedex.trade2.SuperTransferTrade2;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.OrmliteDBHelper;
import com.norvedex.utils.StringUtil2;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuperTransferOutActivity extends Activity implements View.OnClickListener{

	private TextView titleText;			//title
	private TextView panText; 			//付款人卡号
	private TextView transferTypeText;	//转账类型
	private EditText accountEdit;		//转账金额
	private EditText nameEdit;			//客户姓名
	private EditText orderNumberEdit;	//业务单号
	private EditText phoneEdit;			//手机号码
	/**
	 * Holds the payer ID as typed or as shown masked; submit reads it to decide whether holderId
	 * changes.
	 */
	EditText idEdit;

	private LinearLayout backLayout;
	private LinearLayout transferTypeLayout;
	private LinearLayout orderNumberLayout;
	private Button submitButton;

	private ImageView cardImage;		//选择身份证号
	private ProgressBar progressBar;
	private ListView idListView;        
	private ArrayAdapter<PersonID> idAdapter;
	List<PersonID> personIds;
	Dialog idDialog;
	
	private TransactionData transactionData;
	/**
	 * Decides the transaction type set on the card-read trade (923 vs 914), the result code sent
	 * back on exit, and which submit path runs.
	 */
	private boolean personalTransfer = false;
	/**
	 * Plain payer ID sent at submit. It is overwritten from idEdit only when that text has no '*'.
	 * A masked value in the field therefore keeps the last plain ID.
	 */
	String holderId = null;

	private void bindViews(){
		orderNumberLayout = (LinearLayout)findViewById(R.id.order_number_ll);
		backLayout = (LinearLayout)findViewById(R.id.super_transfer_out_back_ll);
		transferTypeLayout = (LinearLayout)findViewById(R.id.transfer_type_ll);
		submitButton = (Button)findViewById(R.id.super_transfer_out_bt);
		idEdit = (EditText)findViewById(R.id.transfer_out_id_et);
		orderNumberEdit = (EditText)findViewById(R.id.order_number_et);
		
		titleText = (TextView)findViewById(R.id.out_title_tv);
		panText =  (TextView)findViewById(R.id.super_transfer_out_number_tv);
		transferTypeText =  (TextView)findViewById(R.id.transfer_type_tv);
		accountEdit = (EditText)findViewById(R.id.super_transfer_account);
		nameEdit = (EditText)findViewById(R.id.super_transfer_out_name_et);
		phoneEdit = (EditText)findViewById(R.id.transfer_out_phnumber_et);
		cardImage = (ImageView)findViewById(R.id.super_transfer_out_iv);
		progressBar = (ProgressBar)findViewById(R.id.super_transfer_out_number_pb);
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		transferTypeLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		cardImage.setOnClickListener(this);
		progressBar.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);
		accountEdit.setOnClickListener(this);
		accountEdit.addTextChangedListener(new AmountTextWatcher(accountEdit));
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_transfer_out);
		bindViews();
		bindListeners();
		personIds = new ArrayList<PersonID>();
		// A missing extra leaves transactionData null and selects personal mode. When present,
		// corporate submit later writes the payer details into this same object.
		transactionData = getIntent().getParcelableExtra("action");

		if(transactionData == null){
			personalTransfer = true;
			transferTypeText.setText("个人转帐");
			titleText.setText("对公转账");
		}else{
			personalTransfer = false;
			transferTypeText.setText("对公转帐");
			titleText.setText("个人转账");
			// Only the personal path reads orderNumberEdit, so the row is hidden in corporate
			// mode.
			orderNumberLayout.setVisibility(View.GONE);
		}
	}

	
	private void showIdDialog() {
		// 查询转账结果中的身份证号,显示选择列表
		try {
			// The list is rebuilt on every tap, so it reflects the current rows of the
			// SuperTransferResult table.
			personIds = new ArrayList<PersonID>();
			List<SuperTransferResult> results = getDatabaseHelper().getSuperTransferResultDao().queryForAll();

			// Keeps one entry per distinct plain holder ID. The dialog shows a masked copy, and
			// the plain value is kept alongside it.
			for (SuperTransferResult result : results) {
				if (!containsPlainId(personIds, result.getHolderId())) {
					PersonID pid = new PersonID();
					pid.setPlainID(result.getHolderId());
					pid.setCipherID(FormatUtil.maskCardNumber(result.getHolderId()));
					personIds.add(pid);
				}
			}

			// With no stored results no dialog appears. A SQLException is caught silently and has
			// the same outcome.
			if (personIds.size() > 0) {
				 idDialog = new Dialog(this, R.style.iddialog);

				View view = View.inflate(this, R.layout.idlist, null);
				idListView = (ListView) view.findViewById(R.id.idlist_lv);
				idAdapter = new PersonIdAdapter(this, android.R.layout.simple_dropdown_item_1line, personIds);
				idListView.setAdapter(idAdapter);
				idDialog.setContentView(view);
				idDialog.show();
				idListView.setOnItemClickListener(new PersonIdItemClickListener(
						this));
			}
		} catch (SQLException ex) {
		}
	}

	/**
	 * Linear scan that skips null items and items with a null plain ID. A null plainId never
	 * matches, so repeated null IDs are each added by the caller.
	 */
	private boolean containsPlainId(List<PersonID> list, String plainId) {
		boolean found = false;
		for (PersonID item : list)
			if (item != null && item.getPlainID() != null
					&& item.getPlainID().equals(plainId)) {
				found = true;
				break;
			}
		return found;
	}

	/**
	 * Obtains the ORMLite helper for this context through OpenHelperManager on each call.
	 */
	protected OrmliteDBHelper getDatabaseHelper(){
		return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
	}
	
	/**
	 * 当从下个页面返回本页面时 ，要在本页面处理数据
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode, data);
		// Only request code 3 is handled; it is the one issued by the progress-bar tap.
		switch(requestCode){
		case 3:
			//获取PAN返回结果
			String result = data.getStringExtra("GetPanResult");
			if(resultCode == RESULT_OK){
				panText.setText(StringUtil2.groupByFour(result));
				nameEdit.requestFocus();
			}else if(resultCode == RESULT_CANCELED){
				//刷卡不成功
				Toast.makeText(this, result+"\n请重新刷卡", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Personal mode returns RESULT_CANCELED and corporate mode RESULT_OK before closing.
		case R.id.super_transfer_out_back_ll:
			if(personalTransfer){
				setResult(RESULT_CANCELED);
			}else{
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.super_transfer_out_iv:
			showIdDialog();
			break;


		case R.id.super_transfer_out_number_pb:
			Handler handler = new Handler();
			// Each tap builds a new trade and replaces AipGlobalParams.mCurrentTrade. Personal
			// submit reads the trade back from there, so the card must be read before submitting
			// in that mode.
			SuperTransferTrade2 trade = new SuperTransferTrade2("203.0.113.20",29100,
					AipGlobalParams.cert, "CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT*1000, AipSharedPreferences.getInstance(this).getDeviceInfo(),
					this,handler);
			if(personalTransfer){
				trade.setTransactionType(923);
			}else{
				trade.setTransactionType(914);
			}
			AipGlobalParams.mCurrentTrade = trade;
			trade.setDeviceMode(false);
			// Started with request code 3, which onActivityResult matches. The extra marks the
			// card being read as the outgoing account.
			Intent intent = new Intent(this,GetPanStateActivity.class);
			intent.putExtra("accountType", TransferDirection.OUT_ACCOUNT);
			startActivityForResult(intent,3);
			break;
		case R.id.super_transfer_out_bt:
			String idInputed = idEdit.getText().toString();	
			// Example: typing 110101 sets holderId to "110101", while "1101**" leaves the previous
			// holderId unchanged.
			if(!idInputed.contains("*")){
				holderId = idInputed;
			}
			String number = panText.getText().toString();
			String name = nameEdit.getText().toString();

			String phoneNumber = phoneEdit.getText().toString();
			String orderNumber = orderNumberEdit.getText().toString();
			String amount = accountEdit.getText().toString();
			// Checks run in a fixed order: holder ID, amount, minimum quota, card number, name,
			// then phone according to mode. The first failure shows a toast and returns without
			// starting anything.
			if(holderId == null || "".equals(holderId)){
				Toast.makeText(getApplicationContext(), "请输入付款人身份证", Toast.LENGTH_LONG).show();	
				return;
			}
			
			if("".equals(amount) || "0.00".equals(amount)){
				Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_LONG).show();
				return;
			}
			
			//限额判断
			String quota = QuotaParser.quotas.get("0000000008");
			if(quota != null && !"0".equals(quota)){
				try {
					if (Double.valueOf(amount).compareTo(Double.valueOf(quota))<0){
						Toast.makeText(this, "转账金额必须大于等于"+quota+"元", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(this, quota+"：限额转换 异常！", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			if("".equals(number)){
				Toast.makeText(getApplicationContext(), "请输入付款人卡号", Toast.LENGTH_LONG).show();
				return;
			}
			if("".equals(name)){
				Toast.makeText(getApplicationContext(), "请输入付款人姓名", Toast.LENGTH_LONG).show();
				return;
			}

			Intent btntent;
			if(personalTransfer){
				//个人转帐
				if("".equals(phoneNumber)||FormatUtil.isPhoneNumber(phoneNumber)){
					// Relies on the trade stored by the card-read tap. Its transaction type is set
					// again to 923 here.
					SuperTransferTrade2 currentTrade = (SuperTransferTrade2)AipGlobalParams.mCurrentTrade;
					currentTrade.setBusinessCode("0000000008");
					currentTrade.setAmount(amount);
					// Removes the spaces present in the displayed card number before setting it on
					// the trade.
					currentTrade.setPan(number.replace(" ", ""));
					currentTrade.setHolderName3(name);
					currentTrade.setHolderId(holderId);
					currentTrade.setTelephone(phoneNumber);
					//未填业务单号时，设置为身份证号码
					if("".equals(orderNumber)){
						currentTrade.setOrderNumber(holderId);
						currentTrade.setSkipOrderNumber(true);
					}else{
						currentTrade.setOrderNumber(orderNumber);
						currentTrade.setSkipOrderNumber(false);
					}
					currentTrade.setTransactionType(923);
					// A fresh TransactionData of type 923 replaces any earlier one. The payer
					// details travel on the shared trade object, not in this data's map.
					transactionData = new TransactionData();
					transactionData.setTransactionType(923);
					btntent = new Intent(this,ReaderStateActivity.class);
				}else{
					Toast.makeText(this, "输入的电话号码无效！", Toast.LENGTH_SHORT).show();
					return;
				}	
			}else{
				//对公
				if("".equals(phoneNumber)){
					Toast.makeText(getApplicationContext(), "请输入付款人手机号", Toast.LENGTH_LONG).show();
					return;
				}
				if(FormatUtil.isPhoneNumber(phoneNumber)){
					btntent = new Intent(this,SuperTransferActivity.class);
					// Adds the entries to the map of the TransactionData received in onCreate. The
					// card number is stored as displayed, spaces included, unlike the personal
					// path.
					HashMap<String, Object> hashMap  = transactionData.getTransactionMap();
					hashMap.put("holder_id", holderId);
					hashMap.put("account", number);
					hashMap.put("holder_name", name);
					hashMap.put("telephone", phoneNumber);
					hashMap.put("Amount", amount);
				}else{
					Toast.makeText(this, "输入的电话号码无效！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Both paths send their TransactionData under "action", the same key this screen reads
			// in onCreate.
			btntent.putExtra("action", transactionData);
			startActivity(btntent);
			break;
		}
	}
}
