/*
 * Process-wide singleton that passes credit card records to and from CartaoCreditoDAO: add, list,
 * delete, lookup by id and update each go straight to the DAO instance fetched when the service is
 * built.
 */
package br.com.calleza.service;

import android.content.Context;

import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.brivirix.model.CartaoCredito;

import java.util.List;

public class CartaoCreditoService {

    private static CartaoCreditoService instancia;
    private CartaoCreditoDAO cartaoCreditoDAO;

    private CartaoCreditoService(Context context) {
        this.cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(context);
    }

    /**
     * Creates the single instance on the first call. The context from that first call is the one
     * handed to the DAO, and later calls ignore their argument.
     */
    public static CartaoCreditoService getInstance(Context context) {
        if(instancia == null) {
            instancia = new CartaoCreditoService(context);
        }
        return instancia;
    }

    public void adicionar(CartaoCredito cartaoCredito) {
        cartaoCreditoDAO.adicionar(cartaoCredito);
    }

    public List<CartaoCredito> getLista() {
        return cartaoCreditoDAO.getLista();
    }

    public void delete(CartaoCredito cartaoCredito) {
        cartaoCreditoDAO.deletar(cartaoCredito);
    }

    public CartaoCredito getPorId(int id) {
        return cartaoCreditoDAO.getPorId(id);
    }

    public void alterar(CartaoCredito cartaoCredito) {
        cartaoCreditoDAO.alterar(cartaoCredito);
    }
}
