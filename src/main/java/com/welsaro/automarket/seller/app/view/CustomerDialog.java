/*
 * Wraps an Android Dialog, built from a fixed layout, into a confirm box with a title, a message,
 * an OK button and a cancel button. The constructor inflates the layout and looks up the four text
 * views, so the setters work as soon as the object exists. Callers set the texts and the OK
 * listener, then call show. The cancel button always dismisses the dialog. The OK button does
 * nothing until a listener is given.
 */
package com.welsaro.automarket.seller.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.R;

public class CustomerDialog {
    Context context;
    Dialog dialog;
    Dialogcallback dialogcallback;
    TextView message;
    TextView ok;
    TextView title;
    TextView canle;

    public interface Dialogcallback {
        void dialogdo(String str);
    }

    public CustomerDialog(Context con) {
        this.context = con;
        this.dialog = new Dialog(this.context, R.style.dialog);
        this.dialog.setContentView(R.layout.common_dialog);
        // Touching outside the dialog won't close it, so the buttons or the back key are the only
        // ways out.
        this.dialog.setCanceledOnTouchOutside(false);
        this.title = (TextView) this.dialog.findViewById(R.id.dialog_title);
        this.message = (TextView) this.dialog.findViewById(R.id.dialog_msg);
        this.ok = (TextView) this.dialog.findViewById(R.id.dialog_ok);
        this.canle = (TextView) this.dialog.findViewById(R.id.dialog_canle);
        this.canle.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                CustomerDialog.this.dismiss();
            }
        });
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public void setMessage(String content) {
        this.message.setText(content);
    }

    /**
     * Any earlier OK listener is replaced, and the OK handler must dismiss the dialog itself if it
     * should close.
     */
    public void setPositionBtn(View.OnClickListener l) {
        this.ok.setOnClickListener(l);
    }

    public void setTitle(String text) {
        this.title.setText(text);
    }

    public void show() {
        this.dialog.show();
    }

    /**
     * Unlike dismiss, this keeps the dialog, so show can bring it back later.
     */
    public void hide() {
        this.dialog.hide();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public void setCancleBtn(String text) {
        this.canle.setText(text);
    }

    public void setPositionBtn(String text) {
        this.ok.setText(text);
    }
}
