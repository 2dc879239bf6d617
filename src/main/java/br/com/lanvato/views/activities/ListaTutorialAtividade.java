package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapter.TutorialAdapter;
import br.com.lanvato.model.TutorialItem;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.youtube.player.YouTubePlayer;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

import java.util.List;

/**
 * Lists the tutorials, plays video items in a YouTube player activity and offers a support email
 * form from the floating button.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaTutorialAtividade extends LegacyBaseActivity{

    @InjectView(R.id.list)
    ObservableListView mListView;
    @InjectView(R.id.support)
    FloatingActionButton floatingActionButton;
    List<TutorialItem> tutorials;
    private TutorialAdapter adapter;

    /**
     * The premium flag is read twice: here for the dialog title, and again on send to pick the
     * recipient address.
     */
    private void showSupportDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        if(SessionTracker.premium)
            alertDialog.setTitle(R.string.suporte_premium);
        else
            alertDialog.setTitle(R.string.suporte);

        // Inflated with a null parent because the dialog supplies the container once setView
        // attaches it.
        View view = inflater.inflate(R.layout.dialog_suporte, null);
        final Spinner categorySpinner = (Spinner)view.findViewById(R.id.categoria);
        final TextView subject = (TextView)view.findViewById(R.id.assunto);
        final TextView message = (TextView)view.findViewById(R.id.text);

        // The support categories come from a string array resource, so adding a category needs no
        // code change.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.categorias_suporte, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerAdapter);

        alertDialog
                .setView(view)
                .setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        if(SessionTracker.premium)
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"vip@helpdesk.example"});
                        else
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"help@helpdesk.example"});
                        // The subject joins the typed text, the selected category, the app version
                        // string and the platform, separated by " - ".
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject.getText() + " - " + categorySpinner.getSelectedItem() + " - " + ListaTutorialAtividade.this.getString(R.string.version_number) + " - Android");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message.getText());
                        // The chooser is shown on every send, so the user picks the mail app each
                        // time.
                        startActivity(Intent.createChooser(emailIntent, "Sending email..."));

                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            // Left empty because the negative button already dismisses the dialog.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    @Override
    public void setupListClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // the position after the last item is the padding footer
                if(position != tutorials.size()){
                    // The list has no header views, so a list position maps straight to a tutorial
                    // index. The footer sits at position tutorials.size().
                    TutorialItem tutorialItem = tutorials.get(position);

                    // Only type 0 starts playback. Any other type does nothing on click.
                    switch (tutorialItem.getTipo()) {
                        case 0:
                            Intent intent = new Intent(ListaTutorialAtividade.this, YouTubePlayerActivity.class);
                            // These extra keys are the names YouTubePlayerActivity reads its
                            // settings from.
                            intent.putExtra("video_id", tutorialItem.getVideo());
                            intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
                            intent.putExtra("orientation", Orientation.AUTO);
                            intent.putExtra("show_audio_ui", true);
                            intent.putExtra("handle_error", true);
                            intent.putExtra("anim_enter", R.anim.fadein);
                            intent.putExtra("anim_exit",  R.anim.fadeout);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The video is marked as watched as soon as the player is started,
                            // whether or not it is played to the end.
                            markWatched(tutorialItem.getVideo());
                            break;
                    }
                }

            }
        });
    }

    public void loadTutorials() {
        // A new task is created on each call, because an AsyncTask instance can run only once.
        new TutorialLoader().execute();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lista_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views are bound here, so every listener below must be set after this call.
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setHomeButtonEnabled(true);


        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupportDialog();
            }
        });
        // The listener reads tutorials when an item is clicked, so it can be attached before the
        // first load ends.
        setupListClickListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start, so the list is rebuilt after
        // returning from the player.
        loadTutorials();
    }

    private class TutorialLoader extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // Runs off the UI thread. The list is stored in the field only in onPostExecute,
            // which runs on the UI thread.
            return TutorialItem.getLista(ListaTutorialAtividade.this);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            tutorials = (List<TutorialItem>) o;

            // Only the first load creates the adapter and adds the footer. Later loads swap the
            // items, so the footer is never added twice.
            if(adapter == null) {

                adapter = new TutorialAdapter(ListaTutorialAtividade.this, R.layout.tutorial_item, tutorials);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.padding_footer, mListView, false);
                // Adding a footer after setAdapter is supported only from API 19 (KitKat) on, so it
                // is added first.
                mListView.addFooterView(v);
                mListView.setAdapter(adapter);
            } else {


                adapter.updateItems(tutorials);
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
