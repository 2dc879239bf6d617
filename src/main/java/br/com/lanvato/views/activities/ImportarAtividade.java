/*
 * Starts one of three imports: OFX or XLS files from a fixed folder on external storage, or SMS
 * messages. The two file buttons fill the shared fileNames array with matching names and show them
 * in a dialog. Picking a file starts ListaImportarAtividade with tipo 1 for OFX or 2 for XLS and
 * the chosen name, while the SMS button starts ImportarSMSAtividade with tipo 3. Because fileNames
 * is shared, each dialog's click handler reads whatever list was built last.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;

import java.io.File;
import java.io.FilenameFilter;

public class ImportarAtividade extends LegacyBaseActivity {
    Button importButton;
    Button importConciliacaoButton;
    Button smsButton;
    private String[] fileNames;
    /**
     * File collapses the doubled slashes, so this names a Gerenciador Financeiro folder under the
     * external storage root.
     */
    private File folder = new File(Environment.getExternalStorageDirectory() + "//Gerenciador Financeiro//");
    private static int requestCode = 1;
    private String selectedFile;

    /**
     * mkdirs creates the folder when it is missing, and a SecurityException is only printed. The
     * match is a substring test, so a.ofx.bak is listed while a.Ofx is not. folder.list can return
     * null, which leaves fileNames null.
     */
    private void listOfxFiles() {


        try {
            folder.mkdirs();
        } catch (SecurityException ex) {
            System.out.println(ex.toString());
        }

        // Verify if file path exists
        if (folder.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains(".ofx") || name.contains(".OFX");
                }
            };
            fileNames = folder.list(filter);
        } else {
            fileNames = new String[0];
        }
    }

    /**
     * Only the lowercase substring .xls is tested, so b.xlsx is listed and b.XLS is not.
     */
    private void listXlsFiles() {


        try {
            folder.mkdirs();
        } catch (SecurityException ex) {
            System.out.println(ex.toString());
        }

        // Verify if file path exists
        if (folder.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains(".xls");
                }
            };
            fileNames = folder.list(filter);
        } else {
            fileNames = new String[0];
        }
    }

    /**
     * id 1000 lists OFX files and 1001 lists XLS files. Any other id shows a dialog with no title
     * or items, since show runs for every id.
     */
    protected void showFileChooser(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id){
            case 1000:
                listOfxFiles();
                builder.setTitle(R.string.escolha_arquivo);
                if(fileNames==null){
                    builder.create();
                }
                builder.setItems(fileNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the bare name inside folder is sent as arquivo, without the folder
                        // path.
                        selectedFile = fileNames[which];
                        Intent intent = new Intent(ImportarAtividade.this, ListaImportarAtividade.class);
                        intent.putExtra("tipo", 1);
                        intent.putExtra("arquivo", selectedFile);
                        startActivity(intent);
                    }
                });
                break;
            case 1001:
                listXlsFiles();
                builder.setTitle(R.string.escolha_arquivo);
                if(fileNames==null){
                    builder.create();
                }
                builder.setItems(fileNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedFile = fileNames[which];
                        Intent intent = new Intent(ImportarAtividade.this, ListaImportarAtividade.class);
                        // tipo 2 marks the XLS import, against 1 for OFX and 3 for SMS.
                        intent.putExtra("tipo", 2);
                        intent.putExtra("arquivo", selectedFile);
                        startActivity(intent);
                    }
                });
                break;

        }
        builder.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.importar_dados;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        SessionTracker.track(this);
        getSupportActionBar().setTitle(getString(R.string.importar_menu));
        getSupportActionBar().setHomeButtonEnabled(true);
        // The buttons are looked up with findViewById because none of the fields here carries an
        // InjectView annotation.
        importButton = (Button) findViewById(R.id.importar);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser(1000);
            }
        });
        importConciliacaoButton = (Button) findViewById(R.id.importarConciliacao);
        importConciliacaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser(1001);
            }
        });
        smsButton = (Button) findViewById(R.id.buttonImportarSms);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImportarAtividade.this, ImportarSMSAtividade.class);
                intent.putExtra("tipo", 3);
                startActivity(intent);
            }
        });
    }

    /**
     * Home closes the screen, and every item returns true, so no selection reaches the superclass
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }


}
