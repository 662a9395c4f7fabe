/*
 * A two-option toggle made of a left and a right text button. A tap on either button restyles
 * both, so the tapped one looks selected and the other does not, then tells the ChoiceListener
 * which side was picked. The left side starts with the selected background.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;

/**
 * 可选择片，左右两个选择，选中后改变颜色、定义回调
 *
 */
public class ChoiceStub extends LinearLayout implements OnClickListener {

	private TextView leftButton;
	private TextView rightButton;
	private String leftText = "";
	private String rightText = "";
	private ChoiceListener choiceListener;
	Context context;


	/**
	 * Used when inflated from XML. leftText and rightText are not applied here, so the buttons
	 * keep the text the inflated layout gives them.
	 */
	public ChoiceStub(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ChoiceStub(Context context, String leftText, String rightText) {
		super(context);
		this.context = context;
		this.leftText = leftText;
		this.rightText = rightText;
		initViews();
		// Texts are applied after initViews, because that is where the buttons are looked up.
		leftButton.setText(this.leftText);
		rightButton.setText(this.rightText);
	}

	private void initViews() {
		View root = inflate(context, R.layout.vw_share_choice_stub, this);
		leftButton = (TextView)root.findViewById(R.id.left_Button);
		rightButton = (TextView)root.findViewById(R.id.right_Button);
		// At start only the background marks the left side as selected; both text colors keep
		// their layout values until the first tap.
		leftButton.setBackgroundResource(R.drawable.selector_choice_left_selected);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public final void setOnChoiceListener(ChoiceListener listener) {
		choiceListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Tapping the side that is already selected restyles it the same way and notifies the
		// listener again.
		switch (v.getId()) {
		case R.id.left_Button:
			leftButton.setTextColor(getResources().getColor(R.color.choice_text_selected));
			leftButton.setBackgroundResource(R.drawable.selector_choice_left_selected);
			rightButton.setTextColor(getResources().getColor(R.color.choice_text_nor_select));
			rightButton.setBackgroundResource(R.drawable.selector_choice_right);
			if (choiceListener != null) {
				choiceListener.onLeftSelected();
			}
			break;
		case R.id.right_Button:
			rightButton.setTextColor(getResources().getColor(R.color.choice_text_selected));
			rightButton.setBackgroundResource(R.drawable.selector_choice_right_selected);
			leftButton.setTextColor(getResources().getColor(R.color.choice_text_nor_select));
			leftButton.setBackgroundResource(R.drawable.selector_choice_left);
			if (choiceListener != null) {
				choiceListener.onRightSelected();
			}
			break;
		}
	}

	public interface ChoiceListener {
		public void onLeftSelected();
		public void onRightSelected();
	}

}
