/*
 * Stores credit-card invoices (Fatura) in a SQLite table through one shared instance built on
 * BaseDAOImpl. Writes go through adicionar and alterar, which flatten a Fatura into ContentValues.
 * Every read maps cursor columns 0 to 9 back into a Fatura, resolving idDespesa and idCartao
 * through the despesa and credit-card DAOs fetched in the constructor. Queries join selection
 * fragments inherited from the base class with card and month-range filters, and the sum helpers
 * add up grouped totals. Rows are removed either by a flag update (deletar) or by a physical
 * delete, and atualizarByToken clears the synchronization fields of rows that carry a given token.
 */
package br.com.calleza.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.impl.BaseDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Fatura;
import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FaturaDAO extends BaseDAOImpl {

	/**
	 * Used by every read to turn the stored idCartao into an object; set once in the constructor.
	 */
	private CartaoCreditoDAO cartaoCreditoDAO;
	
	/**
	 * Used by every read to turn the stored idDespesa into an object; set once in the constructor.
	 */
	private DespesaDAO despesaDAO;

	/**
	 * Status codes returned by faturaFoiPaga.
	 */
	public static final int FATURA_PAGA = 0;
	public static final int FATURA_PAGA_PARCIAL = 1;
	public static final int FATURA_NAO_PAGA = 2;

	/**
	 * Lazily created by getInstancia and reused for the life of the process.
	 */
	private static FaturaDAO instancia = null;
	/**
	 * Schema version given to the base helper; onUpgrade has one block for each older version, so
	 * raising this needs a matching block there.
	 */
	private static final int VERSION = 4;
	private static String TABELA = "Fatura";

	/**
	 * The base constructor receives TABELA as its name argument, and both dependent DAOs are
	 * fetched here so that reads can resolve foreign ids.
	 */
	private FaturaDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABELA, factory, version);
		this.despesaDAO = DespesaDAOImpl.getInstancia(context);
		this.cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(context);
	}

	/**
	 * The first caller's Context builds the only instance; contexts passed on later calls are
	 * ignored.
	 */
	public static FaturaDAO getInstancia(Context context) {
		if (instancia == null) {
			instancia = new FaturaDAO(context, null, null, VERSION);
		}

		return instancia;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The read methods use fixed indices 0 to 9 in exactly this order (0 id, 1 data, 4 valor,
		// 9 ativo), so inserting a name in the middle shifts every mapping; CAMPO_TOKEN is not in
		// this list.
		setColunas(new String[] { "id", "data", "idDespesa", "idCartao", "valor",
                "idCapital", "valorPago", "sincronizado", "idWeb", "ativo"});

		// data holds epoch milliseconds from Date.getTime despite the REAL type; idCartao and
		// valor are mandatory, while idDespesa may be null.
		String sql = "CREATE TABLE " + TABELA + " (id INTEGER PRIMARY KEY autoincrement, data REAL NOT NULL,  idDespesa INTEGER ,   idCartao INTEGER NOT NULL, "
				+ " valor REAL NOT NULL,  idCapital INTEGER,  valorPago REAL,  sincronizado INTEGER, idWeb INTEGER,"
				+ "\tativo INTEGER, " + CAMPO_TOKEN + " TEXT);";

		db.execSQL(sql);
	}

	/**
	 * The Fatura must have a non-null data, despesa, cartaoCredito, valor and valorPago, because
	 * each is dereferenced before the insert.
	 */
	public void adicionar(Fatura fatura) {
		ContentValues dados = new ContentValues();

		dados.put("data", fatura.getData().getTime());
		dados.put("idDespesa", fatura.getDespesa().getId());
		dados.put("idCartao", fatura.getCartaoCredito().getId());
		dados.put("valor", fatura.getValor().doubleValue());
        dados.put("idCapital", fatura.getIdCapital());
        dados.put("valorPago", fatura.getValorPago().doubleValue());
        dados.put("sincronizado", fatura.getSincronizado());
        dados.put("idWeb", fatura.getIdWeb());
        dados.put("ativo", fatura.getAtivo());
        dados.put(CAMPO_TOKEN, fatura.getTokenSincronizacao());
		
		getWritableDatabase().insert(TABELA, null, dados);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The steps are cumulative: a database at version 1 runs all three blocks in order, and
		// one at version 3 runs only the token step.
		if (oldVersion < 2) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idCapital INTEGER;";
			db.execSQL(ALTER_TBL);

			ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN valorPago REAL;";
			db.execSQL(ALTER_TBL);
		}
		
		if (oldVersion < 3) {
			// The columns added here default to 0, so rows that existed before the upgrade read as
			// sincronizado 0, idWeb 0, ativo 0.
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);

			ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);
			
			ALTER_TBL = "ALTER TABLE "+ TABELA+" ADD COLUMN ativo INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);
		}
        if(oldVersion < 4){
            String ALTER_TBL = "ALTER TABLE "+ TABELA+" ADD COLUMN "+ CAMPO_TOKEN +" TEXT;";
            db.execSQL(ALTER_TBL);
        }
	}
	
	/**
	 * Copies each invoice's despesa idCapital onto the invoice and saves it; invoices without a
	 * despesa are left untouched.
	 */
	public void atualizarFaturas(){
		try {

			// The first exception ends the loop and is swallowed, so the invoices after the
			// failing one keep their old idCapital.
			for (Fatura fatura : getLista()) {
				Despesa despesa = fatura.getDespesa();
				if (despesa != null) {
					fatura.setIdCapital(despesa.getIdCapital());
					alterar(fatura);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Returns the rows that match the base class's WHERE_DELETE filter, newest data first.
	 */
	public List<Fatura> getLista() {
		List<Fatura> lista = new ArrayList<Fatura>();
		String orderby = "data DESC";

        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
            WHERE_DELETE, null, null, null, orderby);

		try {

			// An empty result gives an empty list, never null.
			if (c.moveToFirst()) {
				do {
					Fatura fatura = new Fatura();
					fatura.setId(c.getInt(0));
					fatura.setData(new Date(c.getLong(1)));
					// Each row runs one extra lookup in each of two other DAOs, so cost grows with
					// the row count.
					fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
					fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
					// new BigDecimal(double) keeps the binary value exactly, so a stored 0.1
					// becomes 0.1000000000000000055511151231257827…, not 0.1.
					fatura.setValor(new BigDecimal(c.getDouble(4)));
					fatura.setIdCapital(c.getInt(5));
					fatura.setValorPago(new BigDecimal(c.getDouble(6)));
                    fatura.setSincronizado(c.getInt(7));
					fatura.setIdWeb(c.getInt(8));
					fatura.setAtivo(c.getInt(9));
					
					lista.add(fatura);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null)
				c.close();
		}

		return lista;
	}
	
	/**
	 * Same mapping as getLista, restricted by the inherited WHERE_PARA_SINCRONIZAR filter.
	 */
	public List<Fatura> getListaParaSincronizar() {
		List<Fatura> lista = new ArrayList<Fatura>();
		String orderby = "data DESC";

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, orderby);

		if (c.moveToFirst()) {
			do {
				Fatura fatura = new Fatura();
				fatura.setId(c.getInt(0));
				fatura.setData(new Date(c.getLong(1)));
				fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
				fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
				fatura.setValor(new BigDecimal(c.getDouble(4)));
				fatura.setIdCapital(c.getInt(5));
				fatura.setValorPago(new BigDecimal(c.getDouble(6)));
				fatura.setSincronizado(c.getInt(7));
				fatura.setIdWeb(c.getInt(8));
				fatura.setAtivo(c.getInt(9));
				
				lista.add(fatura);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}

	/**
	 * The card id is concatenated into the selection, appended to WHERE_DELETE_AND, rather than
	 * bound as an argument.
	 */
	public List<Fatura> getLista(CartaoCredito cartaoCredito) {
		List<Fatura> lista = new ArrayList<Fatura>();
		String cartaoWhere = " idCartao=" + cartaoCredito.getId();
		
		String orderby = "data DESC";

        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
            WHERE_DELETE_AND + cartaoWhere, null, null, null, orderby);

		if (c.moveToFirst()) {
			do {
				Fatura fatura = new Fatura();
				fatura.setId(c.getInt(0));
				fatura.setData(new Date(c.getLong(1)));
				fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
				fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
				fatura.setValor(new BigDecimal(c.getDouble(4)));
				fatura.setIdCapital(c.getInt(5));
				fatura.setValorPago(new BigDecimal(c.getDouble(6)));
				fatura.setSincronizado(c.getInt(7));
				fatura.setIdWeb(c.getInt(8));
				fatura.setAtivo(c.getInt(9));
				
				lista.add(fatura);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}

	/**
	 * Looks up by primary key; the argument is an id, despite its name.
	 */
	public Fatura getPorId(int posicao) {

		Fatura fatura;
		try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
                new String[] { "" + posicao }, null, null, null);
			// When no row matches, the following getInt throws, and the catch returns a blank
			// Fatura rather than null.
			c.moveToFirst();

			fatura = new Fatura();
			fatura.setId(c.getInt(0));
			fatura.setData(new Date(c.getLong(1)));
			fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
			fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
			fatura.setValor(new BigDecimal(c.getDouble(4)));
			fatura.setIdCapital(c.getInt(5));
			fatura.setValorPago(new BigDecimal(c.getDouble(6)));
			fatura.setSincronizado(c.getInt(7));
			fatura.setIdWeb(c.getInt(8));
			fatura.setAtivo(c.getInt(9));
			
			c.close();
		} catch (Exception e) {
			fatura= new Fatura();
		}

		return fatura;
	}
	

	/**
	 * Returns null both when no row has this idWeb and when the query fails.
	 */
	public Fatura getFaturaPorIdWeb(int posicao) {

		Fatura fatura = null;
		try {
			Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?",
					new String[] { "" + posicao }, null, null, null);
			if(c.moveToFirst()){
				fatura = new Fatura();
				fatura.setId(c.getInt(0));
				fatura.setData(new Date(c.getLong(1)));
				fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
				fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
				fatura.setValor(new BigDecimal(c.getDouble(4)));
				fatura.setIdCapital(c.getInt(5));
				fatura.setValorPago(new BigDecimal(c.getDouble(6)));
				fatura.setSincronizado(c.getInt(7));
				fatura.setIdWeb(c.getInt(8));
				fatura.setAtivo(c.getInt(9));
				
				c.close();
			}
		} catch (Exception e) {
			fatura = null;
		}

		return fatura;
	}

	/**
	 * Rewrites the row whose id equals fatura.getId(); data, despesa and cartaoCredito must be
	 * non-null.
	 */
	public void alterar(Fatura fatura) {
		ContentValues dados = new ContentValues();

		dados.put("data", fatura.getData().getTime());
		dados.put("idDespesa", fatura.getDespesa().getId());
		dados.put("idCartao", fatura.getCartaoCredito().getId());
		dados.put("valor", fatura.getValor().doubleValue());
		dados.put("idCapital", fatura.getIdCapital());
        dados.put("sincronizado", fatura.getSincronizado());
        dados.put("idWeb", fatura.getIdWeb());
        dados.put("ativo", fatura.getAtivo());
        dados.put(CAMPO_TOKEN, fatura.getTokenSincronizacao());

		getWritableDatabase().update(TABELA, dados, "id=?", new String[] { "" + fatura.getId() });
	}
	
	@Override
	public void close() {
		super.close();
	}
	
	/**
	 * Finds the card's invoice whose data falls inside the given month, or returns null when none
	 * does.
	 */
	public Fatura getFatura(CartaoCredito cartaoCredito, int mes, int ano) {
		int ultimoDia = DateUtils.numeroDiasMes(mes);
		String cartaoWhere = "idCartao =" + cartaoCredito.getId();
		// The range runs from the start of day 1 to the end of the month's last day, as computed
		// by DateUtils, and BETWEEN includes both ends.
		String periodoWhere = " and data between " + DateUtils.getCalendarInstanceBeginDay(1, mes, ano).getTimeInMillis() + " and "
				+ DateUtils.getCalendarInstanceFinishDay(ultimoDia, mes, ano).getTimeInMillis();

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + cartaoWhere + periodoWhere, null, null,
            null, null);

		Fatura fatura = null;

		// Only the first matching row is mapped, since no ordering is given, so which one is
		// returned when there are several is left to SQLite.
		if (c.moveToFirst()) {
			fatura = new Fatura();
			fatura.setId(c.getInt(0));
			fatura.setData(new Date(c.getLong(1)));
			fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
			fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
			fatura.setValor(new BigDecimal(c.getDouble(4)));
			fatura.setIdCapital(c.getInt(5));
			fatura.setValorPago(new BigDecimal(c.getDouble(6)));
			fatura.setSincronizado(c.getInt(7));
			fatura.setIdWeb(c.getInt(8));
			fatura.setAtivo(c.getInt(9));
			
			c.close();
		}

		return fatura;
	}

	/**
	 * Returns a blank Fatura when nothing matches or when the query throws.
	 */
	public Fatura getPorNome(String descricao) {
		Fatura fatura;
		try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + "descricao=?",
                new String[] { "" + descricao }, null, null, null);
			c.moveToFirst();

			fatura = new Fatura();
			fatura.setId(c.getInt(0));
			fatura.setData(new Date(c.getLong(1)));
			fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
			fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
			fatura.setValor(new BigDecimal(c.getDouble(4)));
			fatura.setIdCapital(c.getInt(5));
			fatura.setValorPago(new BigDecimal(c.getDouble(6)));
			fatura.setSincronizado(c.getInt(7));
			fatura.setIdWeb(c.getInt(8));
			fatura.setAtivo(c.getInt(9));
			
			c.close();
		} catch (Exception e) {
			fatura = new Fatura();
		}

		return fatura;
	}

	/**
	 * Grouping by valor makes SQLite return one sum for each distinct value, and the loop adds
	 * them up; with values 10, 10 and 25 the groups are 20 and 25, giving 45.
	 */
	public BigDecimal getValorFaturas(CartaoCredito cartaoCredito) {
		Double total = 0.0;

		String[] colunas = { "sum(valor)" };
		String cartaoWhere = " idCartao=" + cartaoCredito.getId();

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + cartaoWhere, null,
            "valor", null, null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);

			} while (c.moveToNext());
		}

		c.close();
		// An empty table returns BigDecimal zero, built from the double 0.0.
		return new BigDecimal(total);
	}
	
	/**
	 * Builds a comma-separated list of quoted month-year keys, one for each of the card's rows, in
	 * no particular order.
	 */
	public String getDatasFaturas(CartaoCredito cartaoCredito) {
		String[] colunas = { "data" };
		String cartaoWhere = " idCartao=" + cartaoCredito.getId();
		StringBuilder retorno = new StringBuilder();
		
		Calendar cal = Calendar.getInstance(); 

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + cartaoWhere, null,
            null, null, null, null);

		if (c.moveToFirst()) {
			do {
				cal.setTime(new Date(c.getLong(0)));
				// Because the string literal comes first, both ints are joined as text, not added;
				// Calendar.MONTH is zero-based, so a January row gives '0' followed by the
				// four-digit year, with no separator.
				retorno.append("'" + cal.get(Calendar.MONTH) + cal.get(Calendar.YEAR) + "'");
				
				// The comma is skipped after the final row, so the list never ends with one.
				if(!c.isLast()){
					retorno.append(",");
				}

			} while (c.moveToNext());
		}

		c.close();
		
		return retorno.toString();
	}

	/**
	 * Total over every row that matches WHERE_DELETE, summed group by group as in the card
	 * variant.
	 */
	public BigDecimal getValorFaturas() {
		Double total = 0.0;

		String[] colunas = { "sum(valor)" };
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE, null, "valor", null,
            null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);

			} while (c.moveToNext());
		}

		c.close();
		return new BigDecimal(total);
	}

	/**
	 * Same grouped sum, limited to one month through bound arguments.
	 */
	public BigDecimal getValorFaturas(int mes, int ano) {
		Double total = 0.0;

		String[] colunas = { "sum(valor)" };
		
		String periodo = " data between ?";
		
		periodo += " and ?";
		
        // Both bounds are bound as strings made by String.valueOf of the DateUtils results.
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo,
            new String[] { String.valueOf(DateUtils.getDateInicioMes(mes, ano)), String.valueOf(DateUtils.getDateFinalMes(mes, ano)) },
            "valor", null, null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);

			} while (c.moveToNext());
		}

		c.close();

		return new BigDecimal(total);
	}

	/**
	 * Flags the row instead of removing it: ativo becomes 1 and sincronizado becomes 0. The method
	 * always returns true.
	 */
	public boolean deletar(Fatura fatura) {
		ContentValues dados = new ContentValues();
		dados.put("ativo", 1);
		dados.put("sincronizado", 0);
		getWritableDatabase().update(TABELA, dados, "id=?", new String[] { "" + fatura.getId() });
		return true;
	}
	
	/**
	 * Physically removes the row; getId() must be non-null, because toString() is called on it.
	 */
	public boolean deletarDaBase(Fatura fatura) {
		getWritableDatabase().delete(TABELA, "id=?", new String[] { fatura.getId().toString() });
		return true;
	}
	
	/**
	 * Removes every row, including the ones flagged by deletar.
	 */
	@Override
	public void deleteAll() {
		getWritableDatabase().delete(TABELA, null, null);
	}

	/**
	 * Runs the same query as getValorFaturas().
	 */
	public BigDecimal getSaldoTotal() {
		Double total = 0.0;

		String[] colunas = { "sum(valor)" };
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE, null, "valor", null,
            null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);

			} while (c.moveToNext());
		}

		c.close();
		return new BigDecimal(total);
	}

    // Returns FATURA_PAGA, FATURA_PAGA_PARCIAL or FATURA_NAO_PAGA (also when no invoice exists or on error)
    public int faturaFoiPaga(CartaoCredito cartaoCredito, int mes, int ano)  {
        Cursor c = null;
        // Every path below overwrites this initial value.
        int retorno = FATURA_PAGA;
        try {
            int ultimoDia = DateUtils.numeroDiasMes(mes);
            String cartaoWhere = "idCartao =" + cartaoCredito.getId();
            String periodoWhere = " and data between " + DateUtils.getCalendarInstanceBeginDay(1, mes, ano).getTimeInMillis() + " and "
                    + DateUtils.getCalendarInstanceFinishDay(ultimoDia, mes, ano).getTimeInMillis();

            c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + cartaoWhere + periodoWhere, null, null,
                    null, null);

            // Only the first invoice found for the month is checked.
            if (c.moveToFirst()) {
                double valorFatura = c.getDouble(c.getColumnIndex("valor"));
                double valorPago = c.getDouble(c.getColumnIndex("valorPago"));
                // The comparison is exact on doubles, so a valor of 100.0 with valorPago 99.99 is
                // PARCIAL, and so is any overpayment.
                if (valorFatura == valorPago) {
                    retorno = FATURA_PAGA;
                } else {
                    retorno = FATURA_PAGA_PARCIAL;
                }
            } else {
                retorno = FATURA_NAO_PAGA;
            }
        }catch (Exception e){
            retorno = FATURA_NAO_PAGA;
            e.printStackTrace();
        }finally {
            if(c != null){
                c.close();
            }
        }

        return retorno;
    }

    @Override
    public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
        // Collects every row whose token matches the sync error, then sets sincronizado and idWeb
        // to 0 and saves each one through alterar.
        List<Fatura> lista = new ArrayList<Fatura>();
        String orderby = "data DESC";

        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_TOKEN, new String[]{erroSincronizacao.getToken()}, null, null, orderby);

        try {

            if (c.moveToFirst()) {
                do {
                    Fatura fatura = new Fatura();
                    fatura.setId(c.getInt(0));
                    fatura.setData(new Date(c.getLong(1)));
                    fatura.setDespesa(despesaDAO.getPorId(c.getInt(2)));
                    fatura.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(3)));
                    fatura.setValor(new BigDecimal(c.getDouble(4)));
                    fatura.setIdCapital(c.getInt(5));
                    fatura.setValorPago(new BigDecimal(c.getDouble(6)));
                    fatura.setSincronizado(c.getInt(7));
                    fatura.setIdWeb(c.getInt(8));
                    fatura.setAtivo(c.getInt(9));

                    lista.add(fatura);
                } while (c.moveToNext());
            }

            // The list is fully read before any update, so alterar never runs while the cursor is
            // still being walked.
            if(!lista.isEmpty()) {
                for (Fatura item : lista) {
                    item.setSincronizado(0);
                    item.setIdWeb(0);
                    this.alterar(item);
                }
            }

        } finally {
            if (c != null)
                c.close();
        }
    }

	// Highest id in the table, or 0 when empty or on error
	public int getUltimoId() {
		int ultimoId = 0;
		try {
			// Sorting by id in descending order with a limit of 1 returns only the largest id.
			Cursor c = getWritableDatabase().query(TABELA, new String[] { "id" }, null, null, null, null, "id DESC", "1");
			if (c.moveToFirst()) {
				ultimoId = c.getInt(0);
				c.close();
			}
		} catch (Exception e) {
			ultimoId = 0;
		}
		return ultimoId;
	}
}
