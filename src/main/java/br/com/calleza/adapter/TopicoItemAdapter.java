/*
 * Binds each Topico to a row showing its name, follower count and a follow button, and posts
 * follow toggles to a server. Clicking follow hides the button behind a spinner and calls
 * seguirTopico. The POST response updates the topic's following flag, its follower count and the
 * adapter-wide countSeguindo, then notifyDataSetChanged rebinds the row and restores the button.
 * When built with a FeedFragment, row 0 becomes a header whose button refreshes the fragment only
 * once countSeguindo exceeds 2. Tapping a row's layout opens TopicoFeedAtividade, with the topic
 * handed over through a static field.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.galdator.controller.TopicoFeedAtividade;
import br.com.galdator.fragments.FeedFragment;
import br.com.brivirix.model.Topico;
import br.com.brivirix.sync.MyStringRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicoItemAdapter extends ArrayAdapter<Topico> {

	private Context context;
	private List<Topico> lista;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private RequestQueue mRequestQueue;
    /**
     * Shared by every instance and created once from the application context, so all adapters send
     * through one Volley queue and the queue does not keep an activity alive.
     */
    private static RequestQueue sRequestQueue;
    private FeedFragment feedFragment;
    /**
     * Net follows made through this adapter. It starts at 0 and moves by +1 or -1 per successful
     * response, so it does not count topics that were already followed when the list loaded.
     */
    private int countSeguindo;

	public TopicoItemAdapter(Context context, int textViewResourceId,
			List<Topico> lista, FeedFragment feedFragment) {
		super(context, textViewResourceId, lista);
		this.context = context;
		this.lista = lista;
		this.feedFragment = feedFragment;
		// Volley reads these as a 100000 ms initial timeout, 2 retries and a backoff multiplier of
		// 1.0, so a slow request gets up to three attempts in total.
		myDefaultRetryPolicy = new DefaultRetryPolicy(
                100000,
                2,
                1.0f);
		if (sRequestQueue == null)
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mRequestQueue = sRequestQueue;
	}

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Spinner dropdown rows use the same layout and bindings as normal rows.
        return getView(position,convertView,parent);
    }

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
        ViewHolder holder = null;

		// Only new rows are inflated and have their child views cached in a ViewHolder; recycled
		// rows reuse the holder stored in their tag.
		if (row == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.topico_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) row.findViewById(br.com.galdator.controller.R.id.text);
            holder.seguir = (Button) row.findViewById(R.id.seguir);
            holder.carregarFeed = (Button) row.findViewById(R.id.carregarFeed);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
            holder.textDetalhes = (TextView) row.findViewById(R.id.textDetalhes);
            holder.layoutTopico = (RelativeLayout) row.findViewById(R.id.layoutTopico);
            row.setTag(holder);

		} else {
            holder = (ViewHolder) row.getTag();
        }
		final Topico topico = lista.get(position);

        // With a FeedFragment, position 0 is a header: the topic at that position is not shown,
        // and only the load-feed button is visible. Without a fragment, row 0 is an ordinary
        // topic.
        if (position == 0 && feedFragment != null) {
            holder.text.setText(R.string.escolha_topicos);
            holder.textDetalhes.setVisibility(View.GONE);
            holder.seguir.setVisibility(View.GONE);
            holder.carregarFeed.setVisibility(View.VISIBLE);
        } else {
            holder.text.setText(topico.getTopico());
            holder.seguir.setVisibility(View.VISIBLE);
            holder.carregarFeed.setVisibility(View.GONE);
            // Both branches set text, background and colour because a recycled row keeps whatever
            // styling the previous topic left on it.
            if (topico.isSeguindo()) {
                holder.seguir.setText(R.string.seguindo);
                holder.seguir.setBackgroundResource(R.drawable.button_material_design_color);
                holder.seguir.setTextColor(context.getResources().getColor(R.color.white_87));
            } else {
                holder.seguir.setText(R.string.seguir);
                holder.seguir.setBackgroundResource(R.drawable.button_material_design_white);
                holder.seguir.setTextColor(context.getResources().getColor(R.color.black_87));
            }
            holder.textDetalhes.setText(topico.getQuantidadeSeguidores() + " " + context.getString(R.string.seguidores));
        }

        // Reset on every bind, which is how a finished request clears the loading state once
        // notifyDataSetChanged runs.
        holder.progressBar.setVisibility(View.GONE);

		final ViewHolder finalHolder = holder;
		holder.seguir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The button is hidden while the request runs so it cannot be pressed again; the
                // next rebind, after success or error, shows it again.
                finalHolder.progressBar.setVisibility(View.VISIBLE);
                finalHolder.seguir.setVisibility(View.GONE);
				seguirTopico(topico);
			}
		});
        holder.carregarFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs more than two follows: three successful follows starting from 0 give 3 and
                // allow the refresh, while two give the error toast.
                if (countSeguindo > 2) {
                    feedFragment.refresh();
                } else {
                    Toast.makeText(context,R.string.erro_numero_topicos,Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.layoutTopico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,TopicoFeedAtividade.class);
                // The topic travels in a static field rather than the Intent, so it must be set
                // before startActivity.
                TopicoFeedAtividade.topico = topico;
                context.startActivity(i);
            }
        });
        return row;
	}

    private static class ViewHolder {
        TextView text;
        TextView textDetalhes;
        Button seguir;
        Button carregarFeed;
        RelativeLayout layoutTopico;
        ProgressBar progressBar;
    }

    /**
     * Shared by every follow request; whatever the failure, it rebinds the list so rows leave
     * their loading state.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Posts topicoId and the current user's ID as form parameters. The server decides the new
     * state, so the same call either follows or unfollows.
     */
    public void seguirTopico(final Topico topico) {
        MyStringRequest postRequest = new MyStringRequest(Request.Method.POST,
                "http://app.example/api/SocialRest/PostSeguirTopico",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject js = new JSONObject(response);
                            // The response must be JSON with a boolean "seguindo". If it is
                            // missing or the body is not JSON, nothing changes, and the catch
                            // still rebinds the rows.
                            boolean seguindo = js.getBoolean("seguindo");
                            topico.setSeguindo(seguindo);
                            // For example, a topic with 10 followers that becomes followed shows
                            // 11, and countSeguindo rises by 1; unfollowing lowers both by 1.
                            int delta = seguindo ? 1 : -1;
                            topico.setQuantidadeSeguidores(topico.getQuantidadeSeguidores() + delta);
                            countSeguindo += delta;
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyDataSetChanged();
                        }
                    }
                }, erroListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("topicoId", String.valueOf(topico.getId()));
                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                return params;
            }
        };
        postRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(postRequest);
    }

}
