/*
 * Empty base class; GeraListaDespesa and GeraListaReceita both extend it.
 */
package br.com.brivirix.excel;

public class BaseExcel {
}
