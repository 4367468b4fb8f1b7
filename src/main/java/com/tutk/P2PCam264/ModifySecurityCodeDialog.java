/*
 * Alert dialog whose body is the modify_security_code layout, inflated without a parent, and whose
 * title is the given text. It adds no buttons or listeners of its own.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zensaza.zensaza.R;

public class ModifySecurityCodeDialog extends AlertDialog {

	protected ModifySecurityCodeDialog(Context context,String title) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View layout = inflater.inflate(R.layout.modify_security_code,null);
		this.setView(layout);
		setTitle(title);
	}
}
