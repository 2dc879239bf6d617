/*
 * Copies the app's SQLite files byte for byte between the private databases directory and a Backup
 * folder on external storage, and can also read them into byte arrays. Each base maps to
 * /data/data/<package>/databases/<base> and to <base>_copy.txt under <external
 * storage>/<app_name>/Backup, or under its subfolder pasta. The overloads without a list use
 * bases. Restore writes over the live database files.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.os.Environment;

import app.database2.CardExpenseDao;
import app.database2.BudgetDatabase;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import app.database2.DefaultBudgetDatabase;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.FixedExpenseDatabase;
import app.database2.IncomeDao;
import app.database2.InvoiceDao;
import app.database2.RevenueTypeDao;
import app.database2.TransferenciaDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import br.com.galdator.controller.R;

public class ExportBDUtil {

    /**
     * Package name used to build the private database path; exportarByte repeats the same literal.
     */
    public static final String NOME_PACOTE_PRINCIPAL = "br.com.galdator.controller";
    /**
     * Shared stream field used only by exportarByte; the other methods open local streams of the
     * same name.
     */
    static FileInputStream fis;

    /**
     * Default list of eleven database file names for the overloads that take no list.
     */
    static String [] bases  = new String[]{"Despesa", "DespesaFixa", "Receita", "Capital", "TipoDespesa"
            , "Orcamento", "TipoReceita", "DespesaCartao", "CartaoCredito", "Fatura", "Transferencia"};

    public static void exportarSD(Context context) throws IOException{
        exportarSD(context, null, bases);

        // Once the copy has finished, getInstance is called on each database class and the results
        // are not kept.
        CapitalSqliteRepository.getInstance(context);
        TransferenciaDao.getInstance(context);
        RevenueTypeDao.getInstance(context);
        ExpenseTypeDao.getInstance(context);
        ExpenseSqliteRepository.getInstance(context);
        FixedExpenseDatabase.getInstance(context);
        IncomeDao.getInstance(context);

        BudgetDatabase.getInstance(context);
        DefaultBudgetDatabase.getInstance(context);

        CreditCardDatabase.getInstance(context);
        InvoiceDao.getInstance(context);
        CardExpenseDao.getInstance(context);
    }

    public static void exportarSD(Context context, String pasta) throws IOException{
        exportarSD(context, pasta, bases);
    }

    public static void exportarSD(Context context, String pasta, String... bases) throws IOException {
        for (String base : bases) {
            // Source path, e.g. /data/data/br.com.galdator.controller/databases/Despesa. A missing
            // file throws FileNotFoundException, which ends the loop and leaves later bases
            // uncopied.
            String inFileName = File.separator + "data" + File.separator + "data" + File.separator + NOME_PACOTE_PRINCIPAL + File.separator + "databases" + File.separator + base;
            File dbFile = new File(inFileName);
            FileInputStream fis = new FileInputStream(dbFile);
            try {

            // Despesa becomes Despesa_copy.txt, and an existing copy is overwritten.
            String outFileName = base + "_copy.txt";
            File pastaApp = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + File.separator + "Backup");
            if (pasta != null)
                pastaApp = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + File.separator + "Backup" + File.separator + pasta);
            // Creates the folder and any missing parents. The result is not checked, so a failure
            // surfaces as an exception from FileOutputStream.
            pastaApp.mkdirs();

            File fileOut = new File(pastaApp, outFileName);

            OutputStream output = new FileOutputStream(fileOut);
            try {

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            } finally {
            output.close();
            }
            } finally {
            // The nested finally blocks close both streams even if the copy throws.
            fis.close();
            }
        }
    }

    public static void restoreSD(Context contexto) throws IOException {
        restoreSD(contexto, null, bases);
    }

    public static void restoreSD(Context contexto, String pasta) throws IOException {
        restoreSD(contexto, pasta, bases);
    }

    /**
     * Reverse of the three-argument export: reads each <base>_copy.txt from the backup folder and
     * writes it over the database file of the same name.
     */
    public static void restoreSD(Context context, String pasta, String... bases) throws IOException {
        for (String base : bases) {
            File pastaApp = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + File.separator + "Backup");
            if (pasta != null)
                pastaApp = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + File.separator + "Backup" + File.separator + pasta);
            // Creating the folder here means a missing backup fails at the FileInputStream below,
            // not at mkdirs.
            pastaApp.mkdirs();

            String inFileName = base + "_copy.txt";

            File dbFile = new File(pastaApp,inFileName);

            FileInputStream fis = new FileInputStream(dbFile);
            try {

            // Path to the database
            String outFileName = File.separator + "data" + File.separator + "data" + File.separator + NOME_PACOTE_PRINCIPAL + File.separator + "databases" + File.separator + base;

            // Open the database as the output stream
            OutputStream output = new FileOutputStream(outFileName);
            try {

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            } finally {
            output.close();
            }
            } finally {
            fis.close();
            }
        }
    }

    /**
     * Maps an index to a database name in an order that differs from bases. Index 9 gives
     * "Transacao", which bases does not hold, and any index outside 0 to 10 gives an empty string.
     */
    public static String getNomePorIndice(int indice){
        String nome = "";
        switch (indice){
            case 0: nome = "Despesa";
                break;
            case 1: nome = "Receita";
                break;
            case 2: nome = "Capital";
                break;
            case 3: nome = "TipoDespesa";
                break;
            case 4: nome = "Orcamento";
                break;
            case 5: nome = "TipoReceita";
                break;
            case 6: nome = "DespesaCartao";
                break;
            case 7: nome = "CartaoCredito";
                break;
            case 8: nome = "Fatura";
                break;
            case 9: nome = "Transacao";
                break;
            case 10: nome = "Transferencia";
                break;
        }
        return nome;
    }

    /**
     * Reads each named database file fully into memory and returns one byte array per base, in
     * argument order. No arguments give an empty list.
     */
    public static List<byte[]> exportarByte(String...bases) throws IOException {

        List<byte[]> list = new ArrayList<byte[]>();

        String inCaminhoGeral = File.separator + "data" + File.separator + "data" + File.separator + "br.com.galdator.controller" + File.separator + "databases" + File.separator;

        for (String base : bases) {
            String inFileDespesa = inCaminhoGeral + base;
            File dbFileDespesa = new File(inFileDespesa);

            // Uses the static fis field, so overlapping calls share one stream reference.
            fis = new FileInputStream(dbFileDespesa);
            try {

            byte[] bufferDespesa = new byte[1024];

            ByteArrayOutputStream ous = new ByteArrayOutputStream();
            int b;
            while ( (b = fis.read(bufferDespesa)) != -1 ) {
                ous.write(bufferDespesa, 0, b);
            }

            list.add(ous.toByteArray());
            } finally {
                fis.close();
            }
        }

        return list;
    }

    public static List<byte[]> exportarByte() throws IOException {
        return exportarByte(bases);
    }
}
