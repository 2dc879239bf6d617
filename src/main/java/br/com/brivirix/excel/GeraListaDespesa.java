/*
 * Subclass of BaseExcel that declares no fields or methods of its own.
 */
package br.com.brivirix.excel;

public class GeraListaDespesa extends BaseExcel {

}
