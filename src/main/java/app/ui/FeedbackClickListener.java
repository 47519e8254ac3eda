/*
 * Opens a prefilled feedback mail from a dialog button and then cancels the dialog, whether or not
 * the mail was launched.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalladex.bookphotoeditor.ShareActivity;

public class FeedbackClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final Dialog dialog;

    public FeedbackClickListener(ShareActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When another app is in the foreground the mail is skipped, but the dialog is still
        // cancelled below.
        if (!activity.isOtherAppForeground(activity)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String[] recipients = {"feedback@studio.example"};
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Book Photo Editor app");
            intent.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
            intent.setType("text/html");
            // The chooser is limited to the one package set here; EXTRA_EMAIL has to be a String
            // array, as built above.
            intent.setPackage("com.google.android.gm");
            activity.startActivity(Intent.createChooser(intent, "Send mail"));
        }
        dialog.cancel();
    }
}
