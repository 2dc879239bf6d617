/*
 * Keeps the store's fixed catalog of ten Produto objects in static fields and records purchases as
 * boolean flags, one per product key, in the private SharedPreferences file named by CONFIGURACAO.
 * getInstance creates the single instance, and its constructor fills the static fields through
 * iniciarProdutos. Until then those fields are null, so getInstance must be called before any
 * lookup or purchase. The list getters group the products, and efetivarCompra uses two of those
 * groups to unlock several flags at once when a bundle product is bought.
 */
package br.com.brivirix.loja;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;

import java.util.ArrayList;
import java.util.List;

public class ProdutoDAO {

	/**
	 * Shared static catalog entries, null until iniciarProdutos runs and replaced by each later
	 * call to it.
	 */
	public static  Produto PREMIUM = null;
	public static  Produto PROPAGANDAS = null;
	public static  Produto GRAFICOS = null;
	public static  Produto CARTAOCREDITO = null;

	public static  Produto ASSINATURA_CARTAOCREDITO = null;
	public static  Produto ASSINATURA_EXTRATO = null;
	public static  Produto ASSINATURA_GRAFICOS = null;
	public static  Produto ASSINATURA_METAS = null;

	public static  Produto ASSINATURA_LANVATO = null;
	public static  Produto ASSINATURA_ANDROID = null;


	public static final String CONFIGURACAO = "App";

	private static ProdutoDAO instance;

	/**
	 * Every preference read and write goes through this context.
	 */
	Context contexto;

	private ProdutoDAO(Context contexto){
		this.contexto = contexto;
		iniciarProdutos();
	}
	/**
	 * Lazy singleton with no synchronization: the first call's context is kept, and contexts
	 * passed to later calls have no effect.
	 */
	public static ProdutoDAO getInstance(Context context) {
		if(instance == null){
			instance = new ProdutoDAO(context);
		}
		return instance;
	}

	public void iniciarProdutos(){
		PREMIUM  = new Produto("pago", 10001, "","",9.99,"liberado","DA89");
		CARTAOCREDITO  = new Produto("cartaocredito", 10002, "","",3.99,"cartaocredito","CA91");
		PROPAGANDAS  = new Produto("propaganda", 10003, "","",5.99,"propaganda","LA93");
		GRAFICOS  = new Produto("graficos", 10004, "","",3.99,"graficos","RE66");

		ASSINATURA_LANVATO  = new Produto("assinaturamobills", 10005, "","",7.99,"assinante","","",R.drawable.ic_launcher,0);
		ASSINATURA_ANDROID  = new Produto("assinatura_android", 10006, "","",19.99,"assinatura_android","","",R.drawable.icon_favorito,0);
		ASSINATURA_CARTAOCREDITO  = new Produto("assinatura_cartao", 10007, "","",9.99,"assinatura_cartao","","",R.drawable.dash_credit,0);
		ASSINATURA_EXTRATO  = new Produto("assinatura_extrato", 10008, "","",9.99,"assinatura_extrato","","",R.drawable.dash_listar,0);
		ASSINATURA_GRAFICOS  = new Produto("assinatura_graficos", 10009, "","",9.99,"assinatura_graficos","","",R.drawable.icon_graficos,0);
		ASSINATURA_METAS  = new Produto("assinatura_metas", 10010, "","",9.99,"assinatura_metas","","",R.drawable.icon_orcamento,0);

	}

	/**
	 * Builds a new list on each call with all ten entries: the four one-time products first, then
	 * the six subscriptions.
	 */
	public List<Produto> getTodosProdutos(){
		List<Produto> produtos = new ArrayList<Produto>();
		produtos.add(PREMIUM);
		produtos.add(CARTAOCREDITO);
		produtos.add(GRAFICOS);
		produtos.add(PROPAGANDAS);
		produtos.add(ASSINATURA_LANVATO);
		produtos.add(ASSINATURA_CARTAOCREDITO);
		produtos.add(ASSINATURA_GRAFICOS);
		produtos.add(ASSINATURA_METAS);
		produtos.add(ASSINATURA_EXTRATO);
		produtos.add(ASSINATURA_ANDROID);

		
		return produtos;
	}

