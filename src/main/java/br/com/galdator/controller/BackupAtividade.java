/*
 * Screen that backs up the database to external storage and restores it through ExportBDUtil. The
 * backup panel stays hidden until the navigation layout has been tapped more than five times.
 * After that the two views swap. Each button asks for confirmation in an AlertDialog. On "yes" it
 * runs the export or restore inside the click handler and reports success or the IOException
 * message in a toast. ButterKnife.inject and findViewById run after super.onCreate, and both need
 * the layout this class names through getLayoutResource.
 */
package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.brivirix.utils.ExportBDUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.IOException;

public class BackupAtividade extends BaseAtividadeCompat {
    /**
     * Taps on the navigation layout. Taps 1 to 5 do nothing, and the 6th and any later tap show
     * the backup panel.
     */
    public int numeroDeCliques;

    @InjectView(R.id.layoutNavegacao)
    LinearLayout layoutNavegacao;

    @InjectView(R.id.layoutBackup)
    RelativeLayout layoutBackup;
    SharedPreferences pref;
    boolean liberado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.inject(this);
        pref = getSharedPreferences("App", 0);
        // The flag is read once, here, from the same "App" preferences the other screens use.
        liberado = pref.getBoolean("liberado", false);
        carregarBotoes();
        layoutNavegacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackupAtividade.this.numeroDeCliques = BackupAtividade.this.numeroDeCliques + 1;
                if (BackupAtividade.this.numeroDeCliques > 5) {
                    BackupAtividade.this.layoutBackup.setVisibility(View.VISIBLE);
                    BackupAtividade.this.layoutNavegacao.setVisibility(View.GONE);
                }
            }
        });

    }




    @Override
    protected int getLayoutResource() {
        return R.layout.backup;
    }


    private void carregarBotoes() {


        Button backupSD = (Button) findViewById(R.id.backupSD);
        backupSD.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The "no" button's listener is empty, so it only closes the dialog.
                AlertDialog.Builder backup = new AlertDialog.Builder(BackupAtividade.this);
                backup.setMessage(getString(R.string.perguntar_backup));

                backup.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An IOException is printed and reported in a toast. The success toast
                        // appears only when the export returns normally.
                        try {
                            // The export runs synchronously on the click thread. The success toast
                            // appears only if it returns without throwing.
                            ExportBDUtil.exportarSD(BackupAtividade.this);
                            Toast.makeText(BackupAtividade.this, getString(R.string.backup_sucesso),
                                    Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(BackupAtividade.this, "Falha no backup: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                backup.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                backup.show();

            }

        });


        Button restaurarSD = (Button) findViewById(R.id.restaurarSD);
        restaurarSD.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                AlertDialog.Builder restarar = new AlertDialog.Builder(BackupAtividade.this);
                restarar.setMessage(getString(R.string.pergunta_restore));

                restarar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // As with backup, an IOException is printed and reported in a toast.
                            ExportBDUtil.restoreSD(BackupAtividade.this);
                            Toast.makeText(BackupAtividade.this, getString(R.string.restore_sucesso),
                                    Toast.LENGTH_LONG).show();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(BackupAtividade.this, "Falha na restauração: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                restarar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                restarar.show();

            }
        });

    }


    /**
     * Dismisses the given dialog after segundos seconds. onTick fires every second but does
     * nothing. With 0 seconds the timer finishes at once. The timer starts inside this call.
     */
    public void esperarMensagem(final ProgressDialog pDialog, int segundos) {
        CountDownTimer timer = new CountDownTimer(segundos * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                pDialog.dismiss();
            }
        };
        timer.start();

    }
}
