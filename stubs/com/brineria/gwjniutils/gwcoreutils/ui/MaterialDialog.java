// Stand-in for the MaterialDialog of the maker's gwjniutils library, which can't be had: a platform
// AlertDialog with only the members that this project calls.
package com.brineria.gwjniutils.gwcoreutils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Its buttons call the given listeners and leave dismissing the dialog to them.
 */
public class MaterialDialog {
    private final AlertDialog m_Dialog;
    private View.OnClickListener m_PositiveListener;
    private View.OnClickListener m_NegativeListener;

    public MaterialDialog(Context context) {
        m_Dialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        m_Dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setTitle(String title) {
        m_Dialog.setTitle(title);
        return this;
    }

    public MaterialDialog setContentView(View view) {
        m_Dialog.setView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        m_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        m_PositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        m_Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        m_NegativeListener = listener;
        return this;
    }

    public void show() {
        m_Dialog.show();
        // Set after show, when the buttons exist, in place of the AlertDialog's own handler that
        // would dismiss on every click.
        m_Dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(m_PositiveListener);
        m_Dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(m_NegativeListener);
    }

    public void dismiss() {
        m_Dialog.dismiss();
    }
}
