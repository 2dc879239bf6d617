/*
 * Import screen with three entry points. Two buttons scan one folder on external storage for file
 * names containing ".ofx" or ".xls" and show them in a picker dialog; the chosen name goes to
 * ListaImportarAtividade with type code 1 or 2. The third button opens that same activity with
 * type 3 and no file. The name list lives in mFileList, is reloaded each time a picker opens, and
 * is read by that picker's click handler.
 */
package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import br.com.brivirix.utils.AssinaturaUtils;

import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.FilenameFilter;

public class ImportarAtividade extends BaseAtividadeCompat {

	Button importar;
	Button importarConciliacao;
	Button importarSms;
	private static final String FTYPE = ".ofx";
	private static final String FTYPE_EXCEL = ".xls";
	private static final int DIALOG_LOAD_FILE = 1000;
	private static final int DIALOG_LOAD_EXCEL = 1001;
	/**
	 * Folder shared by both loaders; it is created on demand by mkdirs before each scan.
	 */
	private File mPath = new File(Environment.getExternalStorageDirectory() + "//Gerenciador Financeiro//");
	private String mChosenFile;
	private String[] mFileList;
	private YouTubePlayerView youTubeView;

	ProgressDialog progressDialog;

	private void loadFileList() {
		try {
			mPath.mkdirs();
		} catch (SecurityException e) {
			System.out.println(e.toString());
		}
		// If the folder still does not exist, the list is set to an empty array so the dialog
		// opens with no items.
		if (mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// Uses contains rather than endsWith, so a name such as "extrato.ofx.bak" also
					// matches.
					return filename.contains(FTYPE);
				}
			};
			// File.list returns null on an I/O error, so mFileList can end up null here.
			mFileList = mPath.list(filter);
		} else {
			mFileList = new String[0];
		}
	}

	private void loadFileListExcel() {
		try {
			mPath.mkdirs();
		} catch (SecurityException e) {
			System.out.println(e.toString());
		}
		if (mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// Same substring match as the OFX filter, so ".xlsx" names match too.
					return filename.contains(FTYPE_EXCEL);
				}
			};
			mFileList = mPath.list(filter);
		} else {
			mFileList = new String[0];
		}
	}

	
	
	protected void mostrarDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_LOAD_FILE:
			loadFileList();
			builder.setTitle(R.string.escolha_arquivo);
			if (mFileList == null) {
				builder.create();
			}
			builder.setItems(mFileList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Here which indexes the array loaded when this dialog was built, because the
					// field is reloaded only when a picker opens.
					mChosenFile = mFileList[which];

					Intent i = new Intent(ImportarAtividade.this, ListaImportarAtividade.class);
					// Type 1 marks an OFX import, and the chosen file name is sent under
					// "arquivo".
					i.putExtra("tipo", 1);
					i.putExtra("arquivo", mChosenFile);
					startActivity(i);
				}
			});
			break;
			
		case DIALOG_LOAD_EXCEL:
			loadFileListExcel();
			builder.setTitle(R.string.escolha_arquivo);
			if (mFileList == null) {
				builder.create();
			}
			builder.setItems(mFileList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mChosenFile = mFileList[which];
					
					Intent i = new Intent(ImportarAtividade.this, ListaImportarAtividade.class);
					// Type 2 marks the spreadsheet import and otherwise mirrors the OFX case.
					i.putExtra("tipo", 2);
					i.putExtra("arquivo", mChosenFile);
					startActivity(i);
				}
			});
			break;
		}
		
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		getSupportActionBar().setTitle(getString(R.string.importar_menu));
		getSupportActionBar().setHomeButtonEnabled(true);
		importar = (Button) findViewById(R.id.importar);
		importar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mostrarDialog(DIALOG_LOAD_FILE);
			}
		});

		importarConciliacao = (Button) findViewById(R.id.importarConciliacao);
		importarConciliacao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mostrarDialog(DIALOG_LOAD_EXCEL);
			}
		});
		
		importarSms = (Button) findViewById(R.id.buttonImportarSms);
		importarSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(ImportarAtividade.this, ListaImportarAtividade.class);
				// Type 3 sends no "arquivo" extra, so the receiving screen gets only the type.
				i.putExtra("tipo", 3);
				startActivity(i);
			}
		});
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, including ones not handled, so the selection is reported as
		// consumed.
		return true;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.importar_dados;
	}

	private void intentToTabs() {
		Intent intent = new Intent(this, LoginsAtividade.class);
		startActivity(intent);

	}

}
