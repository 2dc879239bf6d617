/*
 * Adapts a list of strings for a spinner, showing each string in the descricao text view of the
 * spinner layout. The dropdown rows reuse getView, so the open list and the closed spinner look
 * the same.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;

import java.util.List;

/*
 * <p>Classe responsável por exibir os templates do spinner.</p>
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {
  
 private Context context;
 
 private List<String> lista;
 Handler handler = new Handler();
  
 public MySpinnerAdapter (Context ctx, int txtViewResourceId, List<String> objects) {
  super(ctx, txtViewResourceId, objects);
  context = ctx;
  
  this.lista = objects;
 }

 @Override
 public View getDropDownView(int position, View convertView,ViewGroup parent) {
  // Delegating here makes each dropdown row a freshly inflated spinner layout, identical to the
  // selected view.
  return getView(position, convertView, parent);
 }

 @Override
 public View getView(int position, View cnvtView, ViewGroup prnt) {  
  
  String item = lista.get(position);  
  
  //Criar uma "view" baseada no layout do spinner.
  LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  // A new layout is inflated on every call and cnvtView is ignored, so no rows are recycled.
  View layout = inflater.inflate(R.layout.spinner, null);
  
  final TextView descricao = (TextView) layout.findViewById(R.id.descricao);
  
  descricao.setText(item);
   
  return layout;
 }

}
