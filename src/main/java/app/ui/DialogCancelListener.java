/*
 * Cancels the given dialog when its view is clicked; cancel also fires any cancel listener set on
 * that dialog before dismissing it.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.dalladex.bookphotoeditor.ShareActivity;

public class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(ShareActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
