/*
 * Shows a question and its answer taken from the launching intent's "question" and "answer"
 * extras, with a back control that closes the screen through FinishClickListener. An extra that is
 * absent comes back as null, and TextView shows null text as empty.
 */
package com.norvedex.core.activity.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.R;

public class AnswerInfoActivity extends BaseActivity {
	
	private LinearLayout backLayout= null;
	private TextView questionView= null;
	private TextView answerView= null;
	
	private void initViews() {
		String question = getIntent().getStringExtra("question");
		String answer = getIntent().getStringExtra("answer");
		backLayout= (LinearLayout) this.findViewById(R.id.answer_back_ll);
		questionView= (TextView) this.findViewById(R.id.question_tv);
		answerView= (TextView) this.findViewById(R.id.answer_tv);
		
		questionView.setText(question);
		answerView.setText(answer);
		
		backLayout.setOnClickListener(new FinishClickListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_info);
		
		// Must run after setContentView, because every findViewById inside looks in that layout.
		initViews();
	}

}
