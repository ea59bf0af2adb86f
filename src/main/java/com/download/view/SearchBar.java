/*
 * Once inflation from a layout ends, it finds the first EditText among its descendants and listens
 * to that field's editor actions. The text then goes to the listener set by setActionLis, with no
 * extra and the source "SearchBar". Until an input is found, showIME and hideIME do nothing.
 */
package com.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar holding one input field (search_input or search_input_url): the keyboard's search/done
 * key or Enter hands the text to the OnActionLis; showIME / hideIME open and close the soft
 * keyboard for the field.
 */
public class SearchBar extends LinearLayout {

	public interface OnActionLis {
		void onAction(String text, String extra, String source);
	}

	private EditText mInput;
	private OnActionLis mActionLis;

	public SearchBar(Context context) {
		super(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mInput = findInput(this);
		if (mInput != null) {
			mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the key-down of Enter counts, so one press doesn't fire twice. The Go
					// action is accepted alongside search and done.
					boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_DOWN;
					if (mActionLis != null && (enter || actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)) {
						mActionLis.onAction(v.getText().toString(), null, "SearchBar");
						// Returning true consumes the action. With no listener set, the action
						// passes on to the default handling.
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Searches depth-first in child order, so the first EditText met wins, even inside nested
	 * groups.
	 */
	private static EditText findInput(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
			if (child instanceof ViewGroup) {
				EditText found = findInput((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setActionLis(OnActionLis lis) {
		mActionLis = lis;
	}

	public void showIME() {
		if (mInput != null) {
			mInput.requestFocus();
			imm().showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideIME() {
		if (mInput != null) {
			imm().hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
	}

	private InputMethodManager imm() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