	public List<Produto> getProdutosAntigos(){
		List<Produto> produtos = new ArrayList<Produto>();
		produtos.add(PREMIUM);
		produtos.add(CARTAOCREDITO);
		produtos.add(GRAFICOS);
		produtos.add(PROPAGANDAS);
		return produtos;
	}
	/**
	 * The five subscriptions unlocked together when ASSINATURA_ANDROID is bought;
	 * ASSINATURA_LANVATO is not in this group.
	 */
	public List<Produto> getProdutosNovos(){
		List<Produto> produtos = new ArrayList<Produto>();

		produtos.add(ASSINATURA_CARTAOCREDITO);
		produtos.add(ASSINATURA_GRAFICOS);
		produtos.add(ASSINATURA_METAS);
		produtos.add(ASSINATURA_EXTRATO);
		produtos.add(ASSINATURA_ANDROID);
		return produtos;
	}
	/**
	 * All six subscriptions, ASSINATURA_LANVATO included, in the same order as the tail of
	 * getTodosProdutos.
	 */
	public List<Produto> getProdutos(){
		List<Produto> produtos = new ArrayList<Produto>();
		produtos.add(ASSINATURA_LANVATO);
		produtos.add(ASSINATURA_CARTAOCREDITO);
		produtos.add(ASSINATURA_GRAFICOS);
		produtos.add(ASSINATURA_METAS);
		produtos.add(ASSINATURA_EXTRATO);
		produtos.add(ASSINATURA_ANDROID);
		return produtos;
	}

	/**
	 * Tests the ten googleIds in a fixed order and returns the first match, or null when none
	 * matches; a null googleId throws NullPointerException from the first equals.
	 */
	public Produto getProdutoByGoogleId(String googleId){

		return googleId.equals(PREMIUM.googleId)
				? PREMIUM
				: googleId.equals(PROPAGANDAS.googleId)
				? PROPAGANDAS
				: googleId.equals(CARTAOCREDITO.googleId)
				? CARTAOCREDITO
				: googleId.equals(GRAFICOS.googleId)
				? GRAFICOS
				: googleId.equals(ASSINATURA_ANDROID.googleId)
				? ASSINATURA_ANDROID
				: googleId.equals(ASSINATURA_CARTAOCREDITO.googleId)
				? ASSINATURA_CARTAOCREDITO
				: googleId.equals(ASSINATURA_EXTRATO.googleId)
				? ASSINATURA_EXTRATO
				: googleId.equals(ASSINATURA_GRAFICOS.googleId)
				? ASSINATURA_GRAFICOS
				: googleId.equals(ASSINATURA_METAS.googleId)
				? ASSINATURA_METAS
				: googleId.equals(ASSINATURA_LANVATO.googleId)
				? ASSINATURA_LANVATO
				: null;
	
	}

	/**
	 * A missing key, or any exception while reading such as a null context, yields false.
	 */
	public boolean produtoJaComprado(String chave){
		boolean comprado = false;
		try{
			SharedPreferences pref = contexto.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
			comprado =	pref.getBoolean(chave, false);
		}catch (Exception e) {
		}
		return comprado;
	}

	/**
	 * Same lookup keyed by produto.chave; a null produto also ends as false, because the exception
	 * is swallowed.
	 */
	public boolean produtoJaComprado(Produto produto){
		boolean comprado = false;
		try{
			SharedPreferences pref = contexto.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
			comprado =	pref.getBoolean(produto.chave, false);
		}catch (Exception e) {
		}
		return comprado;
	}

	/**
	 * Sets the product's own flag, then cascades: PREMIUM also sets the four flags from
	 * getProdutosAntigos, and ASSINATURA_ANDROID sets the five from getProdutosNovos, all in one
	 * editor so they are committed together.
	 */
	public void efetivarCompra(Produto produto){
		SharedPreferences pref = contexto.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(produto.chave, true);

		if(produto.googleId.equals(PREMIUM.googleId)){
			for(Produto prod : getProdutosAntigos()){
				editor.putBoolean(prod.chave, true);
			}
		}
		if(produto.googleId.equals(ASSINATURA_ANDROID.googleId)){
			for(Produto prod : getProdutosNovos()){
				editor.putBoolean(prod.chave, true);
			}
		}
		// commit writes synchronously, so a produtoJaComprado call right after this sees the new
		// flags.
		editor.commit();
	}

	/**
	 * The string serves as the key of the first flag written and as the googleId compared for both
	 * cascades; the cascaded flags are keyed by each product's chave.
	 */
	public  void efetivarCompra(String produto){
		SharedPreferences pref =  contexto.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(produto, true);

		if(produto.equals(PREMIUM.googleId)){
			for(Produto prod : getProdutosAntigos()){
				editor.putBoolean(prod.chave, true);
			}
		}
		if(produto.equals(ASSINATURA_ANDROID.googleId)){
			for(Produto prod : getProdutosNovos()){
				editor.putBoolean(prod.chave, true);
			}
		}

		
		editor.commit();
	}

	/**
	 * Like efetivarCompra(Produto) but with only the ASSINATURA_ANDROID cascade; passing PREMIUM
	 * here sets just its own flag.
	 */
	public  void efetivarCompraAssinante(Produto produto){
		SharedPreferences pref =  contexto.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(produto.chave, true);


		if(produto.googleId.equals(ASSINATURA_ANDROID.googleId)){
			for(Produto prod : getProdutosNovos()){
				editor.putBoolean(prod.chave, true);
			}
		}
		
		editor.commit();

	}
}
