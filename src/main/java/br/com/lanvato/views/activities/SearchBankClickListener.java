package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

/**
 * Positive button of the banks dialog: searches the typed bank name in Google Maps. Without the
 * Maps app the tap does nothing.
 */
class SearchBankClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final EditText input;

    SearchBankClickListener(Activity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(input.getText().toString())));
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(mapIntent);
        }
    }
}
