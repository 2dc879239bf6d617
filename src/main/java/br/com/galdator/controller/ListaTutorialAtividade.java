/*
 * Activity that lists tutorials and opens video tutorials in a YouTube player activity. Each
 * onResume starts PreencherCards, which loads the list off the UI thread. The first load creates
 * the adapter and footer, and later loads hand the new list to the same adapter. The floating
 * button opens a support dialog that builds an email intent, where the title and the recipient
 * both follow AssinaturaUtils.ASSINANTE.
 */
package br.com.galdator.controller;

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

import br.com.calleza.adapter.TutorialListAdapter;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.utils.AssinaturaUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.youtube.player.YouTubePlayer;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaTutorialAtividade extends BaseAtividadeCompat {

    @InjectView(R.id.list)
    ObservableListView mListView;
    @InjectView(R.id.support)
    FloatingActionButton floatingActionButton;

    List<Tutorial> list;
    private TutorialListAdapter tutorialListAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the listener setup and init, which dereference mListView and
        // floatingActionButton.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        getSupportActionBar().setHomeButtonEnabled(true);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarEmail();
            }
        });
        // list stays null until the first PreencherCards finishes, but the adapter is set in the
        // same step, so no item can be tapped before then.
        init();
    }

    public void preencherCards() {
        new PreencherCards().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, not only on creation.
        preencherCards();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void init(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last position is the padding footer
                if(position != list.size()){
                    Tutorial tutorial = list.get(position);

                    // Only type 0 tutorials start the player, and taps on other types do nothing.
                    if(tutorial.getTipo() == 0){
                        Intent intent = new Intent(ListaTutorialAtividade.this, YouTubePlayerActivity.class);
                        intent.putExtra("video_id", tutorial.getVideo());
                        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
                        intent.putExtra("orientation", Orientation.AUTO);
                        intent.putExtra("show_audio_ui", true);
                        intent.putExtra("handle_error", true);
                        intent.putExtra("anim_enter", R.anim.fadein);
                        intent.putExtra("anim_exit", R.anim.fadeout);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Records the video id through salvarPref after the player activity is
                        // started.
                        salvarPref(tutorial.getVideo());
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_tutorial;
    }


    private void enviarEmail(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        if (AssinaturaUtils.ASSINANTE) {
            builder.setTitle(R.string.suporte_premium);
        } else {
            builder.setTitle(R.string.suporte);
        }
        // A null parent is passed because the dialog supplies the container once setView is
        // called.
        View v = inflater.inflate(R.layout.dialog_suporte, null);

        final Spinner categoria = (Spinner) v.findViewById(R.id.categoria);
        final TextView assunto = (TextView) v.findViewById(R.id.assunto);
        final TextView text = (TextView) v.findViewById(R.id.text);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.categorias_suporte, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoria.setAdapter(adapter);

        builder.setView(v)
                .setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");

                        if (AssinaturaUtils.ASSINANTE) {
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suportepremium@support.example"});
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@support.example"});
                        }
                        // With subject "Erro" and category "Conta", the result is "Erro - Conta -
                        // " plus the version_number string plus " - Android".
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto.getText() + " - " + categoria.getSelectedItem() + " - " + getString(R.string.version_number) + " - Android");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.getText());

                        // The chooser lets the user pick the mail app.
                        startActivity(Intent.createChooser(emailIntent, "Sending email..."));
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create().show();
    }
    /**
     * doInBackground reads the tutorial list on a worker thread, and onPostExecute applies it on
     * the UI thread.
     */
    private class PreencherCards extends AsyncTask<Object, Object, Object> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object doInBackground(Object... params) {

            return Tutorial.getLista(ListaTutorialAtividade.this);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            list = (List<Tutorial>) result;
            // Using the adapter as a first-run flag keeps the footer from being added again on
            // each resume.
            if (tutorialListAdapter == null) {
                tutorialListAdapter = new TutorialListAdapter(ListaTutorialAtividade.this, R.layout.tutorial_item, list);

                LayoutInflater inflater = (LayoutInflater) ListaTutorialAtividade.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // ListView accepts a footer after setAdapter only from KitKat on, so it is
                // added before setAdapter.
                mListView.addFooterView(inflater.inflate(R.layout.padding_footer, mListView, false));
                mListView.setAdapter(tutorialListAdapter);
            } else {
                // Replacing the list and notifying updates the rows in place, which keeps the
                // footer and listener already set on mListView.
                tutorialListAdapter.setLista(list);
                tutorialListAdapter.notifyDataSetChanged();
            }
        }
    }
}
