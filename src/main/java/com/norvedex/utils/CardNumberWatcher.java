/*
 * Regroups a card-number field into blocks of four separated by spaces while the user types. For
 * each edit Android calls beforeTextChanged, onTextChanged, then afterTextChanged, and they share
 * buffer and the counters: the first records the old space count, the second copies the new text,
 * and the third rewrites the field and places the cursor.
 */
package com.norvedex.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/***
 * 
 * @ClassName: CardNumberWatcher   
 * @Description: 使银行卡信息输入框 增加 间隔
 */

class CardNumberWatcher implements TextWatcher {

	private final EditText editText;  


	int previousLength;
	int currentLength;

	/**
	 * Set only when the length changed and exceeds 3. The setText call in afterTextChanged
	 * re-enters onTextChanged while this is still true, which clears it there, so the nested pass
	 * does not format again.
	 */
	boolean formatPending;
	int cursorPosition;

	private StringBuffer buffer;

	private char[] chars;

	int previousSpaceCount;

	CardNumberWatcher(EditText editText) {
		this.editText = editText;
		this.previousLength = 0;
		this.currentLength = 0;
		this.formatPending = false;
		this.cursorPosition = 0;
		this.buffer = new StringBuffer();
		this.previousSpaceCount = 0;
	}
	@Override  
	public void afterTextChanged(Editable e){
		if(formatPending){
			cursorPosition = this.editText.getSelectionEnd();
			// 去除所有空格
			for (int i = 0; i < buffer.length();) {
				if (buffer.charAt(i) == ' ') {
					buffer.deleteCharAt(i);
				} else {
					i++;
				}
			}
			int spaceCount = 0;
			// 每4位插入一个空格，并统计插入的空格数，用于调整光标位置
			for (int i = 0; i < buffer.length(); i++) {
				if ((i == 4) || (i == 9) || (i == 14) || (i == 19)) {
					buffer.insert(i, ' ');
					spaceCount++;
				}
			}
			// The cursor moves forward only by the number of spaces added. A deletion keeps the
			// original selection end, which is then clamped to the new length.
			if(spaceCount > previousSpaceCount){
				cursorPosition = cursorPosition + spaceCount - previousSpaceCount;
			}
			chars = new char[buffer.length()];
			buffer.getChars(0, buffer.length(), chars, 0);
			String str = buffer.toString();
			if(cursorPosition > str.length()){
				cursorPosition= str.length();
			}else if(cursorPosition < 0){
				cursorPosition = 0;
			}
			this.editText.setText(str);
			Editable etable = this.editText.getText();
			Selection.setSelection(etable,cursorPosition);
			formatPending = false;
		}
	}


	@Override  
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousLength = s.length();
		if(buffer.length()>0){
			buffer.delete(0,buffer.length());
		}
		previousSpaceCount = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				previousSpaceCount += 1;
			}
		}
	}  
	@Override    
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		currentLength = s.length();
		buffer.append(s.toString());		
		if (currentLength != previousLength && currentLength > 3 && !formatPending) {  
			formatPending = true;  
		} else {  
			formatPending = false;  
		}  
	}  
}
