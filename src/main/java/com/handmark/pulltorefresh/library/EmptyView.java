/*
 * Wraps one inflated view that holds a loading section and an error section, and switches between
 * them. setLoading shows the loading section with an optional label. showError hides the loading
 * section and shows the error section with an optional message, top icon and button. Each call
 * sets the visibility of both sections, so the last call decides which one shows. The label,
 * message and button keep earlier state wherever a call leaves them alone.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.library.R;

public class EmptyView {

	private View view;
	private View loading_loyout;
	private View error_layout;
	private TextView loading_text;
	private TextView message_text;
	private TextView btn_text;

	public EmptyView(ViewGroup view, Context context) {
		// The parent only supplies layout parameters here; with attachToRoot false, the caller
		// must add getView() to a container itself.
		this.view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_empty_view, view, false);
		loading_loyout = this.view.findViewById(R.id.loading_loyout);
		error_layout = this.view.findViewById(R.id.error_loyout);
		loading_text = (TextView) this.view.findViewById(R.id.loading_text);
		message_text = (TextView) this.view.findViewById(R.id.message_text);
		btn_text = (TextView) this.view.findViewById(R.id.btn_text);
	}

	public View getView() {
		return view;
	}

	public void setLoading(String text) {
		loading_loyout.setVisibility(View.VISIBLE);
		error_layout.setVisibility(View.GONE);
		if (text != null) {
			loading_text.setText(text);
			loading_text.setVisibility(View.VISIBLE);
		} else {
			// A null text hides the loading label until a later call brings text.
			loading_text.setVisibility(View.GONE);
		}
	}

	public void showError(String text, String btnText, int drawableTopId, View.OnClickListener l) {
		loading_loyout.setVisibility(View.GONE);
		error_layout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			// Zero clears any icon left by an earlier showError instead of keeping it.
			if (drawableTopId != 0) {
				message_text.setCompoundDrawablesWithIntrinsicBounds(0, drawableTopId, 0, 0);
			} else {
				message_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			message_text.setText(text);
			message_text.setVisibility(View.VISIBLE);
		} else {
			// An empty message is hidden until a later showError brings text.
			message_text.setVisibility(View.GONE);
		}
		// An empty btnText leaves whatever label the button had before.
		if (!TextUtils.isEmpty(btnText)) {
			btn_text.setText(btnText);
		}
		if (l != null) {
			btn_text.setOnClickListener(l);
			btn_text.setVisibility(View.VISIBLE);
		} else {
			// Without a listener the button is hidden, even if btnText was given.
			btn_text.setVisibility(View.GONE);
		}
	}

}
